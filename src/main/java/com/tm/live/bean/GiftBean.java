package com.tm.live.bean;

/**
 * 礼物
 */
public class GiftBean {

    private String id;
    private String giftname;
    private String evensend;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getEvensend() {
        return evensend;
    }

    public void setEvensend(String evensend) {
        this.evensend = evensend;
    }

}
