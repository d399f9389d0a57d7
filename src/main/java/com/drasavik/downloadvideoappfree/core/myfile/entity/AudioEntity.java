/*
 * Holds one audio track's metadata on top of the shared media fields, plus download state such as
 * link, total length, task id and flags. It travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must list the same seven values in the same order, and
 * CREATOR rebuilds instances through that constructor. The display getters substitute "<Unknow>"
 * for a missing artist or album.
 */
package com.drasavik.downloadvideoappfree.core.myfile.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AudioEntity extends MediaObject {

	private String artist;
	private String timeSong;
	private String albumName;
	/**
	 * Stored as given; getTimeCount returns it multiplied by 1000.
	 */
	private long timeCount;
	private String strLinkDownload;
	private boolean downloadable;
	private long totalLength;
	private String licence;
	private String filePath;
	private int taskId;
	private boolean redirect;
	public AudioEntity(){
		
	}
	
	public AudioEntity(String artist, String timeSong, String albumName,
			long timeCount) {
		super();
		this.artist = artist;
		this.timeSong = timeSong;
		this.albumName = albumName;
		this.timeCount = timeCount;
	}

	public AudioEntity(String id, String title, String imageThumb, String path,
			String artist, String timeSong, String albumName, long timeCount) {
		super(id, title, imageThumb, path);
		this.artist = artist;
		this.timeSong = timeSong;
		this.albumName = albumName;
		this.timeCount = timeCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads in exactly the order writeToParcel writes. The no-argument base constructor runs
	 * first, so id, fileSize, timeModified, taskId, filePath and the other fields not read here
	 * stay at their defaults.
	 */
	public AudioEntity(Parcel source) {
		artist = source.readString();
		path = source.readString();
		title = source.readString();
		imageThumb = source.readString();
		albumName = source.readString();
		timeCount = source.readLong();
		strLinkDownload = source.readString();
	}

	public static final Parcelable.Creator<AudioEntity> CREATOR = new Parcelable.Creator<AudioEntity>() {
		@Override
		public AudioEntity createFromParcel(Parcel source) {
			return new AudioEntity(source);
		}

		@Override
		public AudioEntity[] newArray(int size) {
			return new AudioEntity[size];
		}
	};

	public String getAlbumName() {
		// TextUtils.isEmpty covers both null and "", so this getter never returns null.
		if (TextUtils.isEmpty(albumName)) {
			return "<Unknow>";
		}
		return albumName;
	}

	public String getArtistName() {
		if (TextUtils.isEmpty(artist)) {
			return "<Unknow>";
		}
		return artist;
	}
	
	public String getStrLinkDownload() {
		return strLinkDownload;
	}


	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}


	public void setLicence(String licence) {
		this.licence = licence;
	}

	public long getTimeCount() {
		// Scales on every read, e.g. a stored 215 comes back as 215000, while setTimeCount stores
		// the raw value.
		return timeCount * 1000;
	}

	public String getTimeSong() {
		return timeSong;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(artist);
		dest.writeString(path);
		dest.writeString(title);
		dest.writeString(imageThumb);
		dest.writeString(albumName);
		dest.writeLong(timeCount);
		dest.writeString(strLinkDownload);
	}

	
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}
	

	public void setStrLinkDownload(String strLinkDownload) {
		this.strLinkDownload = strLinkDownload;
	}

	public void setTimeCount(long timeCount) {
		this.timeCount = timeCount;
	}

	public void setTimeSong(String timeSong) {
		this.timeSong = timeSong;
	}

	public boolean isDownloadable() {
		return downloadable;
	}

	public void setDownloadable(boolean downloadable) {
		this.downloadable = downloadable;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}


	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setRedirect(boolean redirect) {
		this.redirect = redirect;
	}

	/**
	 * Shared sentinel with id "-1" and timeCount -1. getTimeCount gives -1000, the artist and
	 * album getters give "<Unknow>", and getTitle gives "Unknow".
	 */
	public static final AudioEntity EMPTY_SONG = new AudioEntity("-1", "", "",
			"", "", "", "", -1);

}
