/*
 * Holds one incoming gift event: the sender's uid, name, avatar, level and decoration strings,
 * plus the gift name, icon, animation file, animation time, type and votestotal. Each field has a
 * getter/setter pair. The ints default to 0 and the Strings default to null until set.
 */
package com.tm.live.bean;

/**
 * 直播间收到的礼物消息，type 2 为豪华礼物
 */
public class ReceiveGiftBean {

    private String uid;
    private String uname;
    private String uhead;
    private int level;
    private String liangName;
    private String vipType;
    private String giftname;
    private String gifticon;
    /**
     * swf and swftime come as a pair: a file reference and an int time. Nothing here checks that
     * they agree.
     */
    private String swf;
    private int swftime;
    private int type;
    /**
     * votestotal is text, like in ReceiveDanMuBean, so callers convert it if they need a number.
     */
    private String votestotal;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUhead() {
        return uhead;
    }

    public void setUhead(String uhead) {
        this.uhead = uhead;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLiangName() {
        return liangName;
    }

    public void setLiangName(String liangName) {
        this.liangName = liangName;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getGifticon() {
        return gifticon;
    }

    public void setGifticon(String gifticon) {
        this.gifticon = gifticon;
    }

    public String getSwf() {
        return swf;
    }

    public void setSwf(String swf) {
        this.swf = swf;
    }

    public int getSwftime() {
        return swftime;
    }

    public void setSwftime(int swftime) {
        this.swftime = swftime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVotestotal() {
        return votestotal;
    }

    public void setVotestotal(String votestotal) {
        this.votestotal = votestotal;
    }

}
