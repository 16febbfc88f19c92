/*
 * Carries a user's profile fields, all held as strings, between screens as a Parcelable. The
 * Parcel constructor reads the fields back in exactly the order writeToParcel writes them, so the
 * two lists must change together. CREATOR is what Android calls to rebuild an instance from a
 * Parcel.
 */
package com.tm.live.ui.mine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人主页资料（User.GetUserHome，Gson 按字段名解析），在 EditInfoActivity 之间以 Parcelable 传递
 */
public class MineBean implements Parcelable {

    /**
     * Field names double as the response keys, so renaming one stops it from being filled.
     */
    private String avatar_thumb;
    private String user_nicename;
    private String signature;
    /**
     * Counts such as fans and follows are kept as the strings that were sent, not as parsed
     * numbers.
     */
    private String fans;
    private String follows;
    private String praiseTotal;
    private String videoTotalCount;
    private String likeVideoTotalCount;
    /**
     * Kept as strings rather than booleans; the values are whatever the response sends.
     */
    private String isattention;
    private String isblack;
    private String account;
    private String sex;
    private String birthday;
    private String province;
    private String city;
    private String area;

    /**
     * Needed because declaring the Parcel constructor removes the implicit one. Gson also uses a
     * no-argument constructor when one exists.
     */
    public MineBean() {
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public void setAvatar_thumb(String avatar_thumb) {
        this.avatar_thumb = avatar_thumb;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getFollows() {
        return follows;
    }

    public void setFollows(String follows) {
        this.follows = follows;
    }

    public String getPraiseTotal() {
        return praiseTotal;
    }

    public void setPraiseTotal(String praiseTotal) {
        this.praiseTotal = praiseTotal;
    }

    public String getVideoTotalCount() {
        return videoTotalCount;
    }

    public void setVideoTotalCount(String videoTotalCount) {
        this.videoTotalCount = videoTotalCount;
    }

    public String getLikeVideoTotalCount() {
        return likeVideoTotalCount;
    }

    public void setLikeVideoTotalCount(String likeVideoTotalCount) {
        this.likeVideoTotalCount = likeVideoTotalCount;
    }

    public String getIsattention() {
        return isattention;
    }

    public void setIsattention(String isattention) {
        this.isattention = isattention;
    }

    public String getIsblack() {
        return isblack;
    }

    public void setIsblack(String isblack) {
        this.isblack = isblack;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Reads strictly in write order. A Parcel carries no field names, so swapping two lines here
     * would put, say, the nickname into the avatar field. A null written by writeString comes back
     * as null.
     */
    protected MineBean(Parcel in) {
        avatar_thumb = in.readString();
        user_nicename = in.readString();
        signature = in.readString();
        fans = in.readString();
        follows = in.readString();
        praiseTotal = in.readString();
        videoTotalCount = in.readString();
        likeVideoTotalCount = in.readString();
        isattention = in.readString();
        isblack = in.readString();
        account = in.readString();
        sex = in.readString();
        birthday = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
    }

    /**
     * A new field must be added both here and in the Parcel constructor, at the same position in
     * each.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar_thumb);
        dest.writeString(user_nicename);
        dest.writeString(signature);
        dest.writeString(fans);
        dest.writeString(follows);
        dest.writeString(praiseTotal);
        dest.writeString(videoTotalCount);
        dest.writeString(likeVideoTotalCount);
        dest.writeString(isattention);
        dest.writeString(isblack);
        dest.writeString(account);
        dest.writeString(sex);
        dest.writeString(birthday);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by name when unparceling. newArray lets it build
     * typed arrays of the bean.
     */
    public static final Creator<MineBean> CREATOR = new Creator<MineBean>() {
        @Override
        public MineBean createFromParcel(Parcel in) {
            return new MineBean(in);
        }

        @Override
        public MineBean[] newArray(int size) {
            return new MineBean[size];
        }
    };
}
