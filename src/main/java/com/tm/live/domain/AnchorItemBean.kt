/*
 * Holds one page of anchor data: nullable lists of SlideBean banners and UserBean entries, both
 * null until set.
 */
package com.tm.live.domain

import com.tm.live.bean.UserBean

class AnchorItemBean {

    var slide: List<SlideBean>? = null
    /**
     * This list holds UserBean items, not the nested ListBean.
     */
    var list: List<UserBean>? = null

    class SlideBean {
        /**
         * Slide fields are non-null and start as empty strings.
         */
        var slide_url: String = ""
        var slide_pic: String = ""
    }

    /**
     * A flat record in which most fields are nullable strings, including level_anchor and
     * distance. Its Int and id fields have fixed defaults, listed below.
     */
    class ListBean {


        var avatar: String? = null
        var avatar_thumb: String? = null
        var nums: String? = null
        var thumb: String? = null
        var title: String? = null
        var user_nicename: String? = null
        var votestotal: String? = null
        var sex: String? = null
        var signature: String? = null
        var level_anchor: String? = null
        var type: String? = null
        var type_val: String? = null
        var distance: String? = null
        var islive: String? = null
        var isrecommend: String? = null
        var starttime: String? = null
        var create_time: String? = null
        var wurao_online: String? = null
        var wurao_talking: String? = null
        var wurao_active: String? = null
        /**
         * isauth starts at 1, while star_anchor and online start at 0 and id and uid start empty.
         */
        var isauth: Int = 1
        var star_anchor: Int = 0
        var online: Int = 0
        var id: String = ""
        var uid: String = ""


    }
}
