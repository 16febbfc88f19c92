/*
 * Holds one chat line: sender id and nickname, content, an int type and level, and two decoration
 * strings. All of these are exposed through getter/setter pairs.
 */
package com.tm.live.bean;

/**
 * 直播间聊天消息，type 2 为送礼消息
 */
public class LiveChatBean {

    private String id;
    private String user_nicename;
    private String content;
    /**
     * type and level are ints and default to 0, so a message with no type reads as type 0.
     */
    private int type;
    private int level;
    private String liangName;
    private String vipType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLiangName() {
        return liangName;
    }

    public void setLiangName(String liangName) {
        this.liangName = liangName;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    @Override
    public String toString() {
        // Shows id, nickname, content and type only. level, liangName and vipType are left out of
        // log output.
        return "LiveChatBean{id=" + id + ", user_nicename=" + user_nicename + ", content=" + content + ", type=" + type + "}";
    }

}
