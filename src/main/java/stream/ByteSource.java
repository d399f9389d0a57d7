package stream;

import java.io.IOException;

/**
 * A byte stream that can be read, written, skipped and rewound; the post-processing demuxers read
 * their inputs and write their output through it.
 */
public abstract class ByteSource {

    public abstract int read(byte[] buffer, int offset, int count) throws IOException;

    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    public abstract void write(byte[] buffer, int offset, int count) throws IOException;

    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    public abstract long skip(long amount) throws IOException;

    /** Goes back to the first byte. */
    public abstract void rewind() throws IOException;

    /** Bytes left to read from the current position. */
    public abstract long remaining();

    public abstract boolean isAtEnd();

    public abstract void close();
}
