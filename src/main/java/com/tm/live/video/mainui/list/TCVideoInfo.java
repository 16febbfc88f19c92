/*
 * Holds a short video's play data in public fields and carries it between components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them: six strings, then createTime as a long.
 */
package com.tm.live.video.mainui.list;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 短视频播放信息：播放地址、发布者和封面，交给 TCVodPlayerActivity 播放
 */
public class TCVideoInfo implements Parcelable {

    public String userid;
    public String nickname;
    public String headpic;
    public String fileid;
    public String frontcover;
    public String playurl;
    public long createTime;

    public TCVideoInfo() {
    }

    /**
     * The read order must match writeToParcel field for field; a new field has to go at the same
     * position in both methods, or every later value is read into the wrong field.
     */
    protected TCVideoInfo(Parcel in) {
        userid = in.readString();
        nickname = in.readString();
        headpic = in.readString();
        fileid = in.readString();
        frontcover = in.readString();
        playurl = in.readString();
        createTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userid);
        dest.writeString(nickname);
        dest.writeString(headpic);
        dest.writeString(fileid);
        dest.writeString(frontcover);
        dest.writeString(playurl);
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Used by Android to rebuild single objects and arrays from a parcel.
     */
    public static final Creator<TCVideoInfo> CREATOR = new Creator<TCVideoInfo>() {
        @Override
        public TCVideoInfo createFromParcel(Parcel in) {
            return new TCVideoInfo(in);
        }

        @Override
        public TCVideoInfo[] newArray(int size) {
            return new TCVideoInfo[size];
        }
    };
}
