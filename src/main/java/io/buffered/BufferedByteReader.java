/*
 * Reads raw bytes and big-endian integers from a ByteSource through a 128 KiB buffer, counting
 * consumed bytes in position. fillBuffer refills the buffer once bufferOffset reaches its end, and
 * readUnsignedByte, readBuffer and skipBytes consume buffered bytes before touching the source.
 * Reads at least as large as the buffer bypass it. getInputStream exposes the same state as a
 * length-bounded stream, so reads through it and through the reader interleave. reset rewinds the
 * source and discards buffered data.
 */
package io.buffered;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import stream.ByteSource;

public class BufferedByteReader {
    /**
     * bufferOffset is the next unread index, bufferRemaining the unread count (-1 once the source
     * is exhausted), and limit the bytes still allowed through the stream view.
     */
    public int bufferOffset, bufferRemaining, limit;
    public long position;
    /**
     * Holds up to eight unsigned byte values for the integer decoders.
     */
    public final short[] scratch;
    public final byte[] buffer;
    public final ByteSource source;
    public InputStream streamView;

    public BufferedByteReader(ByteSource byteSource) {
        this.position = 0L;
        this.scratch = new short[8];
        this.buffer = new byte[131072];
        this.source = byteSource;
        // Starting at the buffer's end forces the first fillBuffer call to read from the source.
        this.bufferOffset = this.buffer.length;
    }

    public boolean hasBuffered() {
        return bufferRemaining > 0 || source.remaining() > 0;
    }

    public boolean isEndOfInput() {
        return source.isAtEnd();
    }

    public final boolean fillBuffer() throws IOException {
        // A true result means no bytes are available; the -1 marker persists until reset.
        if (bufferRemaining < 0) return true;
        // Refills only after every buffered byte has been consumed; a source read of zero or fewer
        // bytes sets the end marker.
        if (bufferOffset >= buffer.length) {
            bufferRemaining = source.read(buffer);
            if (bufferRemaining < 1) {
                this.bufferRemaining = -1;
                return true;
            }
            bufferOffset = 0;
        }
        return bufferRemaining < 1;
    }

    /**
     * Access the underlying source via an InputStream.
     *
     * @param length maximum number of bytes to be read
     * @return stream reader with a pseudo-bounds of 'length'
     */
    public InputStream getInputStream(int length) {
        // The stream is created once and reused, and each call only resets limit, so any earlier
        // returned stream shares the new bound.
        if (streamView == null) {
            streamView = new InputStream() {
                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    if (limit < 1) return -1;
                    // Requests are capped by limit, and reads go through the reader's buffer, so
                    // they advance position too.
                    int read = readBuffer(b, off, Math.min(limit, len));
                    limit -= read;
                    return read;
                }

                @Override
                public long skip(long n) throws IOException {
                    if (limit < 1) return 0;
                    // Example: with limit 10, skip(25) skips at most 10 bytes.
                    int skipped = (int) skipBytes(Math.min(n, limit));
                    limit -= skipped;
                    return skipped;
                }

                @Override
                public int read(byte[] b) throws IOException {
                    return this.read(b, 0, b.length);
                }

                @Override
                public int read() throws IOException {
                    if (limit < 1) return -1;
                    int res = readUnsignedByte();
                    // Only a real byte, not end of input, uses up the limit.
                    if (res >= 0) --limit;
                    return res;
                }

                @Override
                public int available() {
                    return limit;
                }

                @Override
                public void close() {
                    // Closing only exhausts the bound; the reader and its source stay usable.
                    limit = 0;
                }

                @Override
                public boolean markSupported() {
                    return false;
                }
            };
        }
        limit = length;
        return streamView;
    }

    public long getBytesRead() {
        return position;
    }

    public final void readFullyShorts(final int length) throws IOException {
        // length must not exceed eight, the size of scratch.
        byte[] byteArray = new byte[length];
        int toRead = readBuffer(byteArray, 0, length);
        // A short read throws EOFException instead of decoding partial data, and the bytes already
        // read stay consumed.
        if (toRead != length) {
            throw new EOFException("Truncated stream, missing " + (length - toRead) + " bytes");
        }
        for (int i = 0; i < length; i++) {
            // Masking stores each byte as 0 to 255 so later shifts do not sign-extend.
            scratch[i] = (short) (0xFF & byteArray[i]);
        }
    }

    public int readUnsignedByte() throws IOException {
        if (fillBuffer()) return -1;
        ++position;
        --bufferRemaining;
        // Example: byte 0xF0 returns 240, not -16.
        return 0xFF & buffer[bufferOffset++];
    }

    public int readInto(byte[] destination) throws IOException {
        return readBuffer(destination, 0, destination.length);
    }

    public int readBuffer(byte[] destination, int offset, int length) throws IOException {
        int readBytes = 0;
        if (bufferRemaining < 0) {
            // Requests at least as large as the buffer first copy what is buffered, then read the
            // rest straight from the source into destination.
            return -1;
        } else if (length >= buffer.length) {
            // read directly from source, but first copy buffer
            if (bufferRemaining > 0) {
                System.arraycopy(buffer, bufferOffset, destination, offset, bufferRemaining);
                bufferOffset += bufferRemaining;
                readBytes += bufferRemaining;
                offset += bufferRemaining;
                length -= bufferRemaining;
                bufferRemaining = 0;
            }
            // A negative source result adds nothing to the count.
            readBytes += Math.max(source.read(destination, offset, length), 0);
        } else {
            // read from buffer, fetching more if necessary
            while (length > 0 && !fillBuffer()) {
                int toMove = Math.min(bufferRemaining, length);
                System.arraycopy(buffer, bufferOffset, destination, offset, toMove);
                bufferOffset += toMove;
                bufferRemaining -= toMove;
                offset += toMove;
                length -= toMove;
                readBytes += toMove;
            }
        }
        // position grows by exactly the bytes delivered to the caller.
        position += readBytes;
        return readBytes;
    }

    public int readInt() throws IOException {
        readFullyShorts(4);
        // Example: bytes 00 00 01 02 give 258.
        return (scratch[0] << 24) |
                (scratch[1] << 16) |
                (scratch[2] << 8) |
                (scratch[3]);
    }

    public long readLong() throws IOException {
        readFullyShorts(8);
        // The long casts keep shifts of 32 or more from wrapping in int arithmetic.
        return ((long) scratch[0] << 56) |
                ((long) scratch[1] << 48) |
                ((long) scratch[2] << 40) |
                ((long) scratch[3] << 32) |
                ((long) scratch[4] << 24) |
                ((long) scratch[5] << 16) |
                ((long) scratch[6] << 8) |
                ((long) scratch[7]);
    }

    public short readShort() throws IOException {
        readFullyShorts(2);
        // Casting to short turns the high bit into the sign: bytes FF FE give -2.
        return (short) ((scratch[0] << 8) | scratch[1]);
    }

    public long readUnsignedInt() throws IOException {
        // Masking gives the unsigned value: bytes FF FF FF FF give 4294967295 instead of -1.
        return readInt() & 0xffffffffL;
    }

    public void reset() throws IOException {
        source.rewind();
        // If position exceeds limit the stream bound drops to zero; otherwise position is added to
        // it, e.g. position 5 and limit 10 give 15.
        limit = position - limit > 0 ? 0 : (int) (limit + position);
        position = 0;
        // An empty buffer with bufferOffset at its end makes the next read refill from the rewound
        // source.
        bufferOffset = buffer.length;
        bufferRemaining = 0;
    }

    public long skipBytes(long length) throws IOException {
        long skipped;
        if (bufferRemaining < 0) {
            // Nothing is skipped after end of input.
            skipped = 0;
        } else if (bufferRemaining == 0) {
            skipped = source.skip(length);
        } else if (bufferRemaining > length) {
            // The skip fits inside the buffer: example, with 10 buffered, skip 4 advances the
            // offset by 4 and leaves 6.
            skipped = length;
            bufferRemaining -= (int) length;
            bufferOffset += (int) length;
        } else {
            // skip from source as well
            skipped = source.skip(length - bufferRemaining) + bufferRemaining;
            bufferRemaining = 0;
            bufferOffset = buffer.length;
        }
        position += skipped;
        return skipped;
    }
}
