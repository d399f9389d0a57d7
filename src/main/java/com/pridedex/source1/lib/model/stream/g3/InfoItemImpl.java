package com.pridedex.source1.lib.model.stream.g3;

import com.pridedex.source1.lib.model.stream.g4.InfoType;

/**
 * One entry of a result list: what it is (stream, playlist, channel), where, its name and
 * thumbnail.
 */
public class InfoItemImpl {
    public final InfoType infoType;
    public final int serviceId;
    public final String url;
    public final String name;
    public final String originalUrl;
    public String thumbnailUrl;

    public InfoItemImpl(InfoType infoType, int serviceId, String url, String name, String originalUrl) {
        this.infoType = infoType;
        this.serviceId = serviceId;
        this.url = url;
        this.name = name;
        this.originalUrl = originalUrl;
    }
}
