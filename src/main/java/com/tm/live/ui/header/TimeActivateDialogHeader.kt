/*
 * Shows a 30-minute countdown with hundredths in a dialog header and runs a callback when the
 * countdown runs out. A Timer fires every 10 ms on its own thread and posts each tick to a
 * Handler, which steps the hundredths and seconds and rewrites the tv_pay_time label. setTime
 * replaces both values and redraws the label at once.
 */
package com.tm.live.ui.header

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.tm.live.R
import java.util.Timer
import java.util.TimerTask

class TimeActivateDialogHeader(private val context: Context,
                               private val timeFinishCallback: Runnable) {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    val header: View = inflater.inflate(R.layout.header_time_activate_dialog, null, false)

    fun render() {
    }

    // 剩余时间（秒）及百分之一秒计数
    internal var time = 60 * 30
    /**
     * count holds hundredths from 0 to 99 and starts at 0, so the first tick borrows a second:
     * 1800 and 0 become 1799 and 99, shown as 29:59.99.
     */
    internal var count = 0
    internal val timer = Timer()
    /**
     * Bound to the Looper of the thread that builds this object, so each tick updates the view on
     * that thread.
     */
    internal val mHandler = Handler()
    private val timerTask: TimerTask = object : TimerTask() {
        override fun run() {
            mHandler.post(object : Runnable {
                override fun run() {
                    // The finish check runs before the decrement, so the callback fires on the
                    // tick after time has dropped below zero.
                    if (time < 0) {
                        timer.cancel()
                        timeFinishCallback.run()
                    }
                    count--
                    if (count < 0) {
                        count = 99
                        time--
                    }
                    header.findViewById<TextView>(R.id.tv_pay_time).text = timeFormat(time, count)
                }
            })
        }
    }

    /**
     * Pads minutes, seconds and hundredths to two digits each; for example, (125, 7) gives
     * "02:05.07".
     */
    fun timeFormat(time: Int, count: Int): String {
        var d = StringBuilder()
        val min = time / 60
        val sec = time % 60
        if (min < 10) {
            d.append("0$min:")
        } else {
            d.append(min).append(":")
        }

        if (sec < 10) {
            d.append("0$sec.")
        } else {
            d.append(sec).append(".")
        }

        if (count < 10) {
            d.append("0$count")
        } else {
            d.append(count)
        }
        return d.toString()
    }

    fun setTime(time: Int, count: Int) {
        this.time = time
        this.count = count
        header.findViewById<TextView>(R.id.tv_pay_time).text = timeFormat(this.time, this.count)
    }

    fun setCloseListener(listener: View.OnClickListener) {
        header.findViewById<View>(R.id.iv_close).setOnClickListener(listener)
    }

    init {
        header.findViewById<TextView>(R.id.tv_pay_time).text = timeFormat(time, count)

        // This block comes after the timer fields because initializers run in source order; if it
        // came earlier, timerTask would not yet be set. The first tick runs at once.
        timer?.scheduleAtFixedRate(timerTask, 0, 10)
    }
}
