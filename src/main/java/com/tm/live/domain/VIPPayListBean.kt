/*
 * Holds a flat set of switch flags, string settings, user display fields and a list of rule
 * entries. The Int fields start at zero and every other field starts null, so callers must
 * null-check anything a response may omit.
 */
package com.tm.live.domain

import com.alibaba.fastjson.annotation.JSONField

class VIPPayListBean {
        var aliapp_switch: Int = 0
        var wx_switch: Int = 0
        var wx_appid: String? = null
        var wx_appsecret: String? = null
        var wx_mchid: String? = null
        var wx_key: String? = null
        var aliapp_partner: String? = null
        var aliapp_seller_id: String? = null
        var aliapp_key_ios: String? = null
        var aliapp_key_android: String? = null
        var avatar: String? = null
        var vip_time_desc: String? = null
        var vip_state: Int = 0
        var vip_is_forever: Int = 0
        var user_nicename: String? = null
        /**
         * Stays null, not an empty list, when no rules are parsed.
         */
        var rules: List<RulesBean>? = null


        /**
         * Each rule keeps all its values, money and money_ios included, as nullable strings, and
         * forever is filled from the JSON key is_forever rather than from its own property name.
         */
        class RulesBean {
            var id: String? = null
            var active_name: String? = null
            var name: String? = null
            var avg: String? = null
            var give: String? = null
            var product_id: String? = null
            var money: String? = null
            var money_ios: String? = null
            var is_active: String? = null
            var expire_time: String? = null
            /**
             * 月份
             */
            @JSONField(name = "is_forever")
            var forever: String? = null
        }
    }
