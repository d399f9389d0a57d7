/*
 * Extends the shared media model with video display fields: size, date and duration as ready-made
 * strings, another time string, and pixel width and height. It is parceled with its own layout,
 * which carries path and title but not the base id, thumbnail, size, modification time or playlist
 * flag. Those come back at their defaults when CREATOR rebuilds an instance.
 */
package com.drasavik.downloadvideoappfree.core.myfile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoEntity extends MediaObject {
    private String videoSize;
    private String videoDate;
    private String videoDuration;
    private String timeVideo;
    private int width;
    private int height;

    @Override
    public int describeContents() {
        return 0;
    }

    public int getHeight() {
        return height;
    }

    public String getTimeVideo() {
        return timeVideo;
    }

    public String getVideoDate() {
        return videoDate;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTimeVideo(String timeVideo) {
        this.timeVideo = timeVideo;
    }

    public void setVideoDate(String videoDate) {
        this.videoDate = videoDate;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.title);
        dest.writeString(this.videoSize);
        dest.writeString(this.videoDate);
        dest.writeString(this.videoDuration);
        dest.writeString(this.timeVideo);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    public VideoEntity() {
    }

    /**
     * The no-argument base constructor runs first, so base fields left out of the parcel keep
     * their initial values, e.g. uuid stays "" and id stays null.
     */
    public VideoEntity(Parcel in) {
        this.path = in.readString();
        this.title = in.readString();
        this.videoSize = in.readString();
        this.videoDate = in.readString();
        this.videoDuration = in.readString();
        this.timeVideo = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Parcelable.Creator<VideoEntity> CREATOR = new Parcelable.Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel source) {
            return new VideoEntity(source);
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };

}
