package io.buffered;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import stream.ByteSource;

/**
 * Reads fragmented (DASH) MP4 inputs and writes the selected tracks as one plain MP4 file: ftyp,
 * a moov with full sample tables, then one mdat holding every fragment's samples in order (one
 * chunk per fragment run).
 */
public class Mp4Reader {
    static final int MOOV = 0x6d6f6f76, TRAK = 0x7472616b, TKHD = 0x746b6864, MDIA = 0x6d646961,
            MDHD = 0x6d646864, HDLR = 0x68646c72, MINF = 0x6d696e66, DINF = 0x64696e66,
            STBL = 0x7374626c, STSD = 0x73747364, MVEX = 0x6d766578, TREX = 0x74726578,
            MOOF = 0x6d6f6f66, TRAF = 0x74726166, TFHD = 0x74666864, TRUN = 0x7472756e,
            MVHD = 0x6d766864, STTS = 0x73747473, CTTS = 0x63747473, STSS = 0x73747373,
            STSC = 0x73747363, STSZ = 0x7374737a, CO64 = 0x636f3634, DREF = 0x64726566,
            MDAT = 0x6d646174, FTYP = 0x66747970, VIDE = 0x76696465;
    static final int MP42 = 0x6d703432, ISOM = 0x69736f6d, ISO2 = 0x69736f32;

    /** One track of one input, with the samples of all its fragments. */
    public static class Track {
        public int id, timescale, language, defDuration, defSize, defFlags;
        public boolean video;
        public byte[] tkhdTail, hdlr, mediaHeader, stsd;
        public long duration;
        public int sampleCount;
        public int[] sizes = new int[1024], durations = new int[1024], offsets = new int[1024];
        public boolean[] sync = new boolean[1024];
        public boolean hasOffsets, hasNonSync;
        // one chunk per run: where it starts in the input and how many samples it holds
        public long[] chunkStarts = new long[64];
        public int[] chunkSamples = new int[64];
        public int chunkCount;

        void addSample(int size, int duration, int flags, int offset) {
            if (sampleCount == sizes.length) {
                int n = sampleCount * 2;
                sizes = Arrays.copyOf(sizes, n);
                durations = Arrays.copyOf(durations, n);
                offsets = Arrays.copyOf(offsets, n);
                sync = Arrays.copyOf(sync, n);
            }
            sizes[sampleCount] = size;
            durations[sampleCount] = duration;
            offsets[sampleCount] = offset;
            // sample_is_non_sync_sample is bit 16 of the sample flags
            sync[sampleCount] = (flags & 0x10000) == 0;
            hasOffsets |= offset != 0;
            hasNonSync |= !sync[sampleCount];
            this.duration += duration;
            sampleCount++;
        }

        void addChunk(long start, int samples) {
            if (chunkCount == chunkStarts.length) {
                chunkStarts = Arrays.copyOf(chunkStarts, chunkCount * 2);
                chunkSamples = Arrays.copyOf(chunkSamples, chunkCount * 2);
            }
            chunkStarts[chunkCount] = start;
            chunkSamples[chunkCount++] = samples;
        }
    }

    public final ByteSource[] sources;
    public final ArrayList<ArrayList<Track>> tracks = new ArrayList<>();
    public Track[] selected;
    public int[] selectedInputs;
    public int sampleType = MP42;

    public Mp4Reader(ByteSource... sources) {
        this.sources = sources;
    }

    /** The major brand written in the output's ftyp box. */
    public void setSampleType(int brand) {
        sampleType = brand;
    }

    public void parse() throws IOException {
        for (ByteSource source : sources) {
            source.rewind();
            BufferedByteReader reader = new BufferedByteReader(source);
            ArrayList<Track> list = new ArrayList<>();
            tracks.add(list);
            parseBoxes(reader, list, Long.MAX_VALUE, 0, null);
            if (list.isEmpty()) throw new IOException("No track found in the MP4 input");
        }
    }

    /** Picks, for each input in turn, the track at the given index. */
    public void selectTracks(int... index) {
        selected = new Track[index.length];
        selectedInputs = new int[index.length];
        for (int i = 0; i < index.length; i++) {
            selected[i] = tracks.get(i).get(index[i]);
            selectedInputs[i] = i;
        }
    }

    // Walks the boxes up to end. moofStart is the start of the enclosing moof; track the current trak/traf.
    private void parseBoxes(BufferedByteReader reader, ArrayList<Track> list, long end, long moofStart,
                            Track track) throws IOException {
        while (reader.getBytesRead() < end) {
            long start = reader.getBytesRead();
            long size;
            int type;
            try {
                size = reader.readUnsignedInt();
                type = reader.readInt();
            } catch (EOFException e) {
                return;
            }
            if (size == 1) size = reader.readLong();
            else if (size == 0) size = Long.MAX_VALUE - start;
            long boxEnd = start + size;

            switch (type) {
                case MOOV: case MDIA: case MINF: case STBL: case MVEX: case MOOF:
                    parseBoxes(reader, list, boxEnd, type == MOOF ? start : moofStart, track);
                    break;
                case TRAK:
                    track = new Track();
                    list.add(track);
                    parseBoxes(reader, list, boxEnd, moofStart, track);
                    break;
                case TRAF:
                    parseBoxes(reader, list, boxEnd, moofStart, null);
                    break;
                case TKHD: {
                    int version = reader.readInt() >>> 24;
                    reader.skipBytes(version == 1 ? 16 : 8);
                    track.id = reader.readInt();
                    reader.skipBytes(version == 1 ? 12 : 8);
                    track.tkhdTail = new byte[60];
                    readFully(reader, track.tkhdTail);
                    break;
                }
                case MDHD: {
                    int version = reader.readInt() >>> 24;
                    reader.skipBytes(version == 1 ? 16 : 8);
                    track.timescale = reader.readInt();
                    reader.skipBytes(version == 1 ? 8 : 4);
                    track.language = reader.readShort() & 0xFFFF;
                    break;
                }
                case HDLR:
                    track.hdlr = readBox(reader, size, type);
                    track.video = ByteBuffer.wrap(track.hdlr).getInt(16) == VIDE;
                    break;
                case STSD:
                    track.stsd = readBox(reader, size, type);
                    break;
                case TREX: {
                    reader.readInt();
                    Track t = findTrack(list, reader.readInt());
                    reader.readInt();
                    t.defDuration = reader.readInt();
                    t.defSize = reader.readInt();
                    t.defFlags = reader.readInt();
                    break;
                }
                case TFHD: {
                    int flags = reader.readInt() & 0xFFFFFF;
                    track = findTrack(list, reader.readInt());
                    long base = moofStart;
                    int duration = track.defDuration, sampleSize = track.defSize, sampleFlags = track.defFlags;
                    if ((flags & 0x1) != 0) base = reader.readLong();
                    if ((flags & 0x2) != 0) reader.readInt();
                    if ((flags & 0x8) != 0) duration = reader.readInt();
                    if ((flags & 0x10) != 0) sampleSize = reader.readInt();
                    if ((flags & 0x20) != 0) sampleFlags = reader.readInt();
                    reader.skipBytes(boxEnd - reader.getBytesRead());
                    // the runs that follow in this traf read their defaults from here
                    parseRuns(reader, track, end, base, duration, sampleSize, sampleFlags);
                    return;
                }
                default:
                    if (track != null && track.mediaHeader == null && reader.getBytesRead() - start == 8
                            && isMediaHeader(type)) {
                        track.mediaHeader = readBox(reader, size, type);
                    }
            }
            long left = boxEnd - reader.getBytesRead();
            if (left > 0 && boxEnd != Long.MAX_VALUE && reader.skipBytes(left) < left) return;
        }
    }

    private static boolean isMediaHeader(int type) {
        // vmhd, smhd, sthd, nmhd, hmhd
        return type == 0x766d6864 || type == 0x736d6864 || type == 0x73746864 || type == 0x6e6d6864
                || type == 0x686d6864;
    }

    // The trun boxes of one traf, after its tfhd.
    private void parseRuns(BufferedByteReader reader, Track track, long end, long base, int defDuration,
                           int defSize, int defFlags) throws IOException {
        while (reader.getBytesRead() < end) {
            long start = reader.getBytesRead();
            long size = reader.readUnsignedInt();
            int type = reader.readInt();
            if (type == TRUN) {
                int flags = reader.readInt() & 0xFFFFFF;
                int count = reader.readInt();
                long dataStart = base + ((flags & 0x1) != 0 ? reader.readInt() : 0);
                int firstFlags = (flags & 0x4) != 0 ? reader.readInt() : defFlags;
                for (int i = 0; i < count; i++) {
                    int duration = (flags & 0x100) != 0 ? reader.readInt() : defDuration;
                    int sampleSize = (flags & 0x200) != 0 ? reader.readInt() : defSize;
                    int sampleFlags = (flags & 0x400) != 0 ? reader.readInt() : (i == 0 ? firstFlags : defFlags);
                    int offset = (flags & 0x800) != 0 ? reader.readInt() : 0;
                    track.addSample(sampleSize, duration, sampleFlags, offset);
                }
                if (count > 0) track.addChunk(dataStart, count);
            }
            reader.skipBytes(start + size - reader.getBytesRead());
        }
    }

    private static Track findTrack(ArrayList<Track> list, int id) throws IOException {
        for (Track t : list) if (t.id == id) return t;
        throw new IOException("Unknown track id " + id);
    }

    private static byte[] readBox(BufferedByteReader reader, long size, int type) throws IOException {
        byte[] box = new byte[(int) size];
        ByteBuffer.wrap(box).putInt((int) size).putInt(type);
        if (reader.readBuffer(box, 8, box.length - 8) != box.length - 8) throw new EOFException();
        return box;
    }

    private static void readFully(BufferedByteReader reader, byte[] into) throws IOException {
        if (reader.readBuffer(into, 0, into.length) != into.length) throw new EOFException();
    }

    public void writeTo(ByteSource out) throws IOException {
        byte[] ftyp = ByteBuffer.allocate(32).putInt(32).putInt(FTYP).putInt(sampleType).putInt(0x200)
                .putInt(sampleType).putInt(ISOM).putInt(ISO2).putInt(MP42).array();
        // The moov's size does not depend on the chunk offsets, so a first build gives it.
        long dataStart = ftyp.length + moov(0).length + 16;
        byte[] moov = moov(dataStart);
        long dataSize = 0;
        for (Track t : selected) for (int i = 0; i < t.sampleCount; i++) dataSize += t.sizes[i];

        out.write(ftyp);
        out.write(moov);
        out.write(ByteBuffer.allocate(16).putInt(1).putInt(MDAT).putLong(dataSize + 16).array());

        byte[] buffer = new byte[64 * 1024];
        for (int k = 0; k < selected.length; k++) {
            Track t = selected[k];
            BufferedByteReader reader = new BufferedByteReader(sources[selectedInputs[k]]);
            reader.reset();
            int sample = 0;
            for (int c = 0; c < t.chunkCount; c++) {
                long length = 0;
                for (int i = 0; i < t.chunkSamples[c]; i++) length += t.sizes[sample++];
                long target = t.chunkStarts[c];
                if (target < reader.getBytesRead()) reader.reset();
                while (reader.getBytesRead() < target) {
                    if (reader.skipBytes(target - reader.getBytesRead()) < 1) throw new EOFException();
                }
                while (length > 0) {
                    int read = reader.readBuffer(buffer, 0, (int) Math.min(buffer.length, length));
                    if (read < 1) throw new EOFException("Truncated MP4 input");
                    out.write(buffer, 0, read);
                    length -= read;
                }
            }
        }
    }

    private byte[] moov(long dataStart) {
        long movieDuration = 0;
        byte[][] traks = new byte[selected.length][];
        long offset = dataStart;
        for (int k = 0; k < selected.length; k++) {
            Track t = selected[k];
            long ms = t.timescale == 0 ? 0 : t.duration * 1000 / t.timescale;
            movieDuration = Math.max(movieDuration, ms);
            traks[k] = trak(t, k + 1, ms, offset);
            for (int i = 0; i < t.sampleCount; i++) offset += t.sizes[i];
        }
        ByteBuffer mvhd = ByteBuffer.allocate(120).putInt(120).putInt(MVHD).putInt(0x01000000)
                .putLong(0).putLong(0).putInt(1000).putLong(movieDuration).putInt(0x00010000)
                .putShort((short) 0x0100).put(new byte[10]);
        putMatrix(mvhd);
        mvhd.put(new byte[24]).putInt(selected.length + 1);
        byte[][] children = new byte[traks.length + 1][];
        children[0] = mvhd.array();
        System.arraycopy(traks, 0, children, 1, traks.length);
        return box(MOOV, children);
    }

    private static void putMatrix(ByteBuffer buffer) {
        buffer.putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x00010000).putInt(0)
                .putInt(0).putInt(0).putInt(0x40000000);
    }

    private byte[] trak(Track t, int id, long movieDuration, long dataStart) {
        ByteBuffer tkhd = ByteBuffer.allocate(104).putInt(104).putInt(TKHD).putInt(0x01000003)
                .putLong(0).putLong(0).putInt(id).putInt(0).putLong(movieDuration);
        if (t.tkhdTail != null) tkhd.put(t.tkhdTail);
        else {
            tkhd.put(new byte[8]).putShort((short) 0).putShort((short) 0)
                    .putShort((short) (t.video ? 0 : 0x0100)).putShort((short) 0);
            putMatrix(tkhd);
            tkhd.putInt(0).putInt(0);
        }
        byte[] mdhd = ByteBuffer.allocate(44).putInt(44).putInt(MDHD).putInt(0x01000000).putLong(0)
                .putLong(0).putInt(t.timescale).putLong(t.duration).putShort((short) t.language)
                .putShort((short) 0).array();
        // a dinf whose single dref entry says "the data is in this file"
        byte[] dinf = box(DINF, ByteBuffer.allocate(28).putInt(28).putInt(DREF).putInt(0).putInt(1)
                .putInt(12).putInt(0x75726c20).putInt(1).array());
        ArrayList<byte[]> stbl = new ArrayList<>();
        stbl.add(t.stsd);
        stbl.add(stts(t));
        if (t.hasOffsets) stbl.add(ctts(t));
        if (t.hasNonSync) stbl.add(stss(t));
        stbl.add(stsc(t));
        stbl.add(stsz(t));
        ByteBuffer co64 = ByteBuffer.allocate(16 + 8 * t.chunkCount).putInt(16 + 8 * t.chunkCount)
                .putInt(CO64).putInt(0).putInt(t.chunkCount);
        long offset = dataStart;
        int sample = 0;
        for (int c = 0; c < t.chunkCount; c++) {
            co64.putLong(offset);
            for (int i = 0; i < t.chunkSamples[c]; i++) offset += t.sizes[sample++];
        }
        stbl.add(co64.array());
        byte[] minf = t.mediaHeader == null
                ? box(MINF, dinf, box(STBL, stbl.toArray(new byte[0][])))
                : box(MINF, t.mediaHeader, dinf, box(STBL, stbl.toArray(new byte[0][])));
        return box(TRAK, tkhd.array(), box(MDIA, mdhd, t.hdlr, minf));
    }

    // Run-length table of (count, value) pairs.
    private static byte[] runs(int type, int version, int[] values, int count) {
        int entries = 0;
        for (int i = 0; i < count; i++) if (i == 0 || values[i] != values[i - 1]) entries++;
        ByteBuffer b = ByteBuffer.allocate(16 + 8 * entries).putInt(16 + 8 * entries).putInt(type)
                .putInt(version << 24).putInt(entries);
        for (int i = 0; i < count; ) {
            int j = i;
            while (j < count && values[j] == values[i]) j++;
            b.putInt(j - i).putInt(values[i]);
            i = j;
        }
        return b.array();
    }

    private static byte[] stts(Track t) {
        return runs(STTS, 0, t.durations, t.sampleCount);
    }

    private static byte[] ctts(Track t) {
        // version 1: the offsets are signed
        return runs(CTTS, 1, t.offsets, t.sampleCount);
    }

    private static byte[] stss(Track t) {
        int count = 0;
        for (int i = 0; i < t.sampleCount; i++) if (t.sync[i]) count++;
        ByteBuffer b = ByteBuffer.allocate(16 + 4 * count).putInt(16 + 4 * count).putInt(STSS).putInt(0)
                .putInt(count);
        for (int i = 0; i < t.sampleCount; i++) if (t.sync[i]) b.putInt(i + 1);
        return b.array();
    }

    private static byte[] stsc(Track t) {
        int entries = 0;
        for (int c = 0; c < t.chunkCount; c++) if (c == 0 || t.chunkSamples[c] != t.chunkSamples[c - 1]) entries++;
        ByteBuffer b = ByteBuffer.allocate(16 + 12 * entries).putInt(16 + 12 * entries).putInt(STSC)
                .putInt(0).putInt(entries);
        for (int c = 0; c < t.chunkCount; c++)
            if (c == 0 || t.chunkSamples[c] != t.chunkSamples[c - 1])
                b.putInt(c + 1).putInt(t.chunkSamples[c]).putInt(1);
        return b.array();
    }

    private static byte[] stsz(Track t) {
        ByteBuffer b = ByteBuffer.allocate(20 + 4 * t.sampleCount).putInt(20 + 4 * t.sampleCount)
                .putInt(STSZ).putInt(0).putInt(0).putInt(t.sampleCount);
        for (int i = 0; i < t.sampleCount; i++) b.putInt(t.sizes[i]);
        return b.array();
    }

    static byte[] box(int type, byte[]... children) {
        int size = 8;
        for (byte[] child : children) size += child.length;
        ByteBuffer b = ByteBuffer.allocate(size).putInt(size).putInt(type);
        for (byte[] child : children) b.put(child);
        return b.array();
    }
}
