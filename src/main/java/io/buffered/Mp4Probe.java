package io.buffered;

import java.io.IOException;

import stream.ByteSource;

/**
 * Reads the leading ftyp box of an MP4 file: its major brand and the compatible brands.
 */
public class Mp4Probe {
    public static final int FTYP = 0x66747970;
    public final BufferedByteReader reader;
    public int[] fourCcs;

    public Mp4Probe(ByteSource source) {
        reader = new BufferedByteReader(source);
    }

    /** Reads the ftyp box; a file that does not begin with one throws. */
    public void read() throws IOException {
        long size = reader.readUnsignedInt();
        if (reader.readInt() != FTYP || size < 16)
            throw new IOException("Not an MP4 file: the ftyp box is missing");
        // major brand, minor version, then the compatible brands
        int count = (int) ((size - 16) / 4);
        fourCcs = new int[count + 1];
        fourCcs[0] = reader.readInt();
        reader.readInt();
        for (int i = 1; i <= count; i++) fourCcs[i] = reader.readInt();
    }

    /** The major brand first, then the compatible brands. */
    public int[] readFourCcs() {
        return fourCcs;
    }
}
