/*
 * Ties one co-host's user id and stream addresses to the view objects that show that co-host. The
 * constructor fixes the id and the addresses, while the name and both views are attached later
 * with setters.
 */
package com.tm.live.bean;

import android.view.View;

import com.tm.live.custom.LinkMicView;

/**
 * 连麦用户：拉流/推流地址和所在的连麦窗口
 */
public class LinkMicBean {

    private String userid;
    private String playurl;
    private String pushurl;
    private String uname;
    /**
     * null until setView is called. The bean holds a reference to the view but does not create it.
     */
    private View view;
    private LinkMicView linkMicView;

    /**
     * userid, playurl and pushurl have no setters, so the values given here stay for the object's
     * lifetime.
     */
    public LinkMicBean(String userid, String playurl, String pushurl) {
        this.userid = userid;
        this.playurl = playurl;
        this.pushurl = pushurl;
    }

    public String getUserid() {
        return userid;
    }

    public String getPlayurl() {
        return playurl;
    }

    public String getPushurl() {
        return pushurl;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public LinkMicView getLinkMicView() {
        return linkMicView;
    }

    public void setLinkMicView(LinkMicView linkMicView) {
        this.linkMicView = linkMicView;
    }
}
