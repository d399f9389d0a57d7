/*
 * Decodes a byte stream one line at a time. Each line is split into atoms, and subclasses supply
 * the atom and line sizes and the per-atom decoding. decodeString feeds a string's bytes through
 * decodeBuffer, which keeps decoding lines until an IOException ends it.
 */
package app.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class BaseDecoder {
    public abstract int bytesPerAtom();
    public abstract int bytesPerLine();

    /**
     * The loop has no other exit. It returns only when a decodeAtom call throws an IOException,
     * and any other exception propagates to the caller.
     */
    public void decodeBuffer(final InputStream aStream, final OutputStream aOutStream) throws Exception {
        int i;
        final PushbackInputStream streamAbstraction = new PushbackInputStream(aStream);
        while (true) {
            try {
                final int totalBytesPerLine = this.bytesPerLine();
                // With 72 bytes per line and 4 per atom, this loop decodes 17 atoms and stops at i
                // of 68, so the check below adds an 18th full atom. A 10-byte line stops at i of
                // 8, which leaves a final call for 2 bytes.
                for (i = 0; i + this.bytesPerAtom() < totalBytesPerLine; i += this.bytesPerAtom()) {
                    this.decodeAtom(streamAbstraction, aOutStream, this.bytesPerAtom());
                }
                if (i + this.bytesPerAtom() == totalBytesPerLine) {
                    this.decodeAtom(streamAbstraction, aOutStream, this.bytesPerAtom());
                } else {
                    this.decodeAtom(streamAbstraction, aOutStream, totalBytesPerLine - i);
                }
            } catch(IOException error) {
                // end of input
                return;
            }
        }
    }

    public byte[] decodeString(final String pToDecode) throws Exception {
        // This getBytes overload keeps only the low eight bits of each char, giving one byte per
        // char.
        final byte[] tempArray = new byte[pToDecode.length()];
        pToDecode.getBytes(0, pToDecode.length(), tempArray, 0);
        final ByteArrayInputStream inStream = new ByteArrayInputStream(tempArray);
        final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        this.decodeBuffer(inStream, outStream);
        return outStream.toByteArray();
    }

    public abstract void decodeAtom(final PushbackInputStream inStream, final OutputStream outStream, final int writeLen) throws Exception;

    /**
     * Reads one byte at a time until aLen bytes are stored. Returns -1 when input ends before any
     * byte; otherwise it returns the count read, which is below aLen only at end of input.
     */
    public int readFully(final InputStream aStream, final byte[] aBuffer, final int aLen) throws IOException {
        int i = 0;
        while (i < aLen) {
            final int numOfBytes = aStream.read();
            if (numOfBytes == -1) return (i == 0) ? -1 : i;
            aBuffer[i] = (byte) numOfBytes;
            i = (i + 1);
        }
        return aLen;
    }
}
