/*
 * Serializable holder of two strings, alipay_realname and alipay, both starting empty.
 */
package com.tm.live.domain

import java.io.Serializable

class UserCashInfo : Serializable {
    var alipay_realname  = ""
    var alipay  = ""
}
