/*
 * Runs a once-per-second play clock: each MSG_NEXT message carries the last count in arg1, and
 * handling it shows the next count and posts a new message one second later.
 */
package com.tm.live.ui.activity

import android.os.Handler
import android.os.Message

import com.tm.live.utils.L

import java.lang.ref.WeakReference

class TimeHandler : Handler {

    private val activityRef: WeakReference<BaseLiveActivity>

    constructor(activity: BaseLiveActivity) {
        activityRef = WeakReference(activity)
    }

    override fun handleMessage(msg: Message?) {
        if (msg == null)
            return

        // If the activity has been collected, no message is reposted, so the clock stops.
        val liveActivity = activityRef.get() ?: return L.e("LiveActivity is null,")

        if (msg.what == MSG_NEXT) {
            // For example, arg1 59 gives t 60, which charges a viewer below.
            val t = msg.arg1 + 1
            liveActivity.setPlayTime(t)
            // audience is charged once every full minute
            if (t % 60 == 0 && !liveActivity.isAnchor) {
                liveActivity.audienceTimeCharge()
            }
            val next = Message.obtain()
            next.what = MSG_NEXT
            next.arg1 = t
            this.sendMessageDelayed(next, 1000)
        }
    }

    companion object {

        const val MSG_NEXT = 0
    }
}
