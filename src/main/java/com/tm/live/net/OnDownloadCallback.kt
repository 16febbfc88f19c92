/*
 * Download listener: start, size progress, resulting file, error, and an optional finish.
 */
package com.tm.live.net

import java.io.File

interface OnDownloadCallback {
    fun onStart()
    fun onFinish() {

    }

    fun onError(e: Throwable)
    fun onDownloading(total: Long, current: Long)
    fun onSuccess(file: File)
}
