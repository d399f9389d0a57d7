package com.pridedex.source1.lib.model.playlist;

import com.pridedex.source1.lib.model.stream.g1.InfoImpl;
import com.pridedex.source1.lib.model.stream.g3.StreamInfoItemImpl;

import java.util.List;

/**
 * A playlist with the first page of its videos.
 */
public class PlaylistInfoImpl extends InfoImpl {
    public List<StreamInfoItemImpl> items;

    public PlaylistInfoImpl(String url, String name, String id) {
        super(0, url, name, url, id);
    }
}
