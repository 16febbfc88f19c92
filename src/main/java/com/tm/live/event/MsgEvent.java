/*
 * Splits its data in two: status, content, sender id, avatar and nickname are final and set by the
 * constructor, while cost, signature, liveBean and type are filled in later through setters.
 */
package com.tm.live.event;

import com.tm.live.bean.LiveBean;

/**
 * 极光IM收到的 1v1 通话消息，status 1/4 为来电邀请；type 1 为点击通知进入
 */
public class MsgEvent {

    private final int status;
    private final String content;
    private final String from;
    private final String avatar;
    private final String user_nicename;
    /**
     * Unset until a setter runs: null for the object fields, 0 for type.
     */
    private String cost;
    private String signature;
    private LiveBean liveBean;
    private int type;

    /**
     * @param jim 收到消息的 im.JIM（订阅者不读取）
     */
    public MsgEvent(int status, String content, String from, String avatar, String user_nicename, Object jim) {
        // The jim argument is not stored anywhere, so nothing can read it back from the event.
        this.status = status;
        this.content = content;
        this.from = from;
        this.avatar = avatar;
        this.user_nicename = user_nicename;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getFrom() {
        return from;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public LiveBean getLiveBean() {
        return liveBean;
    }

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
