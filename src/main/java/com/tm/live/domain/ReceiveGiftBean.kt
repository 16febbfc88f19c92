/*
 * Serializable holder of a gift list plus counters; entries are Serializable too, so the whole
 * object graph serializes together.
 */
package com.tm.live.domain

import java.io.Serializable

class ReceiveGiftBean : Serializable {
    var giftList: List<GiftListBean>? = null
    var setPower: Int = 0
    var showGift: Int = 0
    var all_gift_count: String = ""

    class GiftListBean : Serializable {
        var gift_total_count: Int = 0
        var id: String = ""
        var giftname: String = ""
        var gifticon: String = ""
    }
}
