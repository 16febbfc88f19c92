/*
 * Counts the ad down one second per message, keeping the remaining seconds in each message's arg1
 * rather than in a field. The activity is held weakly, so pending messages do not keep it alive,
 * and once it is collected every message is ignored. START shows the full time and queues a
 * PROGRESS message. Each PROGRESS shows one less and queues another, or switches to STOP at zero.
 * STOP opens the main screen, finishes the activity and clears the queue.
 */
package com.tm.live.ui.activity

import android.os.Handler
import android.os.Message
import com.tm.live.activity.MainActivityNew
import java.lang.ref.WeakReference

/**
 * @description: 广告时间倒计时
 */
internal class AdTimeHandler(activity: AdActivity, private val delayTime: Int) : Handler() {
    companion object {
        const val KEY_TIME_START = 0
        const val KEY_TIME_PROGRESS = 1
        const val KEY_TIME_STOP = 2
    }

    private val wr: WeakReference<AdActivity> = WeakReference(activity)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        wr.get()?.apply {
            when (msg.what) {
                KEY_TIME_START -> {
                    // With delayTime 3 the label reads 3, then 2, 1 and 0 at one-second steps, and
                    // STOP follows the 0 at once.
                    this.setTimeShow(delayTime)
                    val message = Message.obtain()
                    message.what = KEY_TIME_PROGRESS
                    message.arg1 = delayTime
                    sendMessageDelayed(message, 1000)
                }
                KEY_TIME_PROGRESS -> {
                    val time = msg.arg1 - 1
                    this.setTimeShow(time)
                    // Using <= also ends the count when delayTime is 0 or negative, right after
                    // the first tick.
                    if (time <= 0) {
                        sendEmptyMessage(KEY_TIME_STOP)
                    } else {
                        val message = Message.obtain()
                        message.what = KEY_TIME_PROGRESS
                        message.arg1 = time
                        sendMessageDelayed(message, 1000)
                    }
                }
                KEY_TIME_STOP -> {
                    MainActivityNew.starter(this)
                    this.finish()
                    // Clearing the queue here discards a PROGRESS still pending when Skip sends
                    // STOP, so the countdown cannot run on.
                    removeCallbacksAndMessages(null)
                }
            }
        }
    }
}
