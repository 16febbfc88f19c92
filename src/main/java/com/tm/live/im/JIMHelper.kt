/*
 * Wraps the JMessage IM client so callers work with plain user ids: register and login derive the
 * IM account and password from the id, and report the SDK result code to an optional OnIMCallback.
 * A successful login sets a shared flag that loginout clears.
 */
package com.tm.live.im

import android.content.Context
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback
import com.tm.live.im.callback.OnIMCallback
import com.tm.live.im.constant.PREFIX_USERNAME
import com.tm.live.im.constant.PWD_SUFFIX

/**
 *   IM 简单的封装
 */
object JIMHelper {

    /**
     * Set only in a successful login result and cleared by loginout; register leaves it unchanged.
     */
    private var isIMLogin = false

    fun isIMLogin(): Boolean = isIMLogin

    fun init(context: Context) {
        JMessageClient.setDebugMode(false)
        JMessageClient.init(context)
    }

    /**
     *  注册IM
     *  @param userId：用户id
     *  IM注册账号为PREFIX_USERNAME加用户id，密码为用户id加PWD_SUFFIX
     */
    fun register(userId: String, callback: OnIMCallback? = null) {
        // For user id 42 the account is user_42 and the password 42PUSH; login derives the same
        // pair, so an account registered here can log in.
        val account = "$PREFIX_USERNAME$userId"
        val pwd = "$userId$PWD_SUFFIX"
        JMessageClient.register(account, pwd, object : BasicCallback() {
            override fun gotResult(code: Int, errorMessage: String?) {
                // Code 0 counts as success; any other code goes to onFail with the SDK message.
                if (code == 0) {
                    callback?.onSuccess()
                } else {
                    callback?.onFail(code, errorMessage)
                }
            }
        })
    }

    /**
     *   IM登录
     **/
    fun login(userId: String, callback: OnIMCallback? = null) {


        val account = "$PREFIX_USERNAME$userId"
        val pwd = "$userId$PWD_SUFFIX"

        JMessageClient.login(account, pwd, object : BasicCallback() {
            override fun gotResult(code: Int, errorMessage: String?) {
                if (code == 0) {
                    // Flag is set before notifying, so onSuccess already sees isIMLogin as true.
                    isIMLogin = true
                    callback?.onSuccess()
                } else {
                    callback?.onFail(code, errorMessage)
                }
            }
        })
    }

    fun loginout() {
        JMessageClient.logout()
        // Cleared right after requesting logout, without waiting for any result.
        isIMLogin = false
    }
}
