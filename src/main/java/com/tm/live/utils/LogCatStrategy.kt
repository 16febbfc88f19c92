/*
 * Writes each Logger line to logcat with a one-digit prefix on the tag, and that digit always
 * differs from the one used on the previous call.
 */
package com.tm.live.utils

import android.util.Log
import com.orhanobut.logger.LogStrategy

class LogCatStrategy : LogStrategy {
    private var last = 0

    private fun randomKey(): String {
        var random = (10 * Math.random()).toInt()
        // avoid same as the last random number
        if (random == last) {
            // For example, a draw of 9 that repeats last becomes (9+1)%10 = 0; because last starts
            // at 0, the first tag never gets the prefix 0.
            random = (random + 1) % 10
        }
        last = random
        return random.toString()
    }

    override fun log(priority: Int, tag: String?, message: String) {
        Log.println(priority, randomKey() + tag, message)
    }
}
