package com.pridedex.source1.lib.model.stream.g1;

import com.pridedex.source1.lib.model.stream.g3.StreamInfoItemImpl;

import java.util.List;

/**
 * One page of stream items (a search page, or a later page of a channel or playlist).
 */
public class ListStreamInfoItemImpl {
    public List<StreamInfoItemImpl> items;

    public ListStreamInfoItemImpl(List<StreamInfoItemImpl> items) {
        this.items = items;
    }
}
