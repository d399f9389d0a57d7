package com.pridedex.source1.lib.model.stream.g4;

public enum InfoType {
    STREAM, PLAYLIST, CHANNEL
}
