package com.pridedex.source1.lib.model.stream.g2;

/**
 * A video stream; resolution is the quality label ("720p"). A video-only stream carries in
 * secondary the audio stream to mux it with, or null.
 */
public class VideoStreamImpl {
    public String url;
    public String resolution;
    public MediaFormatImpl mediaFormat;
    public long sizeInBytes;
    public AudioStreamImpl secondary;
}
