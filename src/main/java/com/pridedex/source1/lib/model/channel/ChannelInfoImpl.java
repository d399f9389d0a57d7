package com.pridedex.source1.lib.model.channel;

import com.pridedex.source1.lib.model.stream.g1.InfoImpl;
import com.pridedex.source1.lib.model.stream.g3.StreamInfoItemImpl;

import java.util.List;

/**
 * A channel with its avatar and the first page of its videos.
 */
public class ChannelInfoImpl extends InfoImpl {
    public String avatarUrl;
    public List<StreamInfoItemImpl> items;

    public ChannelInfoImpl(String url, String name, String id) {
        super(0, url, name, url, id);
    }
}
