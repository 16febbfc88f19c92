/*
 * Extension helpers give activities logging through the LogUtils singleton and a toast that reuses
 * one Toast, created on first use and then given new text and duration.
 */
package com.tm.live.utils.ext

import android.app.Activity
import android.text.TextUtils
import android.widget.Toast
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.utils.LogUtils

/**
 * Kept in this file only and shared by every Activity's toast call, so a new message replaces the
 * one showing instead of queuing another.
 */
private var toast: Toast? = null

/**
 * log
 */
fun BaseEmptyActivity.log(msg: String, vararg args: Any) {
    LogUtils.getInstance().log(msg, *args)
}

fun BaseEmptyActivity.log(msg: Any?) {
    // Null messages are dropped silently.
    if (msg == null) {
        return;
    }
    LogUtils.getInstance().log(msg)
}

fun BaseEmptyActivity.json(json: String) {
    LogUtils.getInstance().json(json)
}

fun Activity.toast(text: String?, isShort: Boolean = true) {
    // Null or empty text shows nothing and leaves the shared toast untouched.
    if (TextUtils.isEmpty(text)) return
    if (null == toast) {
        when {
            isShort -> {
                toast = Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT).apply { show() }
            }
            else -> {
                toast = Toast.makeText(applicationContext, text, Toast.LENGTH_LONG).apply { show() }
            }
        }
    } else {
        toast?.apply {
            setText(text)
            duration = if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
        }
        toast?.show()
    }
}

fun Activity.toast(id: Int, isShort: Boolean = true) {
    toast(getString(id), isShort)
}
