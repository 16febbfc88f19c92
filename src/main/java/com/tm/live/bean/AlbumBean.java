/*
 * Holds one album picture's id, owner uid and image address. It is Parcelable: the whole object is
 * written as a single JSON string with fastjson, and CREATOR parses that string back.
 */
package com.tm.live.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.JSON;

/**
 * 相册图片
 */
public class AlbumBean implements Parcelable {

    private String id;
    private String uid;
    private String img;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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

    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel in) {
            // Must read exactly the one string that writeToParcel wrote. The round trip depends on
            // every field having a getter/setter pair, which all three do.
            return JSON.parseObject(in.readString(), AlbumBean.class);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };

}
