/*
 * Lets a user bind a phone number to the account whose user id and token were passed in through
 * start(). The code button checks the number and requests an SMS code. That request's onStart
 * starts a 60-second countdown, which timeHandler drives with one message per second; a failed
 * request stops the countdown and restores the button. The bind button checks the number and the
 * code, then sends both with the stored id and token. On success it logs the user in, saves the
 * returned user info and opens MainActivityNew as a fresh task. When the skip menu is enabled,
 * both the skip item and Back fetch a greeting list and open MainActivityNew once that request
 * finishes, whatever its outcome.
 */
package com.tm.live.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.fm.openinstall.OpenInstall
import com.lzy.okgo.model.Response
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.MainActivityNew
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.domain.GreetListBean
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.http.JsonBean
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.DrawableUtil
import com.tm.live.utils.LoginUtil
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.ValidateUitl


import org.greenrobot.eventbus.EventBus

class BindMobileActivity : BaseEmptyActivity() {
    companion object {
        private const val KEY_USER_ID = "KEY_USER_ID"
        private const val KEY_TOKEN = "KEY_TOKEN"
        // 绑定手机，导航条上是否显示右上方跳过入口
        private const val KEY_SHOW_MENU = "KEY_SHOW_MENU"

        /**
         * Packs the user id, token and menu flag into the intent extras, which are read later
         * through getBundleString and getBundleBoolean. showMenu defaults to true here, but the
         * reads below default to false when the extra is missing.
         */
        fun start(context: Context, userId: String, token: String, showMenu: Boolean = true) {
            val bundle = Bundle()
            bundle.putString(KEY_USER_ID, userId)
            bundle.putString(KEY_TOKEN, token)
            bundle.putBoolean(KEY_SHOW_MENU, showMenu)
            val intent = Intent(context, BindMobileActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The skip item is only inflated when the launcher asked for it; otherwise action_skip can
        // never reach onOptionsItemSelected.
        if (getBundleBoolean(KEY_SHOW_MENU, false)) {
            menuInflater.inflate(R.menu.menu_bind, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item == null) {
            return super.onOptionsItemSelected(item)
        }
        when(item.itemId) {
            R.id.action_skip -> {
                // Skipping still fetches the greeting list so it can be handed to MainActivityNew.
                // Navigation happens in onFinish, so it runs whether the request succeeds or
                // fails; a failed or unparsable response only drops the extra.
                HttpUtil.getGreetList(object : HttpCallback() {
                    // Stays uninitialized unless onSuccess parses a non-null bean. onFinish checks
                    // isInitialized first, because reading an unset lateinit throws.
                    private lateinit var bean: GreetListBean

                    override fun createLoadingDialog(): Dialog? {
                        return DialogUitl.loadingDialog(mContext)
                    }

                    override fun showLoadingDialog(): Boolean {
                        return true
                    }

                    override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                        if (code == 0 && info != null && info.isNotEmpty()) {
                            val b = JSON.parseObject(info?.get(0), GreetListBean::class.java)
                            if (b != null) {
                                bean = b
                            }
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        val intent = Intent(mContext, MainActivityNew::class.java)
                        // CLEAR_TASK together with NEW_TASK empties the current task, so this
                        // screen and everything beneath it are removed before the main screen
                        // opens.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        if (this::bean.isInitialized) {
                            intent.putExtra("greet", bean)
                        }
                        startActivity(intent)
                        finish()
                    }
                })
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View? {
        return inflate(R.layout.activity_bind_mobile)
    }

    override fun onSetViewData() {
        super.onSetViewData()

        mToolbar?.let {
            val title = it.findViewById<TextView>(com.ying.miniVideo.R.id.tv_title_title)
            if (title != null) {
                title.text = getString(R.string.txt_bing_title)
            }
            setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener {
                onBackPressed()
            })
        }
        // measure(0, 0) uses unspecified specs, so the button reports its natural height before
        // layout. Half of that height becomes every corner radius, which gives fully rounded ends;
        // for example, a 40px tall button gets 20px radii.
        findViewById<TextView>(R.id.tv_bind_code).measure(0, 0)
        val h = findViewById<TextView>(R.id.tv_bind_code).measuredHeight / 2f
        val shape = DrawableUtil.createRectangleDrawable(Color.parseColor("#FF63A8"), Color.WHITE, h, h, h, h)
        findViewById<TextView>(R.id.tv_bind_code).setBackgroundDrawable(shape)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        findViewById<TextView>(R.id.tv_bind_code).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The phone must be non-empty after trimming and pass ValidateUitl's mobile check
                // before a code is requested; each failure shows its own toast and stops there.
                val phone = findViewById<EditText>(R.id.et_bind_mobile).text.toString().trim()
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(getString(R.string.please_input_phone_num))
                    return
                }
                if (!ValidateUitl.validateMobileNumber(phone)) {
                    ToastUtil.show(getString(R.string.phone_num_error))
                    return
                }
                requestSendCode(phone)
            }
        })

        findViewById<TextView>(R.id.tv_bind_bind).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val phone = findViewById<EditText>(R.id.et_bind_mobile).text.toString().trim()
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(getString(R.string.please_input_phone_num))
                    return
                }
                if (!ValidateUitl.validateMobileNumber(phone)) {
                    ToastUtil.show(getString(R.string.phone_num_error))
                    return
                }
                // The code is only checked for being non-empty; whether it is correct is left to
                // the server in requestBindMobile.
                val code = findViewById<EditText>(R.id.et_bind_code).text.toString().trim()
                if (TextUtils.isEmpty(code)) {
                    showToast(getString(R.string.hint_please_input_code))
                    return
                }
                requestBindMobile(phone, code)
            }
        })
    }

    /**
     * Message kinds for timeHandler: msgStartTime carries the seconds left in arg1 and reschedules
     * itself, while msgStopTime resets the code button.
     */
    private val msgStartTime = 0
    private val msgStopTime = 1

    override fun onBackPressed() {
        // With the skip menu shown, Back acts like the skip item and goes to MainActivityNew
        // instead of the previous screen; without the menu, normal Back handling applies.
        if (getBundleBoolean(KEY_SHOW_MENU, false)) {
            HttpUtil.getGreetList(object : HttpCallback() {
                private lateinit var bean: GreetListBean

                override fun createLoadingDialog(): Dialog? {
                    return DialogUitl.loadingDialog(mContext)
                }

                override fun showLoadingDialog(): Boolean {
                    return true
                }

                override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                    if (code == 0 && info != null && info.isNotEmpty()) {
                        val b = JSON.parseObject(info?.get(0), GreetListBean::class.java)
                        if (b != null) {
                            bean = b
                        }
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    val intent = Intent(mContext, MainActivityNew::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    if (this::bean.isInitialized) {
                        intent.putExtra("greet", bean)
                    }
                    startActivity(intent)
                    finish()
                }
            })
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Built on the looper of the thread that constructs the activity, and it updates views from
     * handleMessage. Each msgStartTime shows the remaining seconds and posts itself again one
     * second later with arg1 lowered by one. Starting from 60, the button reads 60 s down to 1 s,
     * and the message with arg1 of 0 sends msgStopTime instead.
     */
    private val timeHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg == null) return
            if (msg.what == msgStartTime) {
                val time = msg.arg1
                if (time == 0) {
                    sendEmptyMessage(msgStopTime)
                } else {
                    findViewById<TextView>(R.id.tv_bind_code).isEnabled = false
                    findViewById<TextView>(R.id.tv_bind_code).text = "$time s"
                    val message: Message = Message.obtain()
                    message.what = msgStartTime
                    message.arg1 = time - 1
                    // Dropping any pending tick first keeps a single countdown chain alive even if
                    // another start message arrives.
                    removeMessages(msgStartTime)
                    sendMessageDelayed(message, 1000)
                }
            } else if (msg.what == msgStopTime) {
                findViewById<TextView>(R.id.tv_bind_code).text = getString(R.string.send_validate_code)
                findViewById<TextView>(R.id.tv_bind_code).isEnabled = true
            }
        }
    }

    override fun onDestroy() {
        // Pending ticks would otherwise still fire and touch views after destruction; clearing
        // every callback and message ends the countdown together with the activity.
        timeHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun requestSendCode(mobile: String) {
        HttpUtil.getValidateCode(mobile, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                // Code 0 means the SMS was sent, and the countdown keeps running. Any other code
                // shows the server's message, re-enables the button and cancels the pending tick.
                if (code == 0) {
                    ToastUtil.show(getString(R.string.code_send))
                } else {
                    ToastUtil.show(msg)
                    findViewById<TextView>(R.id.tv_bind_code).isEnabled = true
                    findViewById<TextView>(R.id.tv_bind_code).text = getString(R.string.send_validate_code)
                    super.onStart()
                    timeHandler.removeMessages(msgStartTime)
                }
            }

            // A transport failure also cancels the countdown and restores the button, so the user
            // can retry at once.
            override fun onError(response: Response<JsonBean>?) {
                super.onError(response)
                ToastUtil.show(getString(R.string.send_fail))
                timeHandler.removeMessages(msgStartTime)
                findViewById<TextView>(R.id.tv_bind_code).isEnabled = true
                findViewById<TextView>(R.id.tv_bind_code).text = getString(R.string.send_validate_code)
            }

            // Runs when the request begins, so the button is disabled and the countdown starts
            // before the server answers. removeMessages makes a repeated request restart from 60
            // rather than run two chains.
            override fun onStart() {
                super.onStart()
                findViewById<TextView>(R.id.tv_bind_code).isEnabled = false
                val message: Message = Message.obtain()
                message.what = msgStartTime
                message.arg1 = 60
                timeHandler.removeMessages(msgStartTime)
                timeHandler.sendMessage(message)
            }
        })
    }

    private fun requestBindMobile(mobile: String, code: String) {
        // Both fall back to empty strings when the launcher did not supply them, and the request
        // is still sent.
        val uid = getBundleString(KEY_USER_ID, "") ?: ""
        val token = getBundleString(KEY_TOKEN, "") ?: ""
        HttpUtil.bindMobile(uid, token, mobile, code, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                if (code == 0 && info != null && info.isNotEmpty()) {
                    // The first info entry is a JSON object whose login_data supplies id, token,
                    // isreg and user_nicename. When login_data is absent, the user only gets an
                    // error toast and stays on this screen.
                    val userInfo = JSON.parseObject(info[0]).getJSONObject("login_data")
                    if (userInfo == null) {
                        ToastUtil.show("未知错误，请稍后重试")
                    } else {
                        val uid = userInfo.getString("id")
                        LoginUtil.login(uid, userInfo.getString("token"))
                        val isreg = userInfo.getString("isreg")
                        // Posted sticky so that subscribers registering later still receive the
                        // login notice.
                        EventBus.getDefault().postSticky("${uid}登陆成功")
                        // The whole first info entry is saved, not only login_data.
                        AppConfig.getInstance().saveUserInfo(info[0])
                        // Only an isreg of "1" fetches the greeting list before opening the main
                        // screen. Both branches pass isreg and the nickname, clear the task,
                        // finish, and then call OpenInstall.reportRegister.
                        if ("1" == isreg) {
                            HttpUtil.getGreetList(object : HttpCallback() {
                                private lateinit var bean: GreetListBean

                                override fun createLoadingDialog(): Dialog? {
                                    return DialogUitl.loadingDialog(mContext)
                                }

                                override fun showLoadingDialog(): Boolean {
                                    return true
                                }

                                override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                                    if (code == 0 && info != null && info.isNotEmpty()) {
                                        val b = JSON.parseObject(info?.get(0), GreetListBean::class.java)
                                        if (b != null) {
                                            bean = b
                                        }
                                    }
                                }

                                override fun onFinish() {
                                    super.onFinish()
                                    val intent = Intent(mContext, MainActivityNew::class.java)
                                    intent.putExtra("isreg", isreg)
                                    if (this::bean.isInitialized) {
                                        intent.putExtra("greet", bean)
                                    }
                                    intent.putExtra("name", userInfo.getString("user_nicename"))
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                    OpenInstall.reportRegister()
                                }
                            })
                        } else {

                            val intent = Intent(mContext, MainActivityNew::class.java)
                            intent.putExtra("isreg", isreg)
                            intent.putExtra("name", userInfo.getString("user_nicename"))
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                            finish()
                            OpenInstall.reportRegister()
                        }
                    }
                } else {
                    ToastUtil.show(msg)
                }
            }

            // The loading dialog for the bind request shows the login_ing text.
            override fun createLoadingDialog(): Dialog? {
                return DialogUitl.loadingDialog(mContext, getString(R.string.login_ing))
            }

            override fun showLoadingDialog(): Boolean {
                return true
            }
        })
    }
}
