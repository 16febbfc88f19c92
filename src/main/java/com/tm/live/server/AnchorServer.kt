/*
 * Builds anchor list requests for the home feeds. Each method fills HttpHelper.RequestParams with
 * a service name selecting the backend action and the page number as text under p. All of them
 * except the newest list also add the user id under uid. The request is then sent as a GET through
 * HttpHelper with the constructor's tag and the optional callback.
 */
package com.tm.live.server

import com.tm.live.net.HttpHelper
import com.tm.live.net.OnHttpRequestCallback

/**
 * 主播和用户相关
 */
class AnchorServer(private val tag: Any) {

    /**
     * 获取关注主播列表
     */
    fun getAttentionList(page: Int, userId: String, callback: OnHttpRequestCallback? = null) {
        val params = HttpHelper.RequestParams()
        params.params["service"] = "Home.GetFollow"
        params.params["p"] = page.toString()
        params.params["uid"] = userId
        HttpHelper.get(tag, "http://api.streaming.example//api/public", params, callback)
    }

    /**
     * 获取推荐主播列表
     */
    fun getRecommendList(page: Int, userId: String, callback: OnHttpRequestCallback? = null) {
        val params = HttpHelper.RequestParams()
        params.params["service"] = "Home.Gettuijian"
        params.params["p"] = page.toString()
        params.params["uid"] = userId
        HttpHelper.get(tag, "http://api.streaming.example//api/public", params, callback)
    }

    /**
     * 获取最新主播列表
     */
    fun getNewList(page: Int, callback: OnHttpRequestCallback? = null) {
        val params = HttpHelper.RequestParams()
        params.params["service"] = "Home.Recent"
        params.params["p"] = page.toString()
        // The newest list is not tied to a user, so no uid is sent.
        HttpHelper.get(tag, "http://api.streaming.example//api/public", params, callback)
    }

    /**
     * 获取同城主播列表
     */
    fun getSameCity(page: Int, userId: String, callback: OnHttpRequestCallback? = null) {
        val params = HttpHelper.RequestParams()
        params.params["service"] = "Home.getSameCity"
        params.params["p"] = page.toString()
        params.params["uid"] = userId
        HttpHelper.get(tag, "http://api.streaming.example//api/public", params, callback)
    }
}
