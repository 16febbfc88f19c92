/*
 * Holds one account's profile as mutable properties with no behaviour, so every value is whatever
 * the filler last set. It also has nested VipBean and LiangBean holders and a list of
 * UserFunctionBean entries.
 */
package com.tm.live.domain

import com.tm.live.bean.UserFunctionBean

class AccountBean {
    var area: String? = null
    var user_nicename: String? = null
    var avatar: String? = null
    var avatar_thumb: String? = null
    var sex: String? = null
    var signature: String? = null
    var id: String? = null
    var last_login_time: String? = null
    var birthday: String? = null
    var city: String? = null
    /**
     * lives, isauth, vip_state and task_state are non-null Ints that start at 0 when unset.
     */
    var lives: Int = 0
    var isauth: Int = 0
    var province: String? = null
    /**
     * coin, votes and votestotal are held as nullable strings, so any arithmetic on them needs a
     * parse and a null check.
     */
    var coin: String? = null
    var votes: String? = null
    var votestotal: String? = null
    var vip_state: Int = 0
    var task_state: Int = 0
    var wurao_online: String? = null
    var wurao_active: String? = null
    var wurao_talking: String? = null
    /**
     * Both levels start at 1, not 0, so an account that is never filled reads as level 1.
     */
    var level: Int = 1
    var level_anchor: Int = 1
    var follows: String? = null
    var fans: String? = null
    var consumption: String? = null
    /**
     * customer is the only non-null String here and starts empty.
     */
    var customer: String = ""

    var vip: VipBean? = null
    var liang: LiangBean? = null
    var list: List<UserFunctionBean>? = null
    var height: String? = null
    var weight: String? = null
    var xingzuo: String? = null
    var agent_switch: String? = null
    var family_switch: String? = null

    class VipBean {
        var type: String? = null
    }

    class LiangBean {
        var name: String? = null

    }


}
