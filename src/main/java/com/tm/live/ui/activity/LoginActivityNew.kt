/*
 * Runs the login screen for two sign-in routes: phone number plus SMS code, and third-party
 * authorisation through ShareSDK (WeChat or QQ) or the WeChat open SDK. onInitData first clears
 * stored preferences and sets the uid to "-1", and onSetViewData creates the WeChat API, so both
 * run before any button needs them. The phone route checks the input, asks the server for a code,
 * starts a countdown, and then sends number and code. The third-party route stores the chosen
 * platform in mType, gets a platform id back in mShareListener, and sends it to the server with
 * the profile. Each route ends in its own loginSuccess overload, which saves the user and closes
 * this screen.
 */
package com.tm.live.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.Window
import android.view.WindowManager

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformDb
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.MainActivityNew
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.bean.SharedSdkBean
import com.tm.live.domain.GreetListBean
import com.tm.live.event.LoginSuccessEvent
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.http.JsonBean
import com.tm.live.interfaces.OnItemClickListener
import com.tm.live.ui.widget.CustomUrlSpan
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.IntervalCountDown
import com.tm.live.utils.L
import com.tm.live.utils.LoginUtil
import com.tm.live.utils.SharedPreferencesUtil
import com.tm.live.utils.SharedPreferencesUtils
import com.tm.live.utils.SharedSdkUitl
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.UMengEvent
import com.tm.live.utils.ValidateUitl
import com.tm.live.utils.hideSoftInput


import kotlinx.android.synthetic.main.activity_login_new.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also acts as the click listener for a list of SharedSdkBean entries, so picking an entry starts
 * that platform's authorisation.
 */
class LoginActivityNew : BaseEmptyActivity(), OnItemClickListener<SharedSdkBean> {
    /**
     * Assigned in onSetViewData; clicking the WeChat button before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var api: IWXAPI//微信的API

    /**
     * Only ever dismissed here, through a null-safe call, after auth failure, cancel or the end of
     * the third-party request.
     */
    private var mLoginAuthDialog: Dialog? = null

    /**
     * A null item or a null type leaves mType as an empty string; that value is later sent to the
     * server as the login kind.
     */
    override fun onItemClick(item: SharedSdkBean?, position: Int) {
        mType = if (item != null && item.type != null) item.type else ""
        SharedSdkUitl.getInstance().login(mType, mShareListener)
    }

    /**
     * Shared between onItemClick, which overwrites it, and thirdLogin, which passes it to
     * loginByThird.
     */
    private var mType = "wx"
    private val mShareListener = object : SharedSdkUitl.ShareListener {
        override fun onSuccess(platform: Platform) {
            ToastUtil.show(getString(R.string.auth_success))
            val platDB = platform.db
            L.e("################" + platDB.exportData())
            // WeChat accounts are identified by the stored "unionid", QQ by userId; any other
            // platform gets a toast but no server call.
            if (platDB.platformNname == Wechat.NAME) {
                thirdLogin(platDB.get("unionid"), platDB)
            } else if (platDB.platformNname == QQ.NAME) {
                thirdLogin(platDB.userId, platDB)
            }
        }

        override fun onError(platform: Platform) {
            mLoginAuthDialog?.dismiss()
            ToastUtil.show(getString(R.string.auth_failure))
        }

        override fun onCancel(platform: Platform) {
            mLoginAuthDialog?.dismiss()
            ToastUtil.show(getString(R.string.auth_cancle))
        }
    }

    override fun onCreateView(): View {
        return inflate(R.layout.activity_login_new)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()

        et_login_mobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val phone = et_login_mobile.text.toString().trim()
                // The button is enabled only for 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then
                // nine more. For example, "13812345678" enables it and "12812345678" does not.
                tv_login_login.isEnabled = phone.matches("^[1][34578][0-9]{9}$".toRegex())
            }
        })
        // Clears the verification code field, not a password field.
        iv_login_clean_password.setOnClickListener { et_login_code.setText("") }
        // Opens the password login screen and closes this one, so Back does not return here.
        tv_login_by_pwd.setOnClickListener {
            LoginByPwdActivity.start(mContext)
            finish()
        }
        tv_login_login.setOnClickListener {
            hideSoftInput(this)
            attemptLogin()
        }

        // This request goes straight to the WeChat SDK, so its answer does not reach
        // mShareListener.
        iv_login_wechat.setOnClickListener {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            api.sendReq(req)
        }

        // Applies the same empty and format checks as attemptLogin before sending a request, then
        // empties any old code.
        tv_login_code.setOnClickListener {
            val phone = et_login_mobile.text.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(getString(R.string.phone_num_empty))
                et_login_mobile.requestFocus()
                return@setOnClickListener
            } else if (!ValidateUitl.validateMobileNumber(phone)) {
                ToastUtil.show(getString(R.string.phone_num_error))
                et_login_mobile.requestFocus()
                return@setOnClickListener
            }
            et_login_code.setText("")
            HttpUtil.getLoginCode(phone, object : HttpCallback() {
                override fun onError(response: Response<JsonBean>) {
                    super.onError(response)
                    // Re-enables the button so the user can retry after a network or server
                    // failure.
                    tv_login_code.isEnabled = true
                }

                override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                    // A nonzero code means the server refused to send a code; its message is shown
                    // and the button stays usable.
                    if (code != 0) {
                        ToastUtil.show(msg)
                        tv_login_code.isEnabled = true
                        return
                    }

                    // The button stays disabled until the countdown reaches zero.
                    tv_login_code.isEnabled = false
                    // 60 second countdown before a new code can be requested
                    IntervalCountDown(60, object : IntervalCountDown.Callback<Int> {
                        override fun callback(second: Int) {
                            // Turns elapsed seconds into seconds left: a callback with 15 shows
                            // "45s", and at 60 the label resets and the button is re-enabled. Safe
                            // calls guard against the view being gone.
                            val time = 60 - second
                            tv_login_code?.text = time.toString() + "s"
                            if (time == 0) {
                                tv_login_code?.text = "重新获取"
                                tv_login_code?.isEnabled = true
                            }
                        }
                    }).start()
                }


            })
        }
    }

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        // Resets any earlier session so the screen always starts logged out: third-party libraries
        // are stopped, preferences are cleared and the uid becomes "-1".
        LoginUtil.stopThridLibrary()
        SharedPreferencesUtil.getInstance().clear()
        AppConfig.getInstance().uid = "-1"
        SharedPreferencesUtil.getInstance().setShowMessageDeduction(true)

    }

    override fun onSetViewData() {
        super.onSetViewData()
        val window: Window = this@LoginActivityNew.window
        // Clearing the translucent flag lets the solid accent colour show as the status bar
        // colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = getColor(R.color.colorAccent)
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { finish() }
        //设置里面支持超链接
        tv_login_xieyi.movementMethod = LinkMovementMethod.getInstance()

        val htmlContent: CharSequence = tv_login_xieyi.text

        // The link is added only when the layout text is already Spannable; plain text is left
        // without a link.
        if (htmlContent is Spannable) {

            val end: Int = htmlContent.length

            var style: SpannableStringBuilder = SpannableStringBuilder(htmlContent)

            // Characters from index 12 to the end become the link, so the text must be at least 12
            // characters long or setSpan throws.
            style.setSpan(CustomUrlSpan(this, "http://api.app.example/index.php?g=portal&m=page&a=yinsixieyi", "用户隐私协议"),
                    12, end, 0)
            tv_login_xieyi.setText(style)

        }
        // Created here, once per screen, and registered so the WeChat button can send requests.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true)
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER")      // 将该app注册到微信
    }

    private fun getConfig() {
    }

    /**
     * Checks run in order (phone empty, phone format, code empty); the first failure shows a
     * toast, moves focus to that field and stops before any request.
     */
    private fun attemptLogin() {

        val phone = et_login_mobile.text.toString().trim()
        val code = et_login_code.text.toString().trim()
        //验证输入
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getString(R.string.phone_num_empty))
            et_login_mobile.requestFocus()
            return
        } else if (!ValidateUitl.validateMobileNumber(phone)) {
            ToastUtil.show(getString(R.string.phone_num_error))
            et_login_mobile.requestFocus()
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(getString(R.string.hint_please_input_code))
            et_login_code.requestFocus()
            return
        }

        // The callback asks for a loading dialog while the request runs.
        HttpUtil.userLoginByCode(phone, code, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                // A nonzero code is a server-side refusal; only code 0 goes on to loginSuccess.
                if (code != 0) {
                    showToast(msg)
                    return
                }
                loginSuccess(code, msg, info)
            }

            override fun onError(response: Response<JsonBean>) {
                super.onError(response)
                showToast("系统错误，登陆失败，请稍后重试")
            }

            override fun createLoadingDialog(): Dialog {
                return DialogUitl.loadingDialog(mContext, getString(R.string.login_ing))
            }

            override fun showLoadingDialog(): Boolean {
                return true
            }
        })
    }

    /**
     * info[0] must be a JSON object holding id and token. The raw string is saved as user info,
     * the session is set up, and a sticky string event is posted. This overload starts no new
     * screen; it only finishes this one.
     */
    private fun loginSuccess(code: Int, msg: String, info: Array<String>) {
        L.e("@@@@@@@@@@@=============" + info[0])
        val loginInfo = JSON.parseObject(info[0])
        val id = loginInfo.getString("id")
        val token = loginInfo.getString("token")
        AppConfig.getInstance().saveUserInfo(info[0])
        LoginUtil.login(id, token)
        EventBus.getDefault().postSticky("Update user info")
        SharedPreferencesUtils.putToSpfs(this, "formActivity", "login")

        loginInfo.getString("isreg")
        this@LoginActivityNew.finish()
    }

    /**
     * Sends the platform id, profile and mType to the server; the loading dialog and the auth
     * dialog are both closed when the request finishes.
     */
    private fun thirdLogin(openid: String, platDB: PlatformDb) {
        L.e("sex ===== " + platDB.userGender)
        // Maps the platform gender to the server code: "m" is 0, "f" is 1, and anything else,
        // including null, is 2.
        val sex = when (platDB.userGender) {
            "m" -> 0
            "f" -> 1
            else -> 2
        }
        HttpUtil.loginByThird(openid, sex, platDB.userName, mType, platDB.userIcon, object : HttpCallback() {
            override fun createLoadingDialog(): Dialog {
                return DialogUitl.loadingDialog(this@LoginActivityNew.mContext)
            }

            override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                loginSuccess(openid, platDB, code, msg, info)
            }

            override fun onFinish() {
                super.onFinish()
                mLoginAuthDialog?.dismiss()
            }

            override fun showLoadingDialog(): Boolean {
                return true
            }

        })
    }

    private fun loginSuccess(openid: String, platDB: PlatformDb, code: Int, msg: String, info: Array<String>) {
        val data: JSONObject
        // Code 1013 still returns id and token. The user is logged in, but both the main screen
        // and BindMobileActivity are started, the latter with the same id and token.
        if (code == 1013) {
            data = JSON.parseObject(info[0])
            val id = data.getString("id")
            val token = data.getString("token")
            LoginUtil.login(id, token)
            val reg = data.getString("isreg")
            val name = data.getString("user_nicename")
            forwardMainActivity(reg, name)
            UMengEvent.signIn(platDB.platformNname, id)
            val eventMsg = platDB.platformNname + "登陆成功"
            EventBus.getDefault().postSticky(eventMsg)
            AppConfig.getInstance().saveUserInfo(info[0])
            BindMobileActivity.start(mContext, id, token)
            finish()
        } else if (code == 0 && !info.isEmpty()) {
            data = JSON.parseObject(info[0])
            LoginUtil.login(data.getString("id"), data.getString("token"))
            val reg = data.getString("isreg")
            // Only when isreg is "1" is the greeting list fetched before the main screen opens;
            // otherwise the main screen opens at once.
            if ("1" == reg) {
                HttpUtil.getGreetList(object : HttpCallback() {
                    lateinit var bean: GreetListBean

                    override fun createLoadingDialog(): Dialog {
                        return DialogUitl.loadingDialog(this@LoginActivityNew.mContext)
                    }

                    override fun showLoadingDialog(): Boolean {
                        return true
                    }

                    // bean is set only when the response has code 0, a first entry, and that entry
                    // parses to a non-null GreetListBean.
                    override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                        if (code == 0 && !info.isNullOrEmpty())
                            JSON.parseObject(info?.get(0), GreetListBean::class.java)?.let {
                                bean = it
                            }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        val intent = Intent(mContext, MainActivityNew::class.java)
                        intent.putExtra("isreg", reg)
                        intent.putExtra("name", data.getString("user_nicename"))
                        // The greet extra is attached only if bean was set, because reading an
                        // unset lateinit property would throw.
                        if (this::bean.isInitialized) intent.putExtra("greet", bean)
                        // CLEAR_TOP removes any activities above an existing MainActivityNew
                        // instead of stacking a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        EventBus.getDefault().postSticky("Update user info")

                        finish()
                    }
                })
            } else {
                val intent = Intent(mContext, MainActivityNew::class.java)
                intent.putExtra("isreg", reg)
                intent.putExtra("name", data.getString("user_nicename"))
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                EventBus.getDefault().postSticky("Update user info")

                finish()
            }
        } else {
            // Shows the server message for any code other than 1013 or a successful 0.
            ToastUtil.show(msg)
        }
    }

    /**
     * 到首页
     */
    private fun forwardMainActivity(reg: String, name: String) {
        // NEW_TASK with CLEAR_TASK wipes the whole back stack, so Back from the main screen cannot
        // return to login.
        val intent = Intent(mContext, MainActivityNew::class.java)
        intent.putExtra("isreg", reg)
        intent.putExtra("name", name)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Closes this screen when a LoginSuccessEvent is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(e: LoginSuccessEvent) {
        L.e("Login Success@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@")
        finish()
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, LoginActivityNew::class.java)
            // NEW_TASK lets callers start this screen from a non-Activity Context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

}
