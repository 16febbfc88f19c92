/*
 * A serializable harvest summary with vote totals, payout account fields and a cash percentage in
 * both numeric and string form.
 */
package com.tm.live.domain

import java.io.Serializable

class HarvestBean : Serializable {
    var votes: Double = 0.0
    var total: Double = 0.0
    /**
     * An Int flag that starts at 0 when unset.
     */
    var isset_ali: Int = 0
    var alipay_realname: String = ""
    var alipay: String = ""
    var cash_percentage: Double = 0.0
    var cash_percentage_str: String = ""

    /**
     * This string leaves out cash_percentage_str, so logs show only the numeric percentage.
     */
    override fun toString(): String {
        return "HarvestBean(votes=$votes, total=$total, isset_ali=$isset_ali, alipay_realname='$alipay_realname', alipay='$alipay', cash_percentage=$cash_percentage)"
    }

}
