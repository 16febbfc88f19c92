/*
 * Immutable event carrying the answer to a one-to-one call invitation.
 */
package com.tm.live.event;

/**
 * 1v1 通话邀请的处理结果，type 0 拒绝 1 接受
 */
public class OtooTalkEvent {

    private final int type;

    public OtooTalkEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
