package com.pridedex.source1.lib.model.stream.g4;

/**
 * A stream's privacy; the extractor leaves it unset and no caller reads it.
 */
public enum PrivacyImpl {
}
