package app.codec;

import java.io.EOFException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/** Base64 decoder (four characters to three bytes), the counterpart of StringEncoder. */
public class StringDecoder extends BaseDecoder {
    public static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    @Override
    public int bytesPerAtom() {
        return 4;
    }

    @Override
    public int bytesPerLine() {
        return 72;
    }

    // Line breaks between atoms are skipped; the end of the input ends the decoding.
    @Override
    public void decodeAtom(PushbackInputStream inStream, OutputStream outStream, int writeLen) throws Exception {
        int[] values = new int[4];
        int padding = 0;
        for (int i = 0; i < 4; i++) {
            int c;
            do {
                c = inStream.read();
            } while (c == '\n' || c == '\r');
            if (c == -1) throw new EOFException();
            if (c == '=') {
                padding++;
            } else {
                values[i] = ALPHABET.indexOf(c);
            }
        }
        int bits = (values[0] << 18) | (values[1] << 12) | (values[2] << 6) | values[3];
        outStream.write(bits >> 16);
        if (padding < 2) outStream.write((bits >> 8) & 0xff);
        if (padding < 1) outStream.write(bits & 0xff);
    }
}
