package com.tm.live.bean;

import java.util.List;

/**
 * 主播结束直播的统计
 */
public class AnchorEndBean {

    private String length;
    private String votes;
    private List<GiftDetailsBean> gift_details;

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public List<GiftDetailsBean> getGift_details() {
        return gift_details;
    }

    public void setGift_details(List<GiftDetailsBean> gift_details) {
        this.gift_details = gift_details;
    }

    public static class GiftDetailsBean {

        private String gifticon;
        private String giftname;
        private String gift_count;

        public String getGifticon() {
            return gifticon;
        }

        public void setGifticon(String gifticon) {
            this.gifticon = gifticon;
        }

        public String getGiftname() {
            return giftname;
        }

        public void setGiftname(String giftname) {
            this.giftname = giftname;
        }

        public String getGift_count() {
            return gift_count;
        }

        public void setGift_count(String gift_count) {
            this.gift_count = gift_count;
        }

    }

}
