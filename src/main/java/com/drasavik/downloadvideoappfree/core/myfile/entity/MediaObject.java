/*
 * Base model for a media file, shared by the audio and video entities: id, title, path, thumbnail,
 * size, modification time, played time and two selection flags. It can be serialized, parceled and
 * shallowly cloned. Static comparators sort by title, modification time, size or played time
 * through the getters, so titles are compared in their decoded, non-null form. Equality matches on
 * path and title, and only against AudioEntity instances.
 */
package com.drasavik.downloadvideoappfree.core.myfile.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Comparator;

public class MediaObject implements Serializable, Parcelable, Cloneable {
    
    /**
     * Fixed so a stored serialized form stays readable after recompiling, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    public String uuid = "";
    protected String id;
    protected String title;
    protected String path;
    public String imageThumb;
    protected boolean isAddPlaylist;
    private int playedTime;
    private boolean check = false;

    protected long fileSize;
    protected long timeModified;

    public String ImageThumb() {
        return imageThumb;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return equals(o, false);
    }

    public boolean getCheck() {
        return check;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getId() {
        return id;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public String getPath() {
        // Null or empty reads as "", so callers such as equals can call String methods on the
        // result without a null check.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path;
    }

    public int getPlayedTime() {
        return playedTime;
    }

    public long getTimeModified() {
        return timeModified;
    }

    /**
     * A null or empty title reads as "Unknow". Otherwise HTML markup is decoded, e.g. "Tom &amp;
     * Jerry" becomes "Tom & Jerry". Sorting and equals use this decoded form.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return "Unknow";
        }
        return Html.fromHtml(title).toString();
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isAddPlaylist() {
        return isAddPlaylist;
    }

    public void setAddPlaylist(boolean addPlaylist) {
        isAddPlaylist = addPlaylist;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
    
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    
    public void setId(String id) {
        this.id = id;
    }

    public void setImageThumb(String thumb_path) {
        imageThumb = thumb_path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlayedTime(int playedTime) {
        this.playedTime = playedTime;
    }

    public void setTimeModified(long timeModified) {
        this.timeModified = timeModified;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.imageThumb);
        dest.writeString(this.path);
        dest.writeLong(this.timeModified);
        dest.writeLong(this.fileSize);
        dest.writeByte((byte) (this.isAddPlaylist ? 1 : 0));
    }

    public MediaObject(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.imageThumb = in.readString();
        this.path = in.readString();
        this.timeModified = in.readLong();
        this.fileSize = in.readLong();
        this.isAddPlaylist = in.readByte() != 0;
    }

    public static final Creator<MediaObject> CREATOR = new Creator<MediaObject>() {
        @Override
        public MediaObject createFromParcel(Parcel source) {
            return new MediaObject(source);
        }

        @Override
        public MediaObject[] newArray(int size) {
            return new MediaObject[size];
        }
    };

    public static Comparator<MediaObject> NameComparatorAscending = new Comparator<MediaObject>() {

        @Override
        public int compare(MediaObject o1, MediaObject o2) {
            // Upper-casing both titles makes the order ignore case, e.g. "abc" and "ABC" compare
            // equal.
            String tv1 = o1.getTitle().toUpperCase();
            String tv2 = o2.getTitle().toUpperCase();

            // ascending order
            return tv1.compareTo(tv2);
        }
    };

    public static Comparator<MediaObject> NameComparatorDescending = new Comparator<MediaObject>() {

        @Override
        public int compare(MediaObject o1, MediaObject o2) {
            String tv1 = o1.getTitle().toUpperCase();
            String tv2 = o2.getTitle().toUpperCase();

            // descending order
            return tv2.compareTo(tv1);
        }
    };

    public static Comparator<MediaObject> DateComparatorAscending = new Comparator<MediaObject>() {

        @Override
        public int compare(MediaObject o1, MediaObject o2) {
            long tv1 = o1.getTimeModified();
            long tv2 = o2.getTimeModified();

            // Compares tv2 against tv1, so the larger timeModified sorts first, e.g. 200 before
            // 100.
            return Long.compare(tv2, tv1);
        }
    };

    public static Comparator<MediaObject> DateComparatorDescending = new Comparator<MediaObject>() {

        @Override
        public int compare(MediaObject o1, MediaObject o2) {
            long tv1 = o1.getTimeModified();
            long tv2 = o2.getTimeModified();

            // Compares tv1 against tv2, so the smaller timeModified sorts first.
            return Long.compare(tv1, tv2);
        }
    };

    public static Comparator<MediaObject> SizeComparatorAscending = new Comparator<MediaObject>() {

        @Override
        public int compare(MediaObject o1, MediaObject o2) {
            long tv1 = o1.getFileSize();
            long tv2 = o2.getFileSize();

            // The larger fileSize sorts first, e.g. 5000 before 1200.
            return Long.compare(tv2, tv1);
        }
    };

    public static Comparator<MediaObject> SizeComparatorDescending = new Comparator<MediaObject>() {

        @Override
        public int compare(MediaObject o1, MediaObject o2) {
            long tv1 = o1.getFileSize();
            long tv2 = o2.getFileSize();

            // The smaller fileSize sorts first.
            return Long.compare(tv1, tv2);
        }
    };

    public static Comparator<MediaObject> PlayedTimeComparatorAscending = new Comparator<MediaObject>() {

        @Override
        public int compare(MediaObject lhs, MediaObject rhs) {
            int time1 = lhs.getPlayedTime();
            int time2 = rhs.getPlayedTime();

            // The result is positive when rhs has the higher count, which puts the most-played
            // item first, e.g. 7 before 3.
            return time2 - time1;
        }
    };
    
    public MediaObject() {

    }

    public MediaObject(String id, String title,String thumb_path, String path) {
        this.id = id;
        // Stored raw; decoding and the "Unknow" fallback happen only in getTitle.
        this.title = title;
        this.imageThumb = thumb_path;
        this.path = path;
    }

    /**
     * Compares this object's normalized path and decoded title with those of an AudioEntity; any
     * other type, including VideoEntity or a plain MediaObject, is unequal. A match sets
     * isAddPlaylist on this object, so equals has a side effect. For example, list.contains(song)
     * calls song.equals on each element and flags song itself when one matches.
     */
    public boolean equals(Object o, boolean recursiveVideoObjCheck) {
        if (o == null) {
            return false;
        } else {
            String strPath = getPath();
            String strTitle = getTitle();

            if (o instanceof AudioEntity) {
                AudioEntity oMO = (AudioEntity) o;
                String oStrPath = oMO.getPath();
                String oStrTitle = oMO.getTitle();
                // Both sides come from getPath and getTitle, so a null path equals an empty one
                // and a null title equals a literal "Unknow".
                boolean isSamePath = strPath.equals(oStrPath);
                boolean isSameTitle = strTitle.equals(oStrTitle);

                if (isSameTitle && isSamePath) {
                    isAddPlaylist = true;
                    return true;
                } else
                    return false;
            } else
                return false;
        }
    }
}
