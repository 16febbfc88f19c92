/*
 * Fetches one page of the contribution ranking as an OkGo GET, tagged with the constructor's tag
 * so all its requests share it.
 */
package com.tm.live.server

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.Callback
import com.tm.live.http.HttpCallback

/**
 * 贡献榜相关
 */
class ContributeServer(private val tag: Any) {
    /**
     * 获取给 touid 花费最多的用户（贡献榜），按贡献从高到低分页
     */
    fun getContributeList(userId: String, touid: String, page: Int, callback: HttpCallback? = null) {
        // page is sent as p; the optional callback is handed to OkGo as its Callback type.
        OkGo.get<String>("http://api.example//api/public")
            .tag(tag)
            .params("service", "User.GetContributeList")
            .params("uid", userId)
            .params("touid", touid)
            .params("p", page)
            .execute(callback as Callback<String>?)
    }
}
