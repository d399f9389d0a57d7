package io.buffered;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import stream.ByteSource;

/**
 * Takes an Opus or Vorbis audio track out of a WebM input and writes it as an Ogg stream: the
 * codec's header packets on their own pages, then the audio packets with their granule positions.
 */
public class OggWriter {
    static final int[] CRC_TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i << 24;
            for (int j = 0; j < 8; j++) crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            CRC_TABLE[i] = crc;
        }
    }

    public final ByteSource source;
    public final ByteSource output;
    public WebmReader reader;
    public WebmTypes.Track track;
    public final int serial = (int) System.nanoTime();
    public int sequence;
    // the page being filled
    public final ByteArrayBuilder pageData = new ByteArrayBuilder();
    public final ByteArrayBuilder segments = new ByteArrayBuilder();

    public OggWriter(ByteSource source, ByteSource output) {
        this.source = source;
        this.output = output;
    }

    public void parse() throws IOException {
        reader = new WebmReader(source);
        reader.parse();
    }

    public void selectTrack(int index) {
        track = reader.getTracks(0)[index];
    }

    public void write() throws IOException {
        boolean opus = "A_OPUS".equals(track.codecId);
        if (track.codecPrivate == null || !(opus || "A_VORBIS".equals(track.codecId)))
            throw new UnsupportedOperationException("Unsupported audio codec: " + track.codecId);

        if (opus) {
            addPacket(track.codecPrivate);
            flush(0x02, 0);
            byte[] vendor = "io.buffered.OggWriter".getBytes(StandardCharsets.UTF_8);
            addPacket(ByteBuffer.allocate(16 + vendor.length).order(ByteOrder.LITTLE_ENDIAN)
                    .put("OpusTags".getBytes(StandardCharsets.US_ASCII)).putInt(vendor.length).put(vendor)
                    .putInt(0).array());
            flush(0, 0);
        } else {
            // CodecPrivate holds the three Vorbis headers, Xiph-laced
            byte[] data = track.codecPrivate;
            int position = 1;
            int[] sizes = new int[3];
            for (int i = 0; i < 2; i++) {
                int b;
                do {
                    b = data[position++] & 0xFF;
                    sizes[i] += b;
                } while (b == 255);
            }
            sizes[2] = data.length - position - sizes[0] - sizes[1];
            for (int i = 0; i < 3; i++) {
                byte[] packet = new byte[sizes[i]];
                System.arraycopy(data, position, packet, 0, packet.length);
                position += packet.length;
                addPacket(packet);
                if (i != 1) flush(i == 0 ? 0x02 : 0, 0);
            }
        }

        ArrayList<WebmTypes.Block> blocks = new ArrayList<>();
        for (WebmTypes.Block block : reader.blocks.get(0)) if (block.track == track.number) blocks.add(block);

        BufferedByteReader input = new BufferedByteReader(source);
        input.reset();
        ByteArrayBuilder packet = new ByteArrayBuilder();
        byte[] buffer = new byte[64 * 1024];
        long granule = 0;
        for (int i = 0; i < blocks.size(); i++) {
            WebmTypes.Block block = blocks.get(i);
            if ((block.flags & 0x06) != 0) throw new IOException("Laced WebM blocks are not supported");
            packet.reset();
            WebmReader.copy(input, block, buffer, packet);
            byte[] data = packet.toByteArray();
            if (opus) {
                granule += opusSamples(data);
            } else {
                // Vorbis: the time where the next packet starts, in samples
                long next = i + 1 < blocks.size() ? blocks.get(i + 1).timecode
                        : 2 * block.timecode - (i > 0 ? blocks.get(i - 1).timecode : block.timecode);
                granule = Math.round(next / 1e9 * track.samplingFrequency);
            }
            // the end of the stream drops the decoded samples that DiscardPadding names
            if (opus && i == blocks.size() - 1) granule -= Math.round(block.discardPadding * 48000 / 1e9);
            if (segments.size() + data.length / 255 + 1 > 255 || pageData.size() > 8192) flush(0, -1);
            addPacket(data);
            lastGranule = granule;
        }
        flush(0x04, lastGranule);
    }

    public long lastGranule;

    /** Samples at 48 kHz in an Opus packet, from its TOC byte. */
    static int opusSamples(byte[] packet) {
        if (packet.length == 0) return 0;
        int toc = packet[0] & 0xFF;
        int config = toc >> 3;
        int frame;
        if (config < 12) frame = new int[]{480, 960, 1920, 2880}[config & 3];
        else if (config < 16) frame = (config & 1) == 0 ? 480 : 960;
        else frame = new int[]{120, 240, 480, 960}[config & 3];
        int code = toc & 3;
        int frames = code == 0 ? 1 : code < 3 ? 2 : packet.length > 1 ? packet[1] & 0x3F : 0;
        return frame * frames;
    }

    private void addPacket(byte[] data) {
        // lacing: runs of 255 ended by a value below 255
        for (int left = data.length; ; left -= 255) {
            segments.write(Math.min(left, 255));
            if (left < 255) break;
        }
        pageData.write(data, 0, data.length);
    }

    /** Writes the pending page; granule -1 means the granule of the last packet added before. */
    private void flush(int type, long granule) throws IOException {
        if (segments.size() == 0 && type != 0x04) return;
        if (granule < 0) granule = lastGranule;
        ByteBuffer header = ByteBuffer.allocate(27 + segments.size()).order(ByteOrder.LITTLE_ENDIAN);
        header.put("OggS".getBytes(StandardCharsets.US_ASCII)).put((byte) 0).put((byte) type)
                .putLong(granule).putInt(serial).putInt(sequence++).putInt(0).put((byte) segments.size())
                .put(segments.toByteArray());
        byte[] head = header.array();
        byte[] body = pageData.toByteArray();
        int crc = crc(crc(0, head), body);
        ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).putInt(22, crc);
        output.write(head);
        output.write(body);
        segments.reset();
        pageData.reset();
    }

    public static int crc(int crc, byte[] data) {
        for (byte b : data) crc = (crc << 8) ^ CRC_TABLE[((crc >>> 24) ^ b) & 0xFF];
        return crc;
    }

    /** A growable byte array that can also take a block's data. */
    public static class ByteArrayBuilder extends ByteSource {
        public final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();

        public void write(int b) {
            bytes.write(b);
        }

        public int size() {
            return bytes.size();
        }

        public void reset() {
            bytes.reset();
        }

        public byte[] toByteArray() {
            return bytes.toByteArray();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            return -1;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            bytes.write(buffer, offset, count);
        }

        @Override
        public long skip(long amount) {
            return 0;
        }

        @Override
        public void rewind() {
        }

        @Override
        public long remaining() {
            return 0;
        }

        @Override
        public boolean isAtEnd() {
            return true;
        }

        @Override
        public void close() {
        }
    }
}
