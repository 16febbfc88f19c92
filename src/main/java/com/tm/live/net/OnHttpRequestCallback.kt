/*
 * HTTP request listener; only onSuccess must be implemented, other hooks do nothing.
 */
package com.tm.live.net

interface OnHttpRequestCallback {
    fun onStart() {
    }

    fun onFinish() {
    }

    fun onError(e: Throwable) {
    }

    fun onSuccess(code: Int, msg: String, json: String)
}
