/*
 * Requests the user's basic profile through HttpHelper with uid and token, tagged with the
 * constructor's tag.
 */
package com.tm.live.server

import com.tm.live.net.HttpHelper
import com.tm.live.net.OnHttpRequestCallback

/**
 * 用户相关
 */
class UserServer(private val tag: Any) {
    /**
     * 获取个人基本资料
     */
    fun getBaseInfo(userId: String, token: String, callback: OnHttpRequestCallback? = null) {
        val params = HttpHelper.RequestParams()
        params.params["service"] = "User.GetBaseInfo"
        params.params["uid"] = userId
        params.params["token"] = token
        HttpHelper.get(tag, "http://api.streaming.example//api/public", params, callback)
    }
}
