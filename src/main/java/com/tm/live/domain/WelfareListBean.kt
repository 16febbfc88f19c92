/*
 * Groups a titled list of Welfare entries; absent keys give empty defaults.
 */
package com.tm.live.domain

import com.alibaba.fastjson.annotation.JSONField

data class WelfareListBean(@JSONField(name = "list") var list: List<Welfare> = arrayListOf(),
                           @JSONField(name = "title") var title: String = "")
