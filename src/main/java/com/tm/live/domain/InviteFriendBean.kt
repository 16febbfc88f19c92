/*
 * Mutable holder of an invited friend's fields, all strings defaulting to empty.
 */
package com.tm.live.domain

class InviteFriendBean {
    var user_nicename: String = ""
    var id: String = ""
    var invition_total: String = ""
    var user_totalchage_coin: String = ""
}
