/*
 * Summarizes one stream for list display, for example as a related item. The constructor tags it
 * as InfoType.STREAM for InfoItemImpl, stores its metadata in final fields and derives the
 * view-count and duration text once with the same Utils calls that StreamInfoImpl uses.
 */
package com.pridedex.source1.lib.model.stream.g3;

import com.pridedex.source1.common.util.Utils;
import com.pridedex.source1.lib.model.stream.g4.InfoType;
import com.pridedex.source1.lib.model.stream.g4.StreamTypeImpl;

public class StreamInfoItemImpl extends InfoItemImpl {

    public final StreamTypeImpl streamType;
    public final String uploaderName;
    public final String textualUploadDate;
    public final long viewCount;
    public final String viewCountText;
    public final long duration;
    public final String durationText;
    public final String uploaderUrl;
    public final boolean uploaderVerified;

    public StreamInfoItemImpl(int serviceId, String url, String name,
                              String originalUrl, StreamTypeImpl streamType,
                              String uploaderName, String textualUploadDate,
                              long viewCount, long duration, String uploaderUrl, boolean uploaderVerified) {
        // The type is fixed here, so this constructor cannot create a stream item with another
        // InfoType.
        super(InfoType.STREAM, serviceId, url, name, originalUrl);
        this.streamType = streamType;
        this.uploaderName = uploaderName;
        this.textualUploadDate = textualUploadDate;
        this.viewCount = viewCount;
        this.duration = duration;
        this.uploaderUrl = uploaderUrl;
        this.uploaderVerified = uploaderVerified;
        viewCountText = Utils.formatNumberYoutube(viewCount);
        // As in StreamInfoImpl, duration is multiplied by 1000L first, so 45 reaches
        // milliSecondsToTimer as 45000; durations above Long.MAX_VALUE / 1000 wrap around.
        durationText = Utils.milliSecondsToTimer(duration * 1000L);
    }
}
