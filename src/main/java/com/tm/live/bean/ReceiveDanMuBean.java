package com.tm.live.bean;

/**
 * 收到的弹幕
 */
public class ReceiveDanMuBean {

    private String votestotal;

    public String getVotestotal() {
        return votestotal;
    }

    public void setVotestotal(String votestotal) {
        this.votestotal = votestotal;
    }

}
