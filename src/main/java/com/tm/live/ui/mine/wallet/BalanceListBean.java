/*
 * Holds a balance string and a list of dated entries, each with a title, amount, type and date,
 * all as strings filled by field name from one response.
 */
package com.tm.live.ui.mine.wallet;

import java.util.List;

/**
 * 零钱余额和零钱流水（User.getMoneyrecord，Gson 解析）
 */
public class BalanceListBean {

    /**
     * The balance stays the string that was sent; it is never parsed into a number.
     */
    private String peanutMoney;
    /**
     * Null, not empty, when the response has no such key, because Gson leaves missing fields
     * unset.
     */
    private List<StreamDetailsBean> streamDetails;

    public String getPeanutMoney() {
        return peanutMoney;
    }

    public void setPeanutMoney(String peanutMoney) {
        this.peanutMoney = peanutMoney;
    }

    public List<StreamDetailsBean> getStreamDetails() {
        return streamDetails;
    }

    public void setStreamDetails(List<StreamDetailsBean> streamDetails) {
        this.streamDetails = streamDetails;
    }

    /**
     * 一条流水：type 为 "1" 是收入，其它是支出
     */
    public static class StreamDetailsBean {

        private String title;
        /**
         * The amount as sent, kept as text.
         */
        private String money;
        private String type;
        private String date;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

    }
}
