package app.codec;

import java.io.IOException;
import java.io.OutputStream;

/** Base64 encoder (three bytes to four characters, '=' padding), on one line. */
public class StringEncoder extends BaseEncoder {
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
        int bits = (data[offset] & 0xff) << 16;
        if (length > 1) bits |= (data[offset + 1] & 0xff) << 8;
        if (length > 2) bits |= data[offset + 2] & 0xff;
        for (int i = 0; i < 4; i++) {
            outStream.write(i <= length ? StringDecoder.ALPHABET.charAt((bits >> (18 - 6 * i)) & 0x3f) : '=');
        }
    }
}
