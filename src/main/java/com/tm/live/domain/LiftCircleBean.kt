/*
 * Mutable holder of a circle post's fields; circle_photos starts null, other strings start empty
 * and numbers at zero.
 */
package com.tm.live.domain

class LiftCircleBean {
    var circle_look: Int = 0
    var circle_photos: List<String>? = null
    var circle_praise: Int = 0
    var is_praise: Boolean = false
    var circle_id: String = ""
    var uid: String = ""
    var circle_title: String = ""
    var circle_area: String = ""
    var circle_date: String = ""
    var user_nicename: String = ""
    var avatar: String = ""

}
