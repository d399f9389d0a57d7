/*
 * Encodes bytes in line-sized chunks, each split into atoms whose size and encoding subclasses
 * supply. encodeToString runs encodeStream over a byte array and reads the output back as
 * ISO-8859-1 text.
 */
package app.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BaseEncoder {
    public String encodeToString(final byte[] pToDecode) {
        final ByteArrayOutputStream myOutStream = new ByteArrayOutputStream();
        final ByteArrayInputStream myInStream = new ByteArrayInputStream(pToDecode);
        try {
            this.encodeStream(myInStream, myOutStream);
            return myOutStream.toString("8859_1");
        } catch (Exception aExceptn) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    public void encodeStream(final InputStream inStream, final OutputStream outStream) throws IOException {
        int offset, inputLength;
        final byte[] input = new byte[this.bytesPerLine()];
        do {
            inputLength = this.readBuffer(inStream, input);
            if (inputLength == 0) return;
            // The last atom of a chunk may be short. With 3-byte atoms and 10 bytes read, atoms
            // start at 0, 3 and 6, and the one at 9 gets length 1.
            for (offset = 0; offset < inputLength; offset += this.bytesPerAtom()) {
                if (offset + this.bytesPerAtom() <= inputLength) {
                    this.encodeAtom(outStream, input, offset, this.bytesPerAtom());
                } else {
                    this.encodeAtom(outStream, input, offset, inputLength - offset);
                }
            }
        } while (inputLength >= this.bytesPerLine());
    }

    public abstract int bytesPerAtom();
    public abstract int bytesPerLine();
    public abstract void encodeAtom(final OutputStream outStream, final byte[] data, final int offset, final int length) throws IOException;

    /**
     * Returns how many bytes were stored, which is below data.length only when input ends first.
     */
    public int readBuffer(final InputStream inStream, final byte[] data) throws IOException {
        int i;
        for (i = 0; i < data.length; i = (i + 1)) {
            final int con = inStream.read();
            if (con == -1) return i;
            data[i] = (byte) con;
        }
        return data.length;
    }
}
