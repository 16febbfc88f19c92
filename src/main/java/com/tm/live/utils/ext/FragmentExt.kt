/*
 * Fragment extensions mirror the activity helpers: a toast backed by one reused Toast, fastjson
 * parsing of a string into a given class or list, and logging through the LogUtils singleton.
 */
package com.tm.live.utils.ext

import android.text.TextUtils
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.tm.live.ui.fragment.base.BaseFragment
import com.tm.live.utils.LogUtils

/**
 * toast
 */
private var toast: Toast? = null
/**
 * Private top-level variables are file-scoped, so this cached Toast is separate from the one in
 * ActivityExt and is not replaced by activity toasts.
 */
fun BaseFragment.toast(text: String?, isShort: Boolean = true) {
    if (TextUtils.isEmpty(text)) return
    if (null == toast) {
        when {
            isShort -> {
                // The host activity supplies the context, and it is null while the fragment is detached,
                // so call only when attached.
                toast = Toast.makeText(activity?.applicationContext, text, Toast.LENGTH_SHORT)
            }
            else -> {
                toast = Toast.makeText(activity?.applicationContext, text, Toast.LENGTH_LONG)
            }
        }
        toast?.show()
    } else {
        // Later calls reuse the first Toast, which keeps the context of the activity it was first
        // created with.
        toast?.apply {
            setText(text)
            duration = if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
        }
        toast?.show()
    }
}

/**
 * Json 解析
 */
fun <T> BaseFragment.parseJson(json: String, clazz: Class<T>): T {
    return JSON.parseObject(json, clazz)
}

fun <T> BaseFragment.parseArray(json: String, clazz: Class<T>): MutableList<T> {
    return JSON.parseArray(json, clazz)
}

/**
 * Logger
 */

fun BaseFragment.log(msg: Any) {
    LogUtils.getInstance().log(msg)
}

fun BaseFragment.json(msg: String) {
    LogUtils.getInstance().json(msg)
}
