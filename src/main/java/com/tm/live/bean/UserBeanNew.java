package com.tm.live.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户主页 User.GetUserHome
 */
public class UserBeanNew implements Serializable {

    private String id;
    private String user_nicename;
    private String signature;
    private String city;
    private String height;
    private String weight;
    private String xingzuo;
    private String jobs;
    private String last_login_time;
    private String per_jietong;
    private String fans;
    private String cost;
    private int online;
    private int star_anchor;
    private int showGift;
    private String isattention;
    private String autoDistance;
    private boolean showDistance;
    private List<PhotosBean> photos;
    private List<AvatarBean> contribute;
    private List<AvatarBean> followList;
    private List<GiftBean> mostCostlyGiftList;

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

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getXingzuo() {
        return xingzuo;
    }

    public void setXingzuo(String xingzuo) {
        this.xingzuo = xingzuo;
    }

    public String getJobs() {
        return jobs;
    }

    public void setJobs(String jobs) {
        this.jobs = jobs;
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

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getStar_anchor() {
        return star_anchor;
    }

    public void setStar_anchor(int star_anchor) {
        this.star_anchor = star_anchor;
    }

    public int getShowGift() {
        return showGift;
    }

    public void setShowGift(int showGift) {
        this.showGift = showGift;
    }

    public String getIsattention() {
        return isattention;
    }

    public void setIsattention(String isattention) {
        this.isattention = isattention;
    }

    public String getAutoDistance() {
        return autoDistance;
    }

    public void setAutoDistance(String autoDistance) {
        this.autoDistance = autoDistance;
    }

    public boolean isShowDistance() {
        return showDistance;
    }

    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }

    public List<PhotosBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotosBean> photos) {
        this.photos = photos;
    }

    public List<AvatarBean> getContribute() {
        return contribute;
    }

    public void setContribute(List<AvatarBean> contribute) {
        this.contribute = contribute;
    }

    public List<AvatarBean> getFollowList() {
        return followList;
    }

    public void setFollowList(List<AvatarBean> followList) {
        this.followList = followList;
    }

    public List<GiftBean> getMostCostlyGiftList() {
        return mostCostlyGiftList;
    }

    public void setMostCostlyGiftList(List<GiftBean> mostCostlyGiftList) {
        this.mostCostlyGiftList = mostCostlyGiftList;
    }

    public static class PhotosBean implements Serializable {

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

    }

    public static class AvatarBean implements Serializable {

        private String id;
        private String avatar;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

    }

    public static class GiftBean implements Serializable {

        private String gifticon;

        public String getGifticon() {
            return gifticon;
        }

        public void setGifticon(String gifticon) {
            this.gifticon = gifticon;
        }

    }

}
