/*
 * Holds the video file and cover file for one upload, together with the names to use for them. The
 * files are fixed when the object is built, while the names can still be changed later.
 */
package com.tm.live.bean;

import java.io.File;

/**
 * 短视频上传：视频与封面文件及上传后的文件名
 */
public class UploadBean {

    private File videoFile;
    private String videoName;
    private File coverFile;
    private String coverPicName;

    /**
     * The files have no setters, so they stay the ones given here. The names can still be
     * replaced.
     */
    public UploadBean(File videoFile, String videoName, File coverFile, String coverPicName) {
        this.videoFile = videoFile;
        this.videoName = videoName;
        this.coverFile = coverFile;
        this.coverPicName = coverPicName;
    }

    public File getVideoFile() {
        return videoFile;
    }

    public File getCoverFile() {
        return coverFile;
    }

    public String getVideoName() {
        return videoName;
    }

    /**
     * Lets the upload name be changed after construction without touching the File.
     */
    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getCoverPicName() {
        return coverPicName;
    }

    public void setCoverPicName(String coverPicName) {
        this.coverPicName = coverPicName;
    }
}
