/*
 * Name and reward pair, mapped by fastjson to same-named JSON keys.
 */
package com.tm.live.domain

import com.alibaba.fastjson.annotation.JSONField

data class Record(
        @JSONField(name = "name")
        var name: String = "",
        @JSONField(name = "reward")
        var reward: Double = 0.0)
