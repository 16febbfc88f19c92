/*
 * Holds one conversation row in public fields: ids, avatar, nickname, last message and time, an
 * int unread count and a boolean flag.
 */
package com.tm.live.bean;

/**
 * 私信会话列表项
 */
public class ChatUserBean {

    public String id;
    public String uid;
    public String avatar;
    public String user_nicename;
    public String lastMessage;
    public String lastTime;
    public int unReadCount;
    public boolean isauth;
}
