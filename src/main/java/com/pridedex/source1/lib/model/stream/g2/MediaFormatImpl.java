package com.pridedex.source1.lib.model.stream.g2;

/**
 * The container of a stream, by name: "MPEG-4", "WebM", "m4a" or "WebM Opus".
 */
public class MediaFormatImpl {
    public final String name;

    public MediaFormatImpl(String name) {
        this.name = name;
    }
}
