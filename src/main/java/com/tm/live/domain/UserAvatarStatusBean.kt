/*
 * Serializable holder of an avatar string and an is_auth flag, which start empty and false.
 */
package com.tm.live.domain

import java.io.Serializable

class UserAvatarStatusBean : Serializable {
    var avatar  = ""
    var is_auth  = false

    override fun toString(): String {
        return "UserAvatarStatusBean(avatar='$avatar', is_auth=$is_auth)"
    }
}
