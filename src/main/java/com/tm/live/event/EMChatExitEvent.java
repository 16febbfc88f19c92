/*
 * Immutable event carrying the last message's content and time, the other user's id and an unread
 * count, all fixed at construction and read through getters.
 */
package com.tm.live.event;

/**
 * 退出私信时的最后一条消息
 */
public class EMChatExitEvent {

    private final String content;
    private final String msgTime;
    private final String touid;
    private final int unReadCount;

    public EMChatExitEvent(String content, String msgTime, String touid, int unReadCount) {
        this.content = content;
        this.msgTime = msgTime;
        this.touid = touid;
        this.unReadCount = unReadCount;
    }

    public String getContent() {
        return content;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getTouid() {
        return touid;
    }

    public int getUnReadCount() {
        return unReadCount;
    }
}
