/*
 * Describes one short video and its author, and crosses Android component boundaries as a
 * Parcelable by round-tripping through fastjson: writeToParcel writes the whole object as one JSON
 * string, and CREATOR parses that string back into a new VideoBean. Because of that, what survives
 * a parcel is whatever fastjson reads and writes through the getter and setter pairs, including
 * the nested UserinfoBean, which needs no Parcelable code of its own. Counters and flags are kept
 * as strings; only reviewstatus is an int.
 */
package com.tm.live.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.JSON;

/**
 * 短视频
 */
public class VideoBean implements Parcelable {

    private String id;
    private String uid;
    private String title;
    private String thumb;
    private String thumb_s;
    private String href;
    /**
     * likes, comments, shares and viewCount are strings, so callers must parse them before doing
     * arithmetic, and they stay null when the field was absent from the JSON.
     */
    private String likes;
    private String comments;
    private String shares;
    private String viewCount;
    private String islike;
    private String isstep;
    private String isattent;
    private String isauth;
    private String datetime;
    private String top;
    private String draft;
    private int reviewstatus;
    /**
     * Author details; fastjson fills this from the nested JSON object, and it stays null if that
     * object is missing.
     */
    private UserinfoBean userinfo;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb_s() {
        return thumb_s;
    }

    public void setThumb_s(String thumb_s) {
        this.thumb_s = thumb_s;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getShares() {
        return shares;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public String getIsstep() {
        return isstep;
    }

    public void setIsstep(String isstep) {
        this.isstep = isstep;
    }

    public String getIsattent() {
        return isattent;
    }

    public void setIsattent(String isattent) {
        this.isattent = isattent;
    }

    public String getIsauth() {
        return isauth;
    }

    public void setIsauth(String isauth) {
        this.isauth = isauth;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public int getReviewstatus() {
        return reviewstatus;
    }

    public void setReviewstatus(int reviewstatus) {
        this.reviewstatus = reviewstatus;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * Returns 0 because the parcel carries only a string, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    //以 json 形式写入 Parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored. A field added to this class crosses the parcel only if it has a getter
        // and setter that fastjson can use, since the JSON text is the whole payload.
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Reads back the single string that writeToParcel wrote, so both sides must keep this
     * one-string layout; the result is a fresh object, not the sender's instance.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), VideoBean.class);
        }

        @Override
        public VideoBean[] newArray(int size) {
            // Required by Parcelable for typed arrays; every entry starts null.
            return new VideoBean[size];
        }
    };

    /**
     * Author data nested in the video JSON, also reused by VideoInfoBean. It is not Parcelable
     * itself and travels only inside the enclosing JSON string.
     */
    public static class UserinfoBean {

        private String id;
        private String user_nicename;
        private String avatar;
        private String avatar_thumb;
        private String signature;
        private String cost;
        private String msg_yuyue;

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

        public String getAvatar_thumb() {
            return avatar_thumb;
        }

        public void setAvatar_thumb(String avatar_thumb) {
            this.avatar_thumb = avatar_thumb;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public String getMsg_yuyue() {
            return msg_yuyue;
        }

        public void setMsg_yuyue(String msg_yuyue) {
            this.msg_yuyue = msg_yuyue;
        }

        //列表里作者显示为昵称（MyVideoAdapter 的 "时间.作者"）
        @Override
        public String toString() {
            // A null nickname gives an empty string instead of the text null.
            return user_nicename == null ? "" : user_nicename;
        }

    }

}
