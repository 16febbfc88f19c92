/*
 * Public-field holder for a user's home page: profile text, counters kept as strings, int flags,
 * and lists of photos, contributor avatars, followed avatars and gift icons. It and every nested
 * bean implement Serializable, so the whole object tree can be Java-serialized together.
 */
package com.tm.live.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户主页 User.GetUserHome
 */
public class UserBeanNew implements Serializable {

    public String id;
    public String user_nicename;
    public String signature;
    public String city;
    public String height;
    public String weight;
    public String xingzuo;
    public String jobs;
    public String last_login_time;
    public String per_jietong;
    public String fans;
    public String cost;
    public int online;
    public int star_anchor;
    public int showGift;
    public String isattention;
    public String autoDistance;
    public boolean isShowDistance;
    /**
     * Each nested element class also implements Serializable; an element type without it would
     * make serializing this object fail.
     */
    public List<PhotosBean> photos;
    public List<AvatarBean> contribute;
    public List<AvatarBean> followList;
    public List<GiftBean> mostCostlyGiftList;

    public static class PhotosBean implements Serializable {

        public String id;
        public String uid;
        public String img;

    }

    public static class AvatarBean implements Serializable {

        public String id;
        public String avatar;

    }

    public static class GiftBean implements Serializable {

        public String gifticon;

    }

}
