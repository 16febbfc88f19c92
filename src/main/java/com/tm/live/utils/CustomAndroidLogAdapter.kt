/*
 * A Logger adapter whose output is switched on or off as a whole by AppContext.IS_DEBUG, ignoring
 * priority and tag.
 */
package com.tm.live.utils

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.FormatStrategy
import com.tm.live.AppContext

class CustomAndroidLogAdapter (formatStrategy: FormatStrategy) : AndroidLogAdapter(formatStrategy) {
    override fun isLoggable(priority: Int, tag: String?): Boolean {
        return AppContext.IS_DEBUG
    }
}
