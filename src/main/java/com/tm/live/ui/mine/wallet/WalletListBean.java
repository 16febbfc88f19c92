/*
 * Holds a coin balance string and a list of dated coin entries, each with a title, coin amount,
 * type and date, all as strings filled by field name from one response.
 */
package com.tm.live.ui.mine.wallet;

import java.util.List;

/**
 * 金币余额和金币流水（User.getCoinrecord，Gson 解析）
 */
public class WalletListBean {

    /**
     * The coin balance as sent, kept as text rather than a number.
     */
    private String peanutCoin;
    /**
     * Null, not empty, when the response lacks the key, because Gson leaves missing fields unset.
     */
    private List<StreamDetailsBean> streamDetails;

    public String getPeanutCoin() {
        return peanutCoin;
    }

    public void setPeanutCoin(String peanutCoin) {
        this.peanutCoin = peanutCoin;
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
         * Named coin here, unlike money in the balance record, because the name must match this
         * response's own key.
         */
        private String coin;
        private String type;
        private String date;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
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
