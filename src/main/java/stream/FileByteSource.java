package stream;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A ByteSource over a file, read and written at one shared position. Reads fill the whole request
 * unless the end of the file comes first.
 */
public class FileByteSource extends ByteSource {
    public final RandomAccessFile file;
    public boolean closed;

    public FileByteSource(File file, boolean writable) throws IOException {
        this.file = new RandomAccessFile(file, writable ? "rw" : "r");
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int total = 0;
        while (total < count) {
            int read = file.read(buffer, offset + total, count - total);
            if (read < 0) break;
            total += read;
        }
        return total == 0 && count > 0 ? -1 : total;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        file.write(buffer, offset, count);
    }

    @Override
    public long skip(long amount) throws IOException {
        long position = file.getFilePointer();
        long target = Math.min(position + amount, file.length());
        file.seek(target);
        return target - position;
    }

    @Override
    public void rewind() throws IOException {
        file.seek(0);
    }

    @Override
    public long remaining() {
        try {
            return file.length() - file.getFilePointer();
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public boolean isAtEnd() {
        return closed || remaining() < 1;
    }

    /** Cuts the file at the current position (an output written over an older, longer file). */
    public void truncate() throws IOException {
        file.setLength(file.getFilePointer());
    }

    @Override
    public void close() {
        closed = true;
        try {
            file.close();
        } catch (IOException ignored) {
        }
    }
}
