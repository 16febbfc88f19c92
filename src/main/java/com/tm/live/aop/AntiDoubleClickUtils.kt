/*
 * Reports whether this call comes within 500 ms of the previous one. Every call, even a double,
 * resets the stored timestamp.
 */
package com.tm.live.aop

/**
 *    desc   : 防止连续点击工具类
 */

private var lastClickTime: Long = 0

private const val SPACE_TIME = 500
/**
 * 是否是快速点击
 *
 * @return true:是，false:不是
 */
@Synchronized
fun isDoubleClick() :Boolean{
    val currentTime = System.currentTimeMillis()
    val isDouble: Boolean = currentTime - lastClickTime <= SPACE_TIME
    lastClickTime = currentTime
    return isDouble
}
