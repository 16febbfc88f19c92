/*
 * Describes one user: identity, avatar, profile text, counters, stats, a nested LiangBean and an
 * isauth flag, each with a getter/setter pair. Both Parcelable and toString go through fastjson.
 * writeToParcel stores the whole object as one JSON string, CREATOR parses it back, and toString
 * returns the same JSON text. LiveUserAdapter matches users by getId(), not getUid().
 */
package com.tm.live.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.JSON;

/**
 * 用户信息
 */
public class UserBean implements Parcelable {

    /**
     * id and uid are separate fields. LiveUserAdapter compares ids only, so a bean with just uid
     * filled cannot be found there.
     */
    private String id;
    private String uid;
    private String user_nicename;
    private String avatar;
    private String avatar_thumb;
    private String signature;
    /**
     * sex, level and level_anchor are ints and read 0 when never set, so "not given" and 0 look
     * the same.
     */
    private int sex;
    private int level;
    private int level_anchor;
    private LiangBean liang;
    private String city;
    private String province;
    /**
     * coin, fans and follows are Strings, so arithmetic needs parsing first.
     */
    private String coin;
    private String fans;
    private String follows;
    /**
     * height and weight are ints and read 0 when never set.
     */
    private int height;
    private int weight;
    private String xingzuo;
    /**
     * Kept as the raw string; no date parsing is done here.
     */
    private String last_login_time;
    private String per_jietong;
    private String pingjia_good;
    private String pingjia_bad;
    private String consumption;
    private String cost;
    private String jobs;
    private String lookMeTime;
    /**
     * An int that defaults to 0; its values are not interpreted in this class.
     */
    private int vip_state;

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel_anchor() {
        return level_anchor;
    }

    public void setLevel_anchor(int level_anchor) {
        this.level_anchor = level_anchor;
    }

    public LiangBean getLiang() {
        return liang;
    }

    public void setLiang(LiangBean liang) {
        this.liang = liang;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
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

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getXingzuo() {
        return xingzuo;
    }

    public void setXingzuo(String xingzuo) {
        this.xingzuo = xingzuo;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getPer_jietong() {
        return per_jietong;
    }

    public void setPer_jietong(String per_jietong) {
        this.per_jietong = per_jietong;
    }

    public String getPingjia_good() {
        return pingjia_good;
    }

    public void setPingjia_good(String pingjia_good) {
        this.pingjia_good = pingjia_good;
    }

    public String getPingjia_bad() {
        return pingjia_bad;
    }

    public void setPingjia_bad(String pingjia_bad) {
        this.pingjia_bad = pingjia_bad;
    }

    public String getConsumption() {
        return consumption;
    }

    public void setConsumption(String consumption) {
        this.consumption = consumption;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getJobs() {
        return jobs;
    }

    public void setJobs(String jobs) {
        this.jobs = jobs;
    }

    public String getLookMeTime() {
        return lookMeTime;
    }

    public void setLookMeTime(String lookMeTime) {
        this.lookMeTime = lookMeTime;
    }

    public int getVip_state() {
        return vip_state;
    }

    public void setVip_state(int vip_state) {
        this.vip_state = vip_state;
    }

    //是否认证主播，Java 以 getIsauth()/isIsauth() 两种写法读取
    private boolean isauth;

    public boolean getIsauth() {
        return isauth;
    }

    public boolean isIsauth() {
        return isauth;
    }

    public void setIsauth(boolean isauth) {
        this.isauth = isauth;
    }

    @Override
    public String toString() {
        // Returns the same JSON text that writeToParcel stores, so log output matches the parcel
        // contents.
        return JSON.toJSONString(this);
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

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            // Parses the one string written above. A nested liang object comes back as a new
            // LiangBean.
            return JSON.parseObject(in.readString(), UserBean.class);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    /**
     * Static nested class with only the implicit no-argument constructor and one getter/setter
     * pair, so it is written and read like the outer bean's other properties.
     */
    public static class LiangBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

}
