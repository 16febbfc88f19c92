/*
 * Holds one gift's id, name, icon, evensend value and price, all as public String fields.
 */
package com.tm.live.bean;

/**
 * 礼物
 */
public class GiftBean {

    public String id;
    public String giftname;
    public String evensend;
    public String gifticon;
    /**
     * 价格（钻石）
     */
    public String needcoin;
}
