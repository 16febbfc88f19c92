/*
 * Lets the user pick WeChat Pay or Alipay in a payment header and shows a 30-minute countdown in
 * minutes and seconds. A click on either method row records the choice in payMethod and swaps the
 * backgrounds between the two rows. A Timer ticks once per second and posts each tick through a
 * Handler, which decrements time and redraws tv_pay_time.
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

class TimeActivateHeader(private val context: Context) {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    val header: View = inflater.inflate(R.layout.header_time_activate, null, false)

    // 支付方式，默认微信
    var payMethod = PayMethod.WECHAT_PAY
        /**
         * Only the two row click handlers change it; callers can only read it.
         */
        private set

    fun render() {
    }

    init {
        val llWechatPayMethod = header.findViewById<View>(com.ying.miniVideo.R.id.ll_pay_pay_wx)
        val llAliPayMethod = header.findViewById<View>(com.ying.miniVideo.R.id.ll_pay_pay_ali)

        llWechatPayMethod.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                payMethod = PayMethod.WECHAT_PAY
                llWechatPayMethod.setBackgroundResource(R.mipmap.bg_border_pay)
                llAliPayMethod.setBackgroundResource(R.drawable.shape_pay_method)
            }
        })

        llAliPayMethod.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                payMethod = PayMethod.ALI_PAY
                llAliPayMethod.setBackgroundResource(R.mipmap.bg_border_pay)
                llWechatPayMethod.setBackgroundResource(R.drawable.shape_pay_method)
            }
        })
    }

    // 剩余时间
    internal var time = 60 * 30
    internal val timer = Timer()
    internal val mHandler = Handler()
    private val timerTask: TimerTask = object : TimerTask() {
        override fun run() {
            mHandler.post(object : Runnable {
                override fun run() {
                    if (time < 0) {
                        timer.cancel()
                    }
                    // The first tick runs immediately, so the label goes from 30:00 to 29:59
                    // straight away.
                    time--
                    header.findViewById<TextView>(R.id.tv_pay_time).text = formatTime(time)
                }
            })
        }
    }

    /**
     * Two-digit minutes and seconds with no hundredths; for example, 605 gives "10:05".
     */
    fun formatTime(time: Int): String {
        var d = StringBuilder()
        val min = time / 60
        val sec = time % 60
        if (min < 10) {
            d.append("0$min:")
        } else {
            d.append(min).append(":")
        }

        if (sec < 10) {
            d.append("0$sec")
        } else {
            d.append(sec)
        }

        return d.toString()
    }

    /**
     * Only stores the value; the label changes on the next tick, after the decrement, so
     * setTime(600) shows 09:59.
     */
    fun setTime(time: Int) {
        this.time = time
    }


    init {
        header.findViewById<TextView>(R.id.tv_pay_time).text = formatTime(time)
        // Runs after the timer fields are set because init blocks and initializers run in source
        // order; the first init block only wires click handlers and needs none of these fields.
        timer?.scheduleAtFixedRate(timerTask, 0, 1000)
    }
}
