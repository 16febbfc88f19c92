/*
 * Holds one blacklisted user's id, nickname and avatar as plain strings, with getters and setters
 * and no other logic.
 */
package com.tm.live.ui.mine.blackList;

/**
 * 黑名单中的用户（User.GetBlackList）
 */
public class BlackListBean {

    private String id;
    private String user_nicename;
    private String avatar;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
