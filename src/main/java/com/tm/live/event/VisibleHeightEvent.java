/*
 * Immutable event carrying the new visible height of the live room.
 */
package com.tm.live.event;

/**
 * 直播间可见区域高度变化（软键盘弹出/收起）
 */
public class VisibleHeightEvent {

    private final int visibleHeight;

    public VisibleHeightEvent(int visibleHeight) {
        this.visibleHeight = visibleHeight;
    }

    public int getVisibleHeight() {
        return visibleHeight;
    }

}
