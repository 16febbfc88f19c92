/*
 * Immutable; img is set once in the constructor.
 */
package com.tm.live.event;

/**
 * 相册选中了一张图片
 */
public class AlbumEvent {

    private final String img;

    public AlbumEvent(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

}
