package com.pridedex.source1.lib.model.stream.g4;

/**
 * The text content of a MetaInfoImpl; no caller reads one yet.
 */
public class DescriptionImpl {
}
