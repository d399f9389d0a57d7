package app.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Base64 (RFC 2045 alphabet, "=" padding) to bytes, four characters an atom; line breaks are
 * skipped. The end of input ends decodeBuffer; a malformed atom throws.
 */
public class StringDecoder extends BaseDecoder {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    @Override
    public int bytesPerAtom() {
        return 4;
    }

    @Override
    public int bytesPerLine() {
        return 72;
    }

    @Override
    public void decodeAtom(PushbackInputStream inStream, OutputStream outStream, int writeLen) throws Exception {
        int[] v = new int[4];
        int n = 0;
        while (n < 4) {
            int c = inStream.read();
            if (c == -1) {
                if (n == 0) throw new IOException("end of input");
                throw new Exception("Base64: incomplete atom");
            }
            if (c == '\n' || c == '\r') continue;
            v[n] = c == '=' ? -2 : ALPHABET.indexOf(c);
            if (v[n] == -1 || (v[n] == -2 && n < 2)) throw new Exception("Base64: bad character " + (char) c);
            n++;
        }
        outStream.write((v[0] << 2) | (v[1] >> 4));
        if (v[2] == -2) return;
        outStream.write(((v[1] & 0xf) << 4) | (v[2] >> 2));
        if (v[3] == -2) return;
        outStream.write(((v[2] & 0x3) << 6) | v[3]);
    }
}
