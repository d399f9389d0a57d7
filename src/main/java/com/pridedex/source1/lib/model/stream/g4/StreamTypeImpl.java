package com.pridedex.source1.lib.model.stream.g4;

/**
 * The kind of a stream; the extractor leaves it unset and no caller reads it.
 */
public enum StreamTypeImpl {
}
