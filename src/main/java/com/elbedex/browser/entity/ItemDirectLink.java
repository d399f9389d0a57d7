/*
 * A record of one directly downloadable file: its name, URL, size, a type code, an M3U8 flag, a
 * file-type string and a time value. It can move between Android components as a Parcelable;
 * CREATOR rebuilds it through the Parcel constructor, which must read fields in the same order
 * that writeToParcel writes them. Identity depends only on the URL, so links with the same address
 * but different names or sizes count as duplicates in sets and maps.
 */
package com.elbedex.browser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ItemDirectLink implements Serializable, Parcelable {

    private String fileType;
    private String name;
    private int fileSize;
    private String url;
    private int type;
    private boolean isM3u8File;
    private int time;

    public ItemDirectLink() {
    }

    /**
     * Reads in exactly the order that writeToParcel writes: name, url, fileSize, type, flag byte,
     * fileType, time. If one side is reordered without the other, every later field gets the wrong
     * bytes.
     */
    public ItemDirectLink(Parcel in) {
        name = in.readString();
        url = in.readString();
        fileSize = in.readInt();
        type = in.readInt();
        // Parcel has no boolean primitive here, so the flag travels as a byte where any nonzero
        // value means true.
        isM3u8File = in.readByte() != 0;
        fileType = in.readString();
        time = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(fileSize);
        dest.writeInt(type);
        dest.writeByte((byte) (isM3u8File ? 1 : 0));
        dest.writeString(fileType);
        dest.writeInt(time);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so there are no special contents to report.
        return 0;
    }

    /**
     * Android finds this factory by reflection, so it must stay public, static and named CREATOR.
     */
    public static final Creator<ItemDirectLink> CREATOR = new Creator<ItemDirectLink>() {
        @Override
        public ItemDirectLink createFromParcel(Parcel in) {
            return new ItemDirectLink(in);
        }

        @Override
        public ItemDirectLink[] newArray(int size) {
            return new ItemDirectLink[size];
        }
    };

    public boolean isM3u8File() {
        return this.isM3u8File;
    }

    public int getFileSize() {
        return this.fileSize;
    }

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object obj) {
        // Links are equal when their URLs match, ignoring case and surrounding whitespace. Any
        // other object, or a link without a URL, is not equal to a different link.
        if (this == obj) return true;
        if (!(obj instanceof ItemDirectLink)) return false;
        String otherUrl = ((ItemDirectLink) obj).getUrl();
        if (otherUrl == null || getUrl() == null) return false;
        return otherUrl.toLowerCase().trim().equals(getUrl().toLowerCase().trim());
    }

    @Override
    public int hashCode() {
        // Uses the same lowercase-and-trim form as equals, so equal links always share a hash. A
        // null URL hashes to 0.
        return getUrl() == null ? 0 : getUrl().toLowerCase().trim().hashCode();
    }

    public void setM3u8File(boolean isM3u8File) {
        this.isM3u8File = isM3u8File;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
