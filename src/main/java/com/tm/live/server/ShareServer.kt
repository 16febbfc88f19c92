/*
 * Fetches invitation share info with OkGo directly, sending a fixed unionid of 1 with uid and
 * token; the constructor tag is unused.
 */
package com.tm.live.server

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.Callback
import com.tm.live.http.HttpCallback

/**
 * 分享相关
 */
class ShareServer(private val tag: Any) {
    /**
     * 获取主播分享链接
     */
    fun anchorGetInvitationInfo(userId: String, token: String, callback: HttpCallback? = null) {
        OkGo.get<String>("http://api.streaming.example//api/public")
            .params("unionid", "1")
            .params("service", "User.GetInvitationInfo")
            .params("uid", userId)
            .params("token", token)
            .execute(callback as Callback<String>?)
    }
}
