/*
 * Requests profile data for several chat participants in one GET through HttpHelper, tagged with
 * the constructor's tag.
 */
package com.tm.live.server

import com.tm.live.net.HttpHelper
import com.tm.live.net.OnHttpRequestCallback

/**
 * 聊天相关
 */
class ChatServer(private val tag: Any) {
    /**
     * 多人聊天，获取用户信息列表
     */
    fun getMultiChatInfo(userId: String, userIds: String, type: Int, callback: OnHttpRequestCallback? = null) {
        val params = HttpHelper.RequestParams()
        params.params["service"] = "User.GetMultiInfo"
        params.params["uid"] = userId
        // userIds goes out as a single string under uids, and type as its decimal text.
        params.params["uids"] = userIds
        params.params["type"] = type.toString()
        HttpHelper.get(tag, "http://api.streaming.example//api/public", params, callback)
    }
}
