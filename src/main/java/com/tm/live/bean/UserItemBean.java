/*
 * Mutable pair of a display name and an int picId, each behind a plain getter and setter with no
 * checks.
 */
package com.tm.live.bean;

/**
 * 个人中心条目
 */
public class UserItemBean {

    private String name;
    private int picId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }

}
