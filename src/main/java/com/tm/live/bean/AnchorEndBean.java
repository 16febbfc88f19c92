/*
 * Carries end-of-stream totals as strings plus a list of per-gift rows, all as public fields with
 * no accessors.
 */
package com.tm.live.bean;

import java.util.List;

/**
 * 主播结束直播的统计
 */
public class AnchorEndBean {

    public String length;
    public String votes;
    public List<GiftDetailsBean> gift_details;

    public static class GiftDetailsBean {

        public String gifticon;
        public String giftname;
        public String gift_count;

    }

}
