package com.tm.live.activity

/**
 * 以数组（不带 *）请求权限，如 BeautySettingActivity
 */
fun AbsActivity.requestPermission(tip: String, requestCode: Int, perms: Array<String>) =
    requestPermission(tip, requestCode, *perms)
