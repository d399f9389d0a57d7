package io.buffered;

/**
 * What WebmReader finds in a WebM (Matroska) file: its tracks and the position of each block.
 */
public class WebmTypes {

    public enum TrackType {
        Video(1), Audio(2), Complex(3), Logo(0x10), Subtitle(0x11), Buttons(0x12), Control(0x20),
        Metadata(0x21), Unknown(0);

        public final int code;

        TrackType(int code) {
            this.code = code;
        }

        public static TrackType of(long code) {
            for (TrackType type : values()) if (type.code == code) return type;
            return Unknown;
        }
    }

    public static class Track {
        public long number;
        public TrackType type = TrackType.Unknown;
        public String codecId;
        public byte[] codecPrivate;
        public double samplingFrequency = 8000;
        /** The TrackEntry's children other than TrackNumber, encoded again. */
        public byte[] entry;
    }

    /** A frame (SimpleBlock, or Block of a BlockGroup): its data stays in the input. */
    public static class Block {
        public long track;
        /** In nanoseconds. */
        public long timecode;
        public int flags;
        public boolean keyframe;
        public long dataStart;
        public int dataLength;
        /** Nanoseconds of decoded audio to drop at the end of this block (DiscardPadding). */
        public long discardPadding;
    }
}
