/*
 * Describes one segment of a stream that starts startTimeSeconds into it; the preview URL, channel
 * name and URL are optional and stay null until set.
 */
package com.pridedex.source1.lib.model.stream.g4;

public class StreamSegmentImpl {

    private String title;
    private int startTimeSeconds;
    private String previewUrl = null;
    private String channelName;
    /**
     * url is public but also has a getter and setter, so it can be changed either way with no
     * check.
     */
    public String url;

    /**
     * Only title and start time are required, and a negative start time is accepted as given.
     */
    public StreamSegmentImpl(String title, int startTimeSeconds) {
        this.title = title;
        this.startTimeSeconds = startTimeSeconds;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getStartTimeSeconds() {
        return startTimeSeconds;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setStartTimeSeconds(int startTimeSeconds) {
        this.startTimeSeconds = startTimeSeconds;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
