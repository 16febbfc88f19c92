/*
 * Describes one live room and its anchor: ids, names, images, stream fields, counts and type
 * values, each with a getter/setter pair. It is Parcelable through a single JSON string, so it can
 * travel between screens as one object. NearLiveAdapter reads the uid, thumb and user_nicename
 * from it.
 */
package com.tm.live.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.JSON;

/**
 * 直播间/主播
 */
public class LiveBean implements Parcelable {

    private String uid;
    private String user_nicename;
    private String avatar;
    private String thumb;
    private String signature;
    private String city;
    private String stream;
    private String pull;
    /**
     * nums is a String, while online, type and level_anchor are ints. Callers treat them
     * differently, and the int fields read 0 when never set.
     */
    private String nums;
    private int online;
    private int type;
    /**
     * type_val is text that goes with the int type; neither field is checked against the other
     * here.
     */
    private String type_val;
    private int level_anchor;
    private String goodnum;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getPull() {
        return pull;
    }

    public void setPull(String pull) {
        this.pull = pull;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getType_val() {
        return type_val;
    }

    public void setType_val(String type_val) {
        this.type_val = type_val;
    }

    public int getLevel_anchor() {
        return level_anchor;
    }

    public void setLevel_anchor(int level_anchor) {
        this.level_anchor = level_anchor;
    }

    public String getGoodnum() {
        return goodnum;
    }

    public void setGoodnum(String goodnum) {
        this.goodnum = goodnum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    //以 json 形式写入 Parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<LiveBean> CREATOR = new Creator<LiveBean>() {
        @Override
        public LiveBean createFromParcel(Parcel in) {
            // Reads back the one JSON string written above. Any field added later needs a
            // getter/setter pair to survive the round trip.
            return JSON.parseObject(in.readString(), LiveBean.class);
        }

        @Override
        public LiveBean[] newArray(int size) {
            return new LiveBean[size];
        }
    };

}
