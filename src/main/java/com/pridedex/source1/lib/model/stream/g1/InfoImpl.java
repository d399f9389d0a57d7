package com.pridedex.source1.lib.model.stream.g1;

/**
 * What every extractor result has: the service, its URL (as asked and as found), name and id.
 */
public class InfoImpl {
    public final int serviceId;
    public final String url;
    public final String name;
    public final String originalUrl;
    public final String id;

    public InfoImpl(int serviceId, String url, String name, String originalUrl, String id) {
        this.serviceId = serviceId;
        this.url = url;
        this.name = name;
        this.originalUrl = originalUrl;
        this.id = id;
    }
}
