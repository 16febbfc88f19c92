/*
 * Immutable event carrying the id of a short video that was deleted.
 */
package com.tm.live.event;

/**
 * 短视频被删除
 */
public class VideoRemoveEvent {

    private final String videoId;

    public VideoRemoveEvent(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

}
