/*
 * Carries a serializable price range. All three values default to 0.0, and toString prints them.
 */
package com.tm.live.domain

import java.io.Serializable

class AnchorPrice : Serializable {
    var max: Double = 0.0
    var min: Double = 0.0
    var now_price: Double = 0.0

    override fun toString(): String {
        return "AnchorPrice(max=$max, min=$min, now_price=$now_price)"
    }

}
