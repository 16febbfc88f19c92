package com.tm.live.im.callback

import cn.jpush.im.android.api.model.Message

interface OnIMSendCallback {

    /**
     *   发送成功
     *   @param sendMessage ：发送成功的消息
     *   onSuccess
     */
    fun onSuccess(sendMessage: Message)

    /**
     *   发送失败
     *   @param code: 发送失败标志
     *   @param errorMessage： 失败描述
     *   @param sendMessage ：发送的消息
     *   onFail
     */
    fun onFail(code: Int, errorMessage: String?, sendMessage: Message)
}
