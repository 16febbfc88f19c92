/*
 * Handles JPush SDK events. Pass-through messages are parsed from their extra JSON and posted as
 * sticky EventBus events. Tapped notifications are routed by their extras to WebActivity,
 * BrowserDispatchActivity or the launcher. Every fallback path calls launchApp, which opens
 * LauncherActivity unless the app is already on top and in the foreground.
 */
package com.tm.live.receiver

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.tm.live.AppContext
import com.tm.live.activity.LauncherActivity
import com.tm.live.activity.WebActivity
import com.tm.live.bean.JPushCustomBean
import com.tm.live.ui.activity.BrowserDispatchActivity
import com.tm.live.utils.L
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 极光推送到达接收器
 */
class PushReceiver : JPushMessageReceiver() {
    /**
     * 自定义消息是通过透传的方式给客户端
     * extra为携带的自定义参数
     */
    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)
        if (context == null || customMessage == null) return
        L.e("jiguang 自定义消息--->$customMessage")
        val message = customMessage.message
        val extra = customMessage.extra
        L.e("message ==== $message")
        L.e("extra ==== $extra")
        parseCustomMessage(message, extra)
    }

    /**
     * 通知信息 到达客户端
     */
    override fun onNotifyMessageArrived(p0: Context?, notificationMessage: NotificationMessage?) {
        L.e("jiguang 通知消息--->$notificationMessage")
    }

    /**
     * 处理用户点击消息通知
     */
    override fun onNotifyMessageOpened(context: Context?, notificationMessage: NotificationMessage?) {
        super.onNotifyMessageOpened(context, notificationMessage)
        if (context == null || notificationMessage == null) return
        L.e("jiguang 点击通知的回调---->$notificationMessage")
        val notificationExtras = notificationMessage.notificationExtras
        // Extras that are absent, empty or an empty JSON object give nothing to route, so the tap
        // just brings the app up.
        if (TextUtils.isEmpty(notificationExtras) || "{}" == notificationExtras) {
            L.e("jiguang   默认处理点击")
            launchApp(context)
            return
        }
        try {
            val obj = JSONObject(notificationExtras)
            // optInt yields 0 when type is missing or not numeric, so only an explicit 3 reaches
            // pushDetail routing; every other value opens the app.
            val type = obj.optInt("type")
            if (type == 3) {
                val pushDetail = obj.optString("pushDetail")
                if (TextUtils.isEmpty(pushDetail)) {
                    launchApp(context)
                } else {
                    // A value with an http, https or ftp scheme followed by a dotted host opens in
                    // WebActivity; anything else, such as a custom-scheme deep link, is parsed
                    // into a Uri for BrowserDispatchActivity.
                    if (pushDetail.matches("^(http|ftp|https)://[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?$".toRegex())
                    ) {
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("url", pushDetail)
                        // The context is not an Activity, so NEW_TASK is required for
                        // startActivity to succeed.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    } else {
                        val uri = Uri.parse(pushDetail)
                        BrowserDispatchActivity.start(context, uri, true)
                    }
                }
            } else {
                L.e("jiguang type!=3 走默认处理")
                launchApp(context)
            }
        } catch (e: Exception) {
            // Malformed extras make JSONObject throw, and the tap still falls back to opening the
            // app.
            L.e("jiguang 通知消息扩展字段解析失败")
            launchApp(context)
        }
    }

    /**
     * 解析自定义通知
     */
    private fun parseCustomMessage(message: String, extra: String) {
        L.e("=======》接收到Jpush自定义消息")
        if (TextUtils.isEmpty(extra)) return
        try {
            // A null parse result ends handling; otherwise the raw message text is copied onto the
            // bean.
            val jPushCustomBean = com.alibaba.fastjson.JSONObject.parseObject(extra, JPushCustomBean::class.java) ?: return
            // Posting sticky keeps the latest bean in EventBus, so a subscriber registered after
            // the push arrives still receives it.
            jPushCustomBean.setMessage(message)
            // 发送自定义消息
            EventBus.getDefault().postSticky(jPushCustomBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 启动app
     */
    private fun launchApp(context: Context) {
        // Only the most recent task is asked for; on current Android versions getRunningTasks
        // reports just the caller's own tasks.
        val am = AppContext.sInstance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningTaskInfos = am.getRunningTasks(1)
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            //获取当前运行任务的栈顶Activity
            val taskInfo = runningTaskInfos[0]
            val topActivity = taskInfo.topActivity
            val packageName = topActivity?.packageName
            L.e("------packageName = $packageName")
            //获取应用主界面
            if (context.packageName != packageName || !isAppForeground(am, context)) {
                val intent = Intent(context, LauncherActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        } else {
            //获取应用主界面
            val intent = Intent(context, LauncherActivity::class.java)
            // No task information is treated as the app not running, so the launcher is always
            // started.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * 判断应用进程是否处于前台
     */
    private fun isAppForeground(am: ActivityManager, context: Context): Boolean {
        // A null process list counts as background. Only a process named exactly after the package
        // is checked, so processes with a suffixed name never count.
        val processes = am.runningAppProcesses ?: return false
        return processes.any {
            it.processName == context.packageName &&
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }


}
