/*
 * Describes one conversion job: the source path, the target path and File, a command as a string
 * array and a duration. A done flag is flipped through setDone. Nothing here runs the command; the
 * class only carries state.
 */
package com.drasavik.downloadvideoappfree.core.myfile.entity;

import androidx.annotation.NonNull;

import java.io.File;

public class ConvertEntity {
    @NonNull private String oldPath;
    @NonNull private String newPath;
    /**
     * Not taken by the constructor, so it stays null until setTitle is called.
     */
    private String title;
    private int duration;
    @NonNull private String[] cmd;
    @NonNull private File newFile;
    private boolean isDone = false;
    public ConvertEntity(@NonNull String oldPath, @NonNull String newPath, @NonNull File newFile,@NonNull String[] cmd, int duration) {
        this.oldPath = oldPath;
        this.newPath = newPath;
        this.newFile = newFile;
        this.cmd = cmd;
        this.duration = duration;
    }
    public boolean isDone() {
        return isDone;
    }
    /**
     * Returns the array itself, so element changes made by a caller show up in this entity.
     */
    public String[] getCmd() {
        return cmd;
    }

    public int getDuration() {
        return duration;
    }

    public File getNewFile() {
        return newFile;
    }

    public String getNewPath() {
        return newPath;
    }
    public String getOldPath() {
        return oldPath;
    }

    public String getTitle() {
        return title;
    }

    public void setCmd(String[] cmd) {
        this.cmd = cmd;
    }
    public void setDone(boolean done) {
        isDone = done;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setNewFile(File newFile) {
        this.newFile = newFile;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }
    public void setOldPath(String oldPath) {
        this.oldPath = oldPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
