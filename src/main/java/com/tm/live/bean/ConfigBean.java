/*
 * Holds app-wide settings: display names, two string arrays, share texts, a tip text, a charge
 * amount and a customer entry. Each getter/setter pair exposes one field as a bean property named
 * exactly like the field, underscores included. All values stay null until they are set.
 */
package com.tm.live.bean;

/**
 * 后台配置 Home.GetConfig
 */
public class ConfigBean {

    private String name_coin;
    private String name_votes;
    /**
     * The getter returns this same array, not a copy, so changes a caller makes to its elements
     * show up in the bean.
     */
    private String[] share_type;
    private String[] login_type;
    private String video_share_title;
    private String video_share_des;
    private String wait_tips;
    /**
     * Kept as a String, so any caller that needs a number has to parse it.
     */
    private String chat_charge_coin;
    private String customer;

    public String getName_coin() {
        return name_coin;
    }

    public void setName_coin(String name_coin) {
        this.name_coin = name_coin;
    }

    public String getName_votes() {
        return name_votes;
    }

    public void setName_votes(String name_votes) {
        this.name_votes = name_votes;
    }

    public String[] getShare_type() {
        return share_type;
    }

    public void setShare_type(String[] share_type) {
        this.share_type = share_type;
    }

    public String[] getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String[] login_type) {
        this.login_type = login_type;
    }

    public String getVideo_share_title() {
        return video_share_title;
    }

    public void setVideo_share_title(String video_share_title) {
        this.video_share_title = video_share_title;
    }

    public String getVideo_share_des() {
        return video_share_des;
    }

    public void setVideo_share_des(String video_share_des) {
        this.video_share_des = video_share_des;
    }

    public String getWait_tips() {
        return wait_tips;
    }

    public void setWait_tips(String wait_tips) {
        this.wait_tips = wait_tips;
    }

    public String getChat_charge_coin() {
        return chat_charge_coin;
    }

    public void setChat_charge_coin(String chat_charge_coin) {
        this.chat_charge_coin = chat_charge_coin;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

}
