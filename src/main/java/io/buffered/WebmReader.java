package io.buffered;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import stream.ByteSource;

/**
 * Reads WebM inputs (tracks and the place of every block) and writes one selected track of each
 * input into a single WebM file, with the blocks interleaved by time, clusters, Cues and a SeekHead.
 */
public class WebmReader {
    static final int EBML = 0x1A45DFA3, SEGMENT = 0x18538067, INFO = 0x1549A966, TRACKS = 0x1654AE6B,
            TRACK_ENTRY = 0xAE, TRACK_NUMBER = 0xD7, TRACK_TYPE = 0x83, CODEC_ID = 0x86,
            CODEC_PRIVATE = 0x63A2, AUDIO = 0xE1, SAMPLING_FREQUENCY = 0xB5, CLUSTER = 0x1F43B675,
            TIMECODE = 0xE7, SIMPLE_BLOCK = 0xA3, BLOCK_GROUP = 0xA0, BLOCK = 0xA1,
            REFERENCE_BLOCK = 0xFB, DISCARD_PADDING = 0x75A2, TIMECODE_SCALE = 0x2AD7B1, DURATION = 0x4489, MUXING_APP = 0x4D80,
            WRITING_APP = 0x5741, CUES = 0x1C53BB6B, CUE_POINT = 0xBB, CUE_TIME = 0xB3,
            CUE_TRACK_POSITIONS = 0xB7, CUE_TRACK = 0xF7, CUE_CLUSTER_POSITION = 0xF1,
            SEEK_HEAD = 0x114D9B74, SEEK = 0x4DBB, SEEK_ID = 0x53AB, SEEK_POSITION = 0x53AC,
            DOC_TYPE = 0x4282, DOC_TYPE_VERSION = 0x4287, DOC_TYPE_READ_VERSION = 0x4285;

    public final ByteSource[] sources;
    public final ArrayList<WebmTypes.Track[]> tracks = new ArrayList<>();
    public final ArrayList<ArrayList<WebmTypes.Block>> blocks = new ArrayList<>();
    public int[] selected;

    public WebmReader(ByteSource... sources) {
        this.sources = sources;
    }

    public void parse() throws IOException {
        for (ByteSource source : sources) {
            source.rewind();
            BufferedByteReader reader = new BufferedByteReader(source);
            ArrayList<WebmTypes.Track> list = new ArrayList<>();
            ArrayList<WebmTypes.Block> found = new ArrayList<>();
            long timecodeScale = 1000000, clusterTimecode = 0;
            WebmTypes.Block last = null;
            if (readId(reader) != EBML) throw new IOException("Not a WebM file");
            reader.skipBytes(readSize(reader));

            while (true) {
                int id;
                long size;
                try {
                    id = readId(reader);
                    size = readSize(reader);
                } catch (EOFException e) {
                    break;
                }
                switch (id) {
                    // Segment, Cluster and BlockGroup are walked into: their children have ids of
                    // their own, so a size left unknown does no harm.
                    case SEGMENT: case CLUSTER: case BLOCK_GROUP:
                        continue;
                    case INFO: {
                        long end = reader.getBytesRead() + size;
                        while (reader.getBytesRead() < end) {
                            int child = readId(reader);
                            long childSize = readSize(reader);
                            if (child == TIMECODE_SCALE) timecodeScale = readUnsigned(reader, childSize);
                            else reader.skipBytes(childSize);
                        }
                        continue;
                    }
                    case TRACKS: {
                        long end = reader.getBytesRead() + size;
                        while (reader.getBytesRead() < end) {
                            int child = readId(reader);
                            long childSize = readSize(reader);
                            if (child == TRACK_ENTRY) list.add(readTrack(reader, childSize));
                            else reader.skipBytes(childSize);
                        }
                        continue;
                    }
                    case TIMECODE:
                        clusterTimecode = readUnsigned(reader, size);
                        continue;
                    case SIMPLE_BLOCK: case BLOCK: {
                        long start = reader.getBytesRead();
                        last = new WebmTypes.Block();
                        last.track = readSize(reader);
                        short relative = reader.readShort();
                        last.flags = reader.readUnsignedByte();
                        last.keyframe = id == BLOCK || (last.flags & 0x80) != 0;
                        last.timecode = (clusterTimecode + relative) * timecodeScale;
                        last.dataStart = reader.getBytesRead();
                        last.dataLength = (int) (size - (last.dataStart - start));
                        found.add(last);
                        reader.skipBytes(last.dataLength);
                        continue;
                    }
                    case DISCARD_PADDING: {
                        long padding = readUnsigned(reader, size) << (64 - 8 * size) >> (64 - 8 * size);
                        if (last != null) last.discardPadding = padding;
                        continue;
                    }
                    case REFERENCE_BLOCK:
                        if (last != null) last.keyframe = false;
                        // fall through
                    default:
                        if (size < 0 || reader.skipBytes(size) < size) break;
                        continue;
                }
                break;
            }
            tracks.add(list.toArray(new WebmTypes.Track[0]));
            blocks.add(found);
        }
    }

    private WebmTypes.Track readTrack(BufferedByteReader reader, long size) throws IOException {
        WebmTypes.Track track = new WebmTypes.Track();
        ByteArrayOutputStream entry = new ByteArrayOutputStream();
        long end = reader.getBytesRead() + size;
        while (reader.getBytesRead() < end) {
            int id = readId(reader);
            byte[] data = new byte[(int) readSize(reader)];
            if (reader.readBuffer(data, 0, data.length) != data.length) throw new EOFException();
            if (id == TRACK_NUMBER) {
                track.number = unsigned(data);
                continue;
            }
            if (id == TRACK_TYPE) track.type = WebmTypes.TrackType.of(unsigned(data));
            else if (id == CODEC_ID) track.codecId = new String(data, StandardCharsets.UTF_8).trim();
            else if (id == CODEC_PRIVATE) track.codecPrivate = data;
            else if (id == AUDIO) {
                ByteBuffer audio = ByteBuffer.wrap(data);
                while (audio.remaining() > 1) {
                    int child = vint(audio, false);
                    int length = vint(audio, true);
                    if (child == SAMPLING_FREQUENCY)
                        track.samplingFrequency = length == 4 ? audio.getFloat() : audio.getDouble();
                    else audio.position(audio.position() + length);
                }
            }
            entry.write(element(id, data));
        }
        track.entry = entry.toByteArray();
        return track;
    }

    public WebmTypes.Track[] getTracks(int input) {
        return tracks.get(input);
    }

    /** One track index for each input. */
    public void selectTracks(int[] index) {
        selected = index;
    }

    public void writeTo(ByteSource out) throws IOException {
        int count = sources.length;
        // the selected blocks of each input, merged by time
        ArrayList<WebmTypes.Block> order = new ArrayList<>();
        ArrayList<Integer> inputOf = new ArrayList<>();
        int[] next = new int[count];
        long[] numbers = new long[count];
        for (int i = 0; i < count; i++) numbers[i] = tracks.get(i)[selected[i]].number;
        while (true) {
            int best = -1;
            for (int i = 0; i < count; i++) {
                ArrayList<WebmTypes.Block> list = blocks.get(i);
                while (next[i] < list.size() && list.get(next[i]).track != numbers[i]) next[i]++;
                if (next[i] < list.size() && (best < 0
                        || list.get(next[i]).timecode < blocks.get(best).get(next[best]).timecode))
                    best = i;
            }
            if (best < 0) break;
            order.add(blocks.get(best).get(next[best]++));
            inputOf.add(best);
        }

        // Clusters start every 5 s, or at a video keyframe a second or more into the current one.
        ArrayList<Integer> clusterStarts = new ArrayList<>();
        long clusterTime = 0, duration = 0;
        for (int i = 0; i < order.size(); i++) {
            WebmTypes.Block block = order.get(i);
            long ms = block.timecode / 1000000;
            duration = Math.max(duration, ms);
            boolean video = tracks.get(inputOf.get(i))[selected[inputOf.get(i)]].type == WebmTypes.TrackType.Video;
            if (i == 0 || ms - clusterTime > 5000 || (video && block.keyframe && ms - clusterTime >= 1000)) {
                clusterStarts.add(i);
                clusterTime = ms;
            }
        }
        clusterStarts.add(order.size());

        ByteArrayOutputStream trackEntries = new ByteArrayOutputStream();
        for (int i = 0; i < count; i++) {
            WebmTypes.Track track = tracks.get(i)[selected[i]];
            byte[] number = uint(TRACK_NUMBER, i + 1);
            byte[] entry = new byte[number.length + track.entry.length];
            System.arraycopy(number, 0, entry, 0, number.length);
            System.arraycopy(track.entry, 0, entry, number.length, track.entry.length);
            trackEntries.write(element(TRACK_ENTRY, entry));
        }
        byte[] app = "io.buffered.WebmReader".getBytes(StandardCharsets.UTF_8);
        byte[] info = element(INFO, concat(uint(TIMECODE_SCALE, 1000000),
                element(DURATION, ByteBuffer.allocate(8).putDouble(duration).array()),
                element(MUXING_APP, app), element(WRITING_APP, app)));
        byte[] tracksElement = element(TRACKS, trackEntries.toByteArray());

        // sizes are known up front: every size is written in 8 bytes
        long seekHeadSize = element(SEEK_HEAD, element(SEEK, concat(element(SEEK_ID, new byte[4]),
                uint(SEEK_POSITION, 0)))).length;
        long position = seekHeadSize + info.length + tracksElement.length;
        long[] clusterPositions = new long[clusterStarts.size() - 1];
        for (int c = 0; c < clusterPositions.length; c++) {
            clusterPositions[c] = position;
            position += 12 + clusterSize(order, clusterStarts.get(c), clusterStarts.get(c + 1));
        }
        ByteArrayOutputStream cuePoints = new ByteArrayOutputStream();
        for (int c = 0; c < clusterPositions.length; c++) {
            WebmTypes.Block first = order.get(clusterStarts.get(c));
            cuePoints.write(element(CUE_POINT, concat(uint(CUE_TIME, first.timecode / 1000000),
                    element(CUE_TRACK_POSITIONS, concat(uint(CUE_TRACK, inputOf.get(clusterStarts.get(c)) + 1),
                            uint(CUE_CLUSTER_POSITION, clusterPositions[c]))))));
        }
        byte[] cues = element(CUES, cuePoints.toByteArray());
        byte[] seekHead = element(SEEK_HEAD, element(SEEK, concat(
                element(SEEK_ID, ByteBuffer.allocate(4).putInt(CUES).array()), uint(SEEK_POSITION, position))));

        out.write(element(EBML, concat(uint(DOC_TYPE_VERSION, 4), uint(DOC_TYPE_READ_VERSION, 2),
                element(DOC_TYPE, "webm".getBytes(StandardCharsets.UTF_8)))));
        out.write(header(SEGMENT, position + cues.length));
        out.write(seekHead);
        out.write(info);
        out.write(tracksElement);

        BufferedByteReader[] readers = new BufferedByteReader[count];
        for (int i = 0; i < count; i++) {
            readers[i] = new BufferedByteReader(sources[i]);
            readers[i].reset();
        }
        byte[] buffer = new byte[64 * 1024];
        for (int c = 0; c < clusterPositions.length; c++) {
            int from = clusterStarts.get(c), to = clusterStarts.get(c + 1);
            long time = order.get(from).timecode / 1000000;
            out.write(header(CLUSTER, clusterSize(order, from, to)));
            out.write(uint(TIMECODE, time));
            for (int i = from; i < to; i++) {
                WebmTypes.Block block = order.get(i);
                short relative = (short) (block.timecode / 1000000 - time);
                int flags = block.keyframe ? block.flags | 0x80 : block.flags & 0x7F;
                if (block.discardPadding != 0) {
                    // a BlockGroup keeps the padding; a Block without ReferenceBlock is a keyframe
                    out.write(header(BLOCK_GROUP, 9 + 4 + block.dataLength + 18));
                    out.write(header(BLOCK, 4 + block.dataLength));
                    flags &= 0x0F;
                } else {
                    out.write(header(SIMPLE_BLOCK, 4 + block.dataLength));
                }
                out.write(ByteBuffer.allocate(4).put((byte) (0x80 | (inputOf.get(i) + 1)))
                        .putShort(relative).put((byte) flags).array());
                copy(readers[inputOf.get(i)], block, buffer, out);
                if (block.discardPadding != 0) out.write(uint(DISCARD_PADDING, block.discardPadding));
            }
        }
        out.write(cues);
    }

    private static long clusterSize(ArrayList<WebmTypes.Block> order, int from, int to) {
        long size = 17;
        for (int i = from; i < to; i++)
            size += 9 + 4 + order.get(i).dataLength + (order.get(i).discardPadding != 0 ? 9 + 18 : 0);
        return size;
    }

    /** Writes a block's data; blocks of one input come in file order, so this seeks forward. */
    static void copy(BufferedByteReader reader, WebmTypes.Block block, byte[] buffer, ByteSource out)
            throws IOException {
        if (block.dataStart < reader.getBytesRead()) reader.reset();
        while (reader.getBytesRead() < block.dataStart) {
            if (reader.skipBytes(block.dataStart - reader.getBytesRead()) < 1) throw new EOFException();
        }
        int length = block.dataLength;
        while (length > 0) {
            int read = reader.readBuffer(buffer, 0, Math.min(buffer.length, length));
            if (read < 1) throw new EOFException("Truncated WebM input");
            out.write(buffer, 0, read);
            length -= read;
        }
    }

    static int readId(BufferedByteReader reader) throws IOException {
        int first = reader.readUnsignedByte();
        if (first < 0) throw new EOFException();
        int length = Integer.numberOfLeadingZeros(first) - 23;
        if (length > 4) throw new IOException("Invalid EBML id");
        int id = first;
        for (int i = 1; i < length; i++) id = (id << 8) | reader.readUnsignedByte();
        return id;
    }

    /** An EBML size (or track number); -1 when it is "unknown" (all ones). */
    static long readSize(BufferedByteReader reader) throws IOException {
        int first = reader.readUnsignedByte();
        if (first < 1) throw new EOFException();
        int length = Integer.numberOfLeadingZeros(first) - 23;
        long value = first & (0xFF >> length);
        boolean allOnes = value == (0xFF >> length);
        for (int i = 1; i < length; i++) {
            int b = reader.readUnsignedByte();
            allOnes &= b == 0xFF;
            value = (value << 8) | b;
        }
        return allOnes ? -1 : value;
    }

    static long readUnsigned(BufferedByteReader reader, long size) throws IOException {
        long value = 0;
        for (int i = 0; i < size; i++) value = (value << 8) | reader.readUnsignedByte();
        return value;
    }

    private static long unsigned(byte[] data) {
        long value = 0;
        for (byte b : data) value = (value << 8) | (b & 0xFF);
        return value;
    }

    private static int vint(ByteBuffer buffer, boolean stripMarker) {
        int first = buffer.get() & 0xFF;
        int length = Integer.numberOfLeadingZeros(first) - 23;
        int value = stripMarker ? first & (0xFF >> length) : first;
        for (int i = 1; i < length; i++) value = (value << 8) | (buffer.get() & 0xFF);
        return value;
    }

    private static byte[] header(int id, long size) {
        int idLength = 4 - Integer.numberOfLeadingZeros(id) / 8;
        ByteBuffer b = ByteBuffer.allocate(idLength + 8);
        for (int i = idLength - 1; i >= 0; i--) b.put((byte) (id >> (8 * i)));
        // sizes always take 8 bytes: marker 0x01 then 7 bytes
        b.putLong(size | 0x0100000000000000L);
        return b.array();
    }

    static byte[] element(int id, byte[] data) {
        return concat(header(id, data.length), data);
    }

    private static byte[] uint(int id, long value) {
        return element(id, ByteBuffer.allocate(8).putLong(value).array());
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] part : parts) all.write(part, 0, part.length);
        return all.toByteArray();
    }
}
