/*
 * Holds one user entry parsed by fastjson from the server's JSON and can be passed through a
 * Parcel. The adapter treats an isattention of "1" as followed, and the activity writes "1" or "0"
 * when the user toggles. The Parcel constructor reads the fields in the same fixed order that
 * writeToParcel writes them.
 */
package com.tm.live.ui.followRecommend;

import android.os.Parcel;
import android.os.Parcelable;

public class FollowRecommendBean implements Parcelable {
    private String id;
    private String user_nicename;
    private String avatar;
    private String uid;
    private String signature;
    private String isattention;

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

    /**
     * A null uid is returned as "", so the adapter's equals checks against the logged-in uid never
     * run on null.
     */
    public String getUid() {
        if (uid == null){
            return "";
        }
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getIsattention() {
        return isattention;
    }

    public void setIsattention(String isattention) {
        this.isattention = isattention;
    }

    public FollowRecommendBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is user_nicename, avatar, uid, id, signature, isattention, which differs
     * from the declaration order. The Parcel constructor must read in exactly this order, so a new
     * field has to be added at the same place in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_nicename);
        dest.writeString(this.avatar);
        dest.writeString(this.uid);
        dest.writeString(this.id);
        dest.writeString(this.signature);
        dest.writeString(this.isattention);
    }

    protected FollowRecommendBean(Parcel in) {
        this.user_nicename = in.readString();
        this.avatar = in.readString();
        this.uid = in.readString();
        this.id = in.readString();
        this.signature = in.readString();
        this.isattention = in.readString();
    }

    /**
     * The Parcelable protocol uses this to rebuild single beans and arrays of them from a Parcel.
     */
    public static final Creator<FollowRecommendBean> CREATOR = new Creator<FollowRecommendBean>() {
        @Override
        public FollowRecommendBean createFromParcel(Parcel source) {
            return new FollowRecommendBean(source);
        }

        @Override
        public FollowRecommendBean[] newArray(int size) {
            return new FollowRecommendBean[size];
        }
    };
}
