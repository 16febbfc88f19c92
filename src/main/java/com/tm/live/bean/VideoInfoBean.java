/*
 * Holds video detail data: a subset of VideoBean's fields (uid, href, islike, likes, shares) as
 * strings, with the author in the same VideoBean.UserinfoBean type, so author data is read the
 * same way from either bean. Unlike VideoBean, it implements neither Parcelable nor Serializable.
 * likes and shares are strings, so callers must parse them before counting.
 */
package com.tm.live.bean;

/**
 * 短视频详情
 */
public class VideoInfoBean {

    private String uid;
    private String href;
    private String islike;
    private String likes;
    private String shares;
    private VideoBean.UserinfoBean userinfo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getShares() {
        return shares;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }

    public VideoBean.UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(VideoBean.UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

}
