/*
 * Holds one top-up option as seven public String fields, with the money and coin amounts kept as
 * text.
 */
package com.tm.live.bean;

/**
 * 充值规则
 */
public class ChargeBean {

    public String id;
    public String money;
    public String coin;
    public String give;
    public String new_give;
    public String is_active;
    public String active_name;
}
