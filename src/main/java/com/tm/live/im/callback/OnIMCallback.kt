package com.tm.live.im.callback

interface OnIMCallback {
    /**
     *   外部回调成功
     *   onSuccess
     */
    fun onSuccess()

    /**
     *    外部回调失败
     *    @param code :问题code
     *    @param errorMessage ：错误msg
     *    onFail
     */
    fun onFail(code: Int, errorMessage: String?)
}
