/*
 * Pairs Record entries with a Double total, each defaulting when absent.
 */
package com.tm.live.domain

import com.alibaba.fastjson.annotation.JSONField

data class WelfareRecord(
        @JSONField(name = "list")var list:List<Record> = listOf(),
        @JSONField(name = "total")var total:Double = 0.0
)
