/*
 * Pairs an ad's reward id with its reward type for later lookup.
 */
package com.tm.live.receiver

data class DownloadAdInfo(
    /**
     * 广告ID
     */
    val rewardId: String,

    /**
     * 奖励类型
     */
    val type: Int
)
