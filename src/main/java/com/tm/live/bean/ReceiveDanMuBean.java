/*
 * Holds a received bullet comment, with the sender name, the content and a votestotal string.
 */
package com.tm.live.bean;

/**
 * 收到的弹幕
 */
public class ReceiveDanMuBean {

    /**
     * Declared apart from the sender fields below. It is kept as a String and is not parsed here.
     */
    private String votestotal;

    public String getVotestotal() {
        return votestotal;
    }

    public void setVotestotal(String votestotal) {
        this.votestotal = votestotal;
    }

    //发弹幕的人和内容
    private String uname;
    private String content;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
