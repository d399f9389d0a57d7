package com.pridedex.source1.lib.model.stream.g1;

import com.pridedex.source1.lib.model.stream.g3.InfoItemImpl;

import java.util.List;

/**
 * One page of playlist or channel items, as the playlist and channel searches give them.
 */
public class ListInfoItemImpl {
    public List<InfoItemImpl> items;

    public ListInfoItemImpl(List<InfoItemImpl> items) {
        this.items = items;
    }
}
