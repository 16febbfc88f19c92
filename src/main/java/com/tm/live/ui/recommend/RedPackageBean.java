/*
 * Carries the four string fields of a watching task (id, name, seconds, coin amount) and lets the
 * bean be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and CREATOR is how the framework rebuilds
 * instances.
 */
package com.tm.live.ui.recommend;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPackageBean implements Parcelable {
    private String watchingTaskId;
    private String watchingName;
    private String watchingSeconds;
    private String watchingGiveCoin;

    public String getWatchingTaskId() {
    	return watchingTaskId;
    }

    public void setWatchingTaskId(String watchingTaskId) {
    	this.watchingTaskId = watchingTaskId;
    }

    public String getWatchingName() {
    	return watchingName;
    }

    public void setWatchingName(String watchingName) {
    	this.watchingName = watchingName;
    }

    public String getWatchingSeconds() {
    	return watchingSeconds;
    }

    public void setWatchingSeconds(String watchingSeconds) {
    	this.watchingSeconds = watchingSeconds;
    }

    public String getWatchingGiveCoin() {
    	return watchingGiveCoin;
    }

    public void setWatchingGiveCoin(String watchingGiveCoin) {
    	this.watchingGiveCoin = watchingGiveCoin;
    }

    /**
     * Returns 0 because the bean holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
    	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// The write order here (task id, name, seconds, coin) must match the read order in the
    	// Parcel constructor. Adding or reordering a field in only one place shifts every later
    	// value.
    	dest.writeString(this.watchingTaskId);
    	dest.writeString(this.watchingName);
    	dest.writeString(this.watchingSeconds);
    	dest.writeString(this.watchingGiveCoin);
    }

    public RedPackageBean() {
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them. A null field written as
     * null reads back as null.
     */
    protected RedPackageBean(Parcel in) {
    	this.watchingTaskId = in.readString();
    	this.watchingName = in.readString();
    	this.watchingSeconds = in.readString();
    	this.watchingGiveCoin = in.readString();
    }

    public static final Parcelable.Creator<RedPackageBean> CREATOR = new Parcelable.Creator<RedPackageBean>() {
        @Override
        public RedPackageBean createFromParcel(Parcel source) {
    		return new RedPackageBean(source);
    	}

        @Override
        public RedPackageBean[] newArray(int size) {
    		return new RedPackageBean[size];
    	}
    };
}
