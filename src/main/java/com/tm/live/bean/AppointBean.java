/*
 * Plain holder for one record's id, user uid, avatar and nickname, each a String exposed through a
 * getter/setter pair.
 */
package com.tm.live.bean;

/**
 * 预约记录
 */
public class AppointBean {

    /**
     * Every field is null until it is set.
     */
    private String id;
    private String uid;
    private String avatar;
    private String user_nicename;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

}
