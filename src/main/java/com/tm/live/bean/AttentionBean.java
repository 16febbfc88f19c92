/*
 * Holds one list row: four String fields (id, avatar, nickname, signature) and five int fields,
 * each with a getter/setter pair.
 */
package com.tm.live.bean;

/**
 * 关注/粉丝列表项
 */
public class AttentionBean {

    private String id;
    private String avatar;
    private String user_nicename;
    private String signature;
    /**
     * The int fields default to 0 when never set, so a missing value reads the same as an explicit
     * 0.
     */
    private int sex;
    private int level;
    private int level_anchor;
    /**
     * isauth and isattention are ints, not booleans, so callers compare them with numbers.
     */
    private int isauth;
    private int isattention;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel_anchor() {
        return level_anchor;
    }

    public void setLevel_anchor(int level_anchor) {
        this.level_anchor = level_anchor;
    }

    public int getIsauth() {
        return isauth;
    }

    public void setIsauth(int isauth) {
        this.isauth = isauth;
    }

    public int getIsattention() {
        return isattention;
    }

    public void setIsattention(int isattention) {
        this.isattention = isattention;
    }

}
