package com.pridedex.source1.lib.model.stream.g2;

/**
 * A subtitles track of a stream; no caller reads one yet.
 */
public class SubtitlesStreamImpl {
}
