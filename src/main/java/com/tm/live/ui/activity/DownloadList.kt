/*
 * Holds one process-wide mutable map from String keys to Long values.
 */
package com.tm.live.ui.activity

object DownloadList {
    val downloadList: MutableMap<String, Long> = mutableMapOf()
}
