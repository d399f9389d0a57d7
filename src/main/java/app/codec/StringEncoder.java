package app.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Bytes to Base64 (RFC 2045 alphabet, "=" padding), three bytes an atom, on one line.
 */
public class StringEncoder extends BaseEncoder {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    @Override
    public int bytesPerAtom() {
        return 3;
    }

    @Override
    public int bytesPerLine() {
        return 57;
    }

    @Override
    public void encodeAtom(OutputStream outStream, byte[] data, int offset, int length) throws IOException {
        int b0 = data[offset] & 0xff;
        int b1 = length > 1 ? data[offset + 1] & 0xff : 0;
        int b2 = length > 2 ? data[offset + 2] & 0xff : 0;
        outStream.write(ALPHABET[b0 >> 2]);
        outStream.write(ALPHABET[((b0 & 0x3) << 4) | (b1 >> 4)]);
        outStream.write(length > 1 ? ALPHABET[((b1 & 0xf) << 2) | (b2 >> 6)] : '=');
        outStream.write(length > 2 ? ALPHABET[b2 & 0x3f] : '=');
    }
}
