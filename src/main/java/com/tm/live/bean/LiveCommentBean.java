/*
 * Holds one review: the reviewer's avatar and nickname plus a list of review strings. It is
 * Parcelable by writing the whole object as one fastjson string and parsing it back in CREATOR.
 */
package com.tm.live.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.JSON;
import java.util.List;

/**
 * 用户评价
 */
public class LiveCommentBean implements Parcelable {

    private String avatar;
    private String user_nicename;
    /**
     * Can be null when never set. The getter returns the stored list itself, so changes a caller
     * makes are shared with the bean.
     */
    private List<String> pingjia;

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

    public List<String> getPingjia() {
        return pingjia;
    }

    public void setPingjia(List<String> pingjia) {
        this.pingjia = pingjia;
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

    public static final Creator<LiveCommentBean> CREATOR = new Creator<LiveCommentBean>() {
        @Override
        public LiveCommentBean createFromParcel(Parcel in) {
            // Parses the single string that writeToParcel wrote. The list comes back as a new list
            // built by the parser.
            return JSON.parseObject(in.readString(), LiveCommentBean.class);
        }

        @Override
        public LiveCommentBean[] newArray(int size) {
            return new LiveCommentBean[size];
        }
    };

}
