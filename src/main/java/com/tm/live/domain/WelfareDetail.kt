/*
 * Holds one welfare task's details as fastjson maps snake_case JSON keys such as image_add or
 * b_status onto mutable properties. A key missing from the payload leaves its empty string, empty
 * list or zero default.
 */
package com.tm.live.domain

import com.alibaba.fastjson.annotation.JSONField

/**
 * Since every parameter has a default, Kotlin also generates a no-argument constructor that
 * deserializers can use.
 */
data class WelfareDetail(
        //联系方式
        @JSONField(name = "contact") var contact: String = "",
        //后期需要上传的图片
        @JSONField(name = "image_add") var imageAdd: List<String> = listOf(),
        //描述
        @JSONField(name = "info") var info: String = "",
        @JSONField(name = "num") var num: String = "",
        //奖励
        @JSONField(name = "reward") var reward: String = "",
        @JSONField(name = "reward_content") var rewardContent: String = "",
        @JSONField(name = "reward_id") var rewardId: String = "",
        //奖励的图片
        @JSONField(name = "reward_pack") var rewardPack: String = "",
        @JSONField(name = "reward_text") var rewardText: String = "",
        @JSONField(name = "type") var type: Int = 0,
        @JSONField(name = "b_status") var bStatus: Int = 0
)
