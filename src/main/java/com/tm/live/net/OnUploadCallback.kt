/*
 * Upload listener receiving OkGo progress and a string response; only onFinish has a default empty
 * body.
 */
package com.tm.live.net

import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response

interface OnUploadCallback {
    fun onStart()

    fun onFinish() {

    }

    fun onError(e: Throwable)

    fun onSuccess(response: Response<String>)

    fun onUploadProgress(progress: Progress)
}
