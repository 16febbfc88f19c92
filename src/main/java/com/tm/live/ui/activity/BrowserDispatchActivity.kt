package com.tm.live.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.tm.live.AppConfig
import com.tm.live.activity.UserInfoActivityNew2
import com.tm.live.activity.base.EventBusHandler
import com.tm.live.activity.base.MessageType
import com.tm.live.utils.LoginUtil

import qiu.niorgai.StatusBarCompat

/**
 * 浏览器分发经过处理我们特定协议的界面，点击或者通知栏弹窗设置都会显示止本组件
 */
class BrowserDispatchActivity : Activity() {
    companion object {
        const val SCHEME = "app"
        private const val HOST = "live.com"
        private const val PATH_VIP = "/vip"
        private const val PATH_CHARGE = "/charge"
        private const val PATH_MAIN = "/main"
        private const val PATH_DETAIL = "/detail"
        private const val KEY_POSITION = "position"
        private const val KEY_ID = "id"

        /**
         * Only notification launches get NEW_TASK, since they do not start from inside an existing
         * activity task.
         */
        fun start(context: Context, uri: Uri, isFromNotify: Boolean) {
            val intent = Intent(context, BrowserDispatchActivity::class.java)
            if (isFromNotify) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.data = uri

            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarCompat.translucentStatusBar(this)
        if (SCHEME != intent.scheme) {
            finish()
            return
        }
        val data = intent.data
        if (data == null) {
            finish()
            return
        }
        if (SCHEME != data.scheme) {
            finish()
            return
        }
        if (HOST != data.host) {
            finish()
            return
        }
        when (data.path) {
            PATH_VIP -> {
                VIPActivity.start(this)
                finish()
            }
            PATH_CHARGE -> {
                // A uid of "-1" sends the user to the login screen instead of the charge screen.
                if ("-1" == AppConfig.getInstance().uid) {
                    LoginUtil.forwardLogin(this@BrowserDispatchActivity)
                } else {
                    ChargeActivity.start(this)
                }
                finish()
            }
            PATH_MAIN -> {
                // The position value is parsed and clamped to 0..3: position=7 gives 3 and
                // position=-2 gives 0, while a missing or non-numeric value leaves tab 0. The
                // index travels in a sticky SWITCH_MAIN_POSITION message, so a main screen that
                // subscribes later still receives it.
                val data = data.getQueryParameter(KEY_POSITION) ?: ""
                var tabIndex = 0
                try {
                    tabIndex = Integer.parseInt(data)
                    if (tabIndex < 0) {
                        tabIndex = 0
                    } else if (tabIndex > 3) {
                        tabIndex = 3  //数字错误
                    }
                } catch (e: NumberFormatException) {

                }
                val msg = EventBusHandler.obtain(MessageType.SWITCH_MAIN_POSITION)
                msg.arg1 = tabIndex
                EventBusHandler.postSticky(msg)
                finish()
            }
            PATH_DETAIL -> {
                // A missing id is passed on as an empty string.
                val id = data.getQueryParameter(KEY_ID) ?: ""
                UserInfoActivityNew2.start(this, id)
                finish()
            }
            else -> finish()
        }
    }
}
