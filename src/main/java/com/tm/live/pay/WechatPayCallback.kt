/*
 * WeChat Pay result listener with argument-free success and failure notifications.
 */
package com.tm.live.pay

interface WechatPayCallback {
    fun onSuccess()
    fun onFailure()
}
