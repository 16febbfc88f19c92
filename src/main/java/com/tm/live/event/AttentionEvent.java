/*
 * Immutable event pairing a target user id with an int attention state, both fixed at
 * construction.
 */
package com.tm.live.event;

/**
 * 关注状态变化，isAttention 1 为已关注
 */
public class AttentionEvent {

    private final String touid;
    private final int isAttention;

    public AttentionEvent(String touid, int isAttention) {
        this.touid = touid;
        this.isAttention = isAttention;
    }

    public String getTouid() {
        return touid;
    }

    public int getIsAttention() {
        return isAttention;
    }

}
