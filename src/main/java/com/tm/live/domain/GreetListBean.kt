package com.tm.live.domain

import java.io.Serializable

/**
 * Home.getGreetList: anchors a newly registered user can greet (ids go to User.sendGreetInfo).
 * Passed to MainActivityNew as the "greet" extra.
 */
class GreetListBean : Serializable {
    var list: List<GreetUser>? = null

    class GreetUser : Serializable {
        var id: String = ""
        var avatar: String = ""
        var user_nicename: String = ""
    }
}
