/*
 * A serializable set of share and invitation fields. Each is a non-null String that starts empty,
 * so readers never get null. toString shows every field quoted.
 */
package com.tm.live.domain

import java.io.Serializable

class AnchorShareInfo : Serializable {

    var title = ""
    var msg = ""
    var shareImg = ""
    var invitationUrl = ""
    var invitationCode = ""
    var invitationNums = ""
    var invitationIncome = ""

    override fun toString(): String {
        return "AnchorShareInfo(title='$title', msg='$msg', shareImg='$shareImg', invitationUrl='$invitationUrl', invitationCode='$invitationCode', invitationNums='$invitationNums', invitationIncome='$invitationIncome')"
    }

}
