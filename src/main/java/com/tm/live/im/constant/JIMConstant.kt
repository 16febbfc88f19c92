package com.tm.live.im.constant

/**
 *  账号前缀
 */
const val PREFIX_USERNAME = "user_"

/**
 *  密码后缀
 */
const val PWD_SUFFIX = "PUSH"
