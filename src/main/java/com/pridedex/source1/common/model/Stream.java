package com.pridedex.source1.common.model;

import com.pridedex.source1.common.util.Utils;

/**
 * One downloadable file of a Video: its format (file extension), URL, quality label ("720p" for
 * video, the bitrate for audio), size in bytes and, for a video-only file, the audio file to go
 * with it.
 */
public class Stream {
    public final String format;
    public final String url;
    public final String resolution;
    public final long size;
    public final String sizeText;
    public final Stream secondary;

    public Stream(String format, String url, String resolution, long size, Stream secondary) {
        this.format = format;
        this.url = url;
        this.resolution = resolution;
        this.size = size;
        this.sizeText = Utils.formatBytes(size);
        this.secondary = secondary;
    }
}
