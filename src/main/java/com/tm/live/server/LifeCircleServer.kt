/*
 * Wraps requests for circle posts: listing one user's posts, liking, deleting and fetching the
 * square feed. Three methods send a GET through HttpHelper with the constructor's tag.
 * circleSquare instead delegates to HttpUtil with an HttpCallback and does not use the tag.
 */
package com.tm.live.server

import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.net.HttpHelper
import com.tm.live.net.OnHttpRequestCallback

/**
 * 视频相关和互动相关
 */
class LifeCircleServer(private val tag: Any) {
    /**
     * 获取属于某个人的视频
     */
    fun circleList(page: Int, userId: String, toUserId: String, callback: OnHttpRequestCallback? = null) {
        val params = HttpHelper.RequestParams()
        params.params["service"] = "Photo.circleList"
        params.params["touid"] = toUserId
        params.params["uid"] = userId
        params.params["p"] = page.toString()
        HttpHelper.get(tag, "http://api.streaming.example//api/public", params, callback)
    }

    /**
     * 对生活圈点赞或者取消赞
     */
    fun circlePraise(userId: String, token: String, circleId: String, type: Boolean, callback: OnHttpRequestCallback? = null) {
        val params = HttpHelper.RequestParams()
        params.params["service"] = "Photo.circlePraise"
        // Unlike the list request, liking and deleting send the token alongside uid.
        params.params["token"] = token
        params.params["uid"] = userId
        params.params["circle_id"] = circleId
        // true is sent as type=1 and false as type=0.
        params.params["type"] = if (type) "1" else "0"
        HttpHelper.get(tag, "http://api.streaming.example//api/public", params, callback)
    }

    /**
     * 删除发布的动态
     */
    fun deleteCircle(userId: String, token: String, circleId: String, callback: OnHttpRequestCallback? = null) {
        val params = HttpHelper.RequestParams();
        params.params["service"] = "Photo.delCircle"
        params.params["token"] = token
        params.params["uid"] = userId
        params.params["circle_id"] = circleId
        HttpHelper.get(tag, "http://api.streaming.example//api/public", params, callback)
    }

    /**
     * 获取广场的列表，那些圈子列表
     */
    fun circleSquare(type: Int, page: Int, userId: String?, cb: HttpCallback? = null) {
        // type and page pass through unchanged, and a null userId is accepted here, unlike in the
        // other methods.
        HttpUtil.circleSquare(type, page, userId, cb)
    }
}
