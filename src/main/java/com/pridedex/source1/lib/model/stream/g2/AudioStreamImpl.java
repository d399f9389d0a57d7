package com.pridedex.source1.lib.model.stream.g2;

/**
 * An audio stream; average_bitrate is in kbit/s.
 */
public class AudioStreamImpl {
    public String url;
    public int average_bitrate;
    public MediaFormatImpl mediaFormat;
    public long sizeInBytes;
}
