package com.tm.live.bean;

/**
 * 充值规则
 */
public class ChargeBean {

    private String id;
    private String money;
    private String coin;
    private String give;
    private String new_give;
    private String is_active;
    private String active_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getGive() {
        return give;
    }

    public void setGive(String give) {
        this.give = give;
    }

    public String getNew_give() {
        return new_give;
    }

    public void setNew_give(String new_give) {
        this.new_give = new_give;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getActive_name() {
        return active_name;
    }

    public void setActive_name(String active_name) {
        this.active_name = active_name;
    }

}
