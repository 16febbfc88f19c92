/*
 * Keeps the user marked online by re-arming itself on each start. Every start reads an interval
 * (60000 ms by default) and sets a wake-up alarm that starts this same service again after that
 * interval. If the uid is not "-1", it then calls HttpUtil.online, and on success requests the
 * charge-activity info. That result becomes a sticky CLOSE_TIME_ACTIVATE or OPEN_TIME_ACTIVATE
 * event. The loop lasts only as long as each run arms the next alarm; nothing in this class
 * cancels it.
 */
package com.tm.live.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.alibaba.fastjson.JSON
import com.tm.live.AppConfig
import com.tm.live.activity.base.EventBusHandler
import com.tm.live.activity.base.MessageType
import com.tm.live.domain.TimeActivate
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.utils.L

/**
 *  保持在线
 */
class HeartService : Service() {

    override fun onCreate() {
        super.onCreate()
        L.e("Online---->HeartService onCreate")
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        L.e("Online---->HeartService onStartCommand")
        // Both a missing "heart_time" extra and a null intent fall back to 60000 ms, so the loop
        // runs at one minute unless the starter passes an interval.
        val heartTime = intent?.getLongExtra("heart_time", (1000 * 60).toLong()) ?: (1000 * 60).toLong()
        heartBeat(heartTime)
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 心跳
     */
    private fun heartBeat(heartTime: Long) {
        L.e("Heard", "Online  心跳时间间隔：${heartTime / 1000}s")
        // The next start carries the same interval, so later beats keep it instead of dropping
        // back to the default.
        val intent = Intent(this, HeartService::class.java).apply {
            putExtra("heart_time", heartTime)
        }
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for this
        // service, so repeated starts do not build up separate pending starts.
        val pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // One alarm is set per run; for example, heartTime 60000 starts the service again one
        // minute of wall-clock time from now, waking the device if needed.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + heartTime, pi)
        val appConfig = AppConfig.getInstance()
        // A uid of "-1" skips both requests, but the alarm above is already armed, so the
        // heartbeat keeps ticking.
        if ("-1" != appConfig.uid)
            HttpUtil.online(object : HttpCallback() {
                // The charge-activity request is made only after the online call succeeds.
                override fun onSuccess(code: Int, msg: String, info: Array<out String>) {
                    //获取充值活动信息
                    HttpUtil.getChargeActivity(AppConfig.getInstance().uid, AppConfig.getInstance().token, object : HttpCallback() {
                        override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                            // The `!= true` test treats both a null and an empty info array as "no
                            // activity", just like a nonzero code.
                            if (code != 0 || info?.isNotEmpty() != true) {
                                EventBusHandler.postSticky(EventBusHandler.obtain(MessageType.CLOSE_TIME_ACTIVATE))
                            } else {
                                // Only the first info element is parsed.
                                val bean = JSON.parseObject(info[0], TimeActivate::class.java)
                                if (bean.showState == 0) {
                                    EventBusHandler.postSticky(EventBusHandler.obtain(MessageType.CLOSE_TIME_ACTIVATE))
                                } else {
                                    val msg = EventBusHandler.obtain(MessageType.OPEN_TIME_ACTIVATE)
                                    // arg1 carries the remaining seconds of the activity to
                                    // whoever handles OPEN_TIME_ACTIVATE.
                                    msg.arg1 = bean.surplusSeconds
                                    msg.arg2 = 0
                                    EventBusHandler.postSticky(msg)
                                }
                            }
                        }

                    })
                }
            })
    }
}
