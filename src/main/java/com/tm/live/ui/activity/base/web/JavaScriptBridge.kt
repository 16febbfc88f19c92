/*
 * Exposes closeToolbar to page JavaScript. Bridge calls can arrive off the main thread, so the
 * call is posted to a Handler created on the thread that built the bridge.
 */
package com.tm.live.ui.activity.base.web

import android.os.Handler
import android.webkit.JavascriptInterface

class JavaScriptBridge(private val webViewActivity: WebActivityNew) {

    private val handler = Handler()

    @JavascriptInterface
    fun closeToolbar() {
        handler.post(object : Runnable {
            override fun run() {
                webViewActivity.hideToolbar()
            }

        })
    }
}
