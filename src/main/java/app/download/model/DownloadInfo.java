/*
 * Holds the mutable state of one download entry. This includes its URL, file name, path and type,
 * progress in bytes, pause and error flags, and a reference to either an okdownload DownloadTask
 * or an HLS playlist downloader. Identity rests only on the URL and file name: equals, hashCode
 * and compareTo read just these two fields. Each of these three methods therefore needs both
 * fields set first. Every other field is a plain value set and read through accessors, with no
 * checks or derived logic.
 */
package app.download.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import hls.M3u8Downloader;

import java.io.Serializable;
import java.math.BigInteger;

public class DownloadInfo implements Comparable<DownloadInfo>, Serializable {

    /**
     * Together with fileName, this is the entry's identity. Because the hash follows these mutable
     * fields, they must not change while the entry is a key in a hash-based collection.
     */
    private @NonNull
    String mUrl;
    private @NonNull
    String fileName;
    private int type;
    private String fileType;
    private int ID;
    private String thumb;
    private String filePath;
    private boolean isPrivateFolder;
    /**
     * Download mode flag. Only the value 1 marks a playlist download; any other value counts as
     * not segmented.
     */
    private int isM3u8File;
    private int isFinish;

    private M3u8Downloader playlistDownloader;
    private DownloadTask downloadTask;

    private BigInteger time;
    private long timeStart=0;
    /**
     * Starts as empty text, so getContentSize returns a non-null value even before setTotalSize is
     * called.
     */
    private @NonNull
    String mContentSize="";
    private long totalLength;
    private boolean isClickDialog;
    private boolean isCheck;
    private long currentOffset;
    private String mWebUrl;
    /**
     * A new entry counts as paused until setPaused(false) is called.
     */
    private boolean isPaused =true;
    private boolean isError;

    public void setExtension(String fileType){
        this.fileType = fileType;
    }

    public void setId(int ID) {
        this.ID = ID;
    }

    public void setStatus(int isFinish) {
        this.isFinish = isFinish;
    }

    public void setDownloadMode(int isM3u8File) {
        this.isM3u8File = isM3u8File;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public void setHlsDownloader(M3u8Downloader playlistDownloader) {
        this.playlistDownloader = playlistDownloader;
    }

    public void setThumbnail(String thumb) {
        this.thumb = thumb;
    }

    public void setStartTime(long timeStart) {
        this.timeStart = timeStart;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public void setDownloadType(int type) {
        this.type = type;
    }

    public void setTotalSize(@NonNull String contentSize) {
        mContentSize = contentSize;
    }

    public void setUrl(@NonNull String url) {
        mUrl = url;
    }

    public void setPageUrl(String mWebUrl) {
        this.mWebUrl = mWebUrl;
    }

    /**
     * Orders by file name first and uses the URL only to break a tie. For example, a.mp4 sorts
     * before b.mp4 whatever their URLs. Two entries compare as 0 exactly when equals returns true.
     */
    public int compareTo(@NonNull DownloadInfo comp) {
        int c = this.fileName.compareTo(comp.fileName);
        if (c == 0) {
            c = this.mUrl.compareTo(comp.mUrl);
        }
        return c;
    }

    /**
     * Progress, path, flags and downloader references are ignored. Two entries with the same file
     * name and URL are equal whatever state either is in.
     */
    public boolean equals(@Nullable Object o) {
        if (this==o) return true;
        if (o==null) return false;
        if (!(o instanceof DownloadInfo)) return false;
        DownloadInfo one = (DownloadInfo) o;
        return  this.fileName.equals(one.fileName) &&
                this.mUrl.equals(one.mUrl);
    }

    public long getCurrentOffset() {
        return currentOffset;
    }

    public DownloadTask getTask() {
        return downloadTask;
    }

    public @NonNull String getFileName() {
        return fileName;
    }

    public int hashCode() {
        // Mixes the same two fields equals uses, so equal entries always produce the same hash.
        return this.mUrl.hashCode()*31 + this.fileName.hashCode();
    }

    public String getFilePath(){
        return filePath;
    }

    public String getExtension(){
        return fileType;
    }


    public int getId(){
        return ID;
    }

    public int getDownloadMode() {
        return isM3u8File;
    }

    public M3u8Downloader getHlsDownloader() {
        return playlistDownloader;
    }

    public long getStartTime() {
        return timeStart;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public int getDownloadType() {
        return type;
    }

    public @NonNull String getContentSize() {
        return mContentSize;
    }

    public @NonNull String getUrl() {
        return mUrl;
    }

    public boolean getIsClickDialog() {
        return isClickDialog;
    }

    public boolean isFailed() {
        return isError;
    }

    // HLS downloads arrive as segments.
    public boolean isSegmented() {
        // getDownloadMode exposes the same raw value this test reads.
        return isM3u8File == 1;
    }

    /**
     * Shows the file name alone, leaving out the URL and all state.
     */
    public @NonNull String toString() {
        return fileName;
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Stores the absolute byte offset reached, not an increment. Divide it by getTotalLength for
     * the fraction done: for example, 250 of 1000 bytes is 0.25.
     */
    public void setProgress(long newOffset) {
        this.currentOffset = newOffset;
    }

    public void setTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    public void setIsError(boolean error) {
        isError = error;
    }

    /**
     * Renaming changes this entry's equality, hash and sort position.
     */
    public void setFileName(@NonNull String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}
