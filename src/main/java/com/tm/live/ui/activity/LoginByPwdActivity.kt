/*
 * Signs a user in by phone number and password, or through QQ or WeChat authorization, then opens
 * MainActivityNew. The password path runs attemptLogin, HttpUtil.login and then the three-argument
 * loginSuccess. The social path runs onItemClick or the WeChat icon, then SharedSdkUitl,
 * mShareListener, thirdLogin and then the five-argument loginSuccess. mType is shared by both
 * parts of the social path: it picks the authorization platform and is sent to the server as the
 * login type. Every successful login posts a sticky EventBus string and finishes this screen, and
 * leaving by back always reopens LoginActivityNew.
 */
package com.tm.live.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformDb
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.FindPwdActivity
import com.tm.live.activity.MainActivityNew
import com.tm.live.activity.WebActivity
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.adapter.LoginSdkAdapter
import com.tm.live.bean.ConfigBean
import com.tm.live.bean.SharedSdkBean
import com.tm.live.domain.GreetListBean
import com.tm.live.event.LoginSuccessEvent
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.http.JsonBean
import com.tm.live.interfaces.CommonCallback
import com.tm.live.interfaces.OnItemClickListener
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.L
import com.tm.live.utils.LoginUtil
import com.tm.live.utils.SharedPreferencesUtil
import com.tm.live.utils.SharedSdkUitl
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.UMengEvent
import com.tm.live.utils.ValidateUitl
import com.tm.live.utils.ext.log
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginByPwdActivity : BaseEmptyActivity(), OnItemClickListener<SharedSdkBean> {
    /**
     * Stores the tapped entry's type in mType, or an empty string when the item is null. The
     * "phone" entry goes back to LoginActivityNew through onBackPressed, and any other entry
     * starts platform authorization with that type, whose result arrives in mShareListener.
     */
    override fun onItemClick(item: SharedSdkBean?, position: Int) {
        mType = item?.type ?: ""
        if (mType == "phone") {
            onBackPressed()
        } else {
            SharedSdkUitl.getInstance().login(mType, mShareListener)
        }
    }

    override fun onInitData(savedInstanceState: Bundle?) {
        // Clears every value kept by SharedPreferencesUtil and resets the uid to "-1", so no
        // earlier session survives opening this screen. The message-deduction flag is set again
        // after the clear, because clear would otherwise wipe it.
        super.onInitData(savedInstanceState)
        SharedPreferencesUtil.getInstance().clear()
        AppConfig.getInstance().setUid("-1")
        SharedPreferencesUtil.getInstance().setShowMessageDeduction(true)
    }

    /**
     * 获取第三方登陆类型
     */
    private fun getConfig() {
        // Builds the row of social-login entries from the server config's login_type list. When
        // the list is empty, no adapter is attached and the row stays blank.
        HttpUtil.getConfig(object : CommonCallback<ConfigBean>(){
            override fun callback(bean: ConfigBean) {
                log(bean)
                val list = bean.login_type
                L.e("bean.login_type   ${bean.login_type}")
                if(list.isNotEmpty()){
                    val adapter = LoginSdkAdapter(list, true).apply {
                        setOnItemClickListener(this@LoginByPwdActivity)
                    }
                    findViewById<RecyclerView>(R.id.rv_login_type).run {
                        layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                        this.adapter = adapter
                    }
                }
            }

        })

    }

    override fun onCreateView(): View =
            inflate(R.layout.activity_login_by_pwd)

    override fun onSetViewListener() {
        super.onSetViewListener()
        findViewById<ImageView>(R.id.iv_login_clean_phone).setOnClickListener { findViewById<EditText>(R.id.et_login_mobile).setText("") }
        findViewById<EditText>(R.id.et_login_mobile).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                val text = findViewById<EditText>(R.id.et_login_mobile).text.toString().trim()
                // The login button is enabled only for 11 digits starting with 1 and a second
                // digit of 3, 4, 5, 7 or 8. For example, "13812345678" enables it, but
                // "16812345678" or a 10-digit number does not.
                findViewById<TextView>(R.id.tv_login_login).isEnabled = text.matches("^[1][34578][0-9]{9}$".toRegex())
            }
        })
        findViewById<ImageView>(R.id.iv_login_clean_password).setOnClickListener { findViewById<EditText>(R.id.et_login_password).setText("") }
        findViewById<TextView>(R.id.tv_login_find).setOnClickListener { startActivity(Intent(this@LoginByPwdActivity, FindPwdActivity::class.java)) }
        findViewById<TextView>(R.id.tv_login_login).setOnClickListener {
            attemptLogin()
        }

        // Uses the current mType, which is "wx" until a list entry changes it. After the user
        // picks another entry, this icon authorizes with that platform instead.
        findViewById<ImageView>(R.id.iv_login_wechat).setOnClickListener {
            SharedSdkUitl.getInstance().login(mType, mShareListener)
        }
        findViewById<TextView>(R.id.tv_login_xieyi).setOnClickListener {
            val intent = Intent(this@LoginByPwdActivity, WebActivity::class.java)
            intent.putExtra("url", "http://api.portal.example//index.php?g=portal&m=page&a=index&id=4")
            startActivity(intent)
        }

    }

    /**
     * Holds the chosen social-login type; onItemClick overwrites it and thirdLogin sends it to the
     * server.
     */
    private var mType = "wx"
    override fun onSetViewData() {
        super.onSetViewData()
        setToolbarLeftImg(R.mipmap.ic_back) { onBackPressed() }
        // Requests the login-type config each time the view data is set; the list appears only
        // when the callback returns.
        getConfig()
    }

    /**
     * Opens LoginActivityNew before the default back handling finishes this activity. The toolbar
     * back button and the "phone" list entry also come through here.
     */
    override fun onBackPressed() {
        LoginActivityNew.start(mContext)
        super.onBackPressed()
    }

    /**
     * Validates in a fixed order: empty mobile, then a mobile number that ValidateUitl rejects,
     * then an empty password. The first failing check puts an error on its field and focuses it,
     * and the request is sent only when all three pass.
     */
    private fun attemptLogin() {
        val mobile = findViewById<EditText>(R.id.et_login_mobile).text.toString().trim()
        val password = findViewById<EditText>(R.id.et_login_password).text.toString().trim()


        when {
            TextUtils.isEmpty(mobile) -> {
                findViewById<EditText>(R.id.et_login_mobile).error = getString(R.string.phone_num_empty)
                findViewById<EditText>(R.id.et_login_mobile).requestFocus()
            }
            !ValidateUitl.validateMobileNumber(mobile) -> {
                findViewById<EditText>(R.id.et_login_mobile).error = getString(R.string.phone_num_error)
                findViewById<EditText>(R.id.et_login_mobile).requestFocus()
            }
            TextUtils.isEmpty(password) -> {
                findViewById<EditText>(R.id.et_login_password).error = getString(R.string.pwd_empty)
                findViewById<EditText>(R.id.et_login_password).requestFocus()
            }
            else -> {
                HttpUtil.login(mobile, password, object : HttpCallback() {
                    override fun showLoadingDialog(): Boolean {
                        return true
                    }

                    override fun createLoadingDialog(): Dialog {
                        return DialogUitl.loadingDialog(mContext, getString(R.string.login_ing))
                    }

                    // A non-zero code only shows the server message, so loginSuccess is reached
                    // from here only with code 0.
                    override fun onSuccess(code: Int, msg: String, info: Array<out String>) {
                        if (code != 0) {
                            showToast(msg)
                            return
                        }
                        loginSuccess(code, msg, info)
                    }

                    override fun onError(response: Response<JsonBean>?) {
                        super.onError(response)
                        showToast("系统错误，登陆失败，请稍后重试")
                    }
                })
            }
        }

    }

    /**
     * Expects info[0] to be a JSON user object with id, token, isreg and user_nicename. It saves
     * the raw JSON as the user info and registers id and token with LoginUtil. It then opens
     * MainActivityNew with CLEAR_TOP and NEW_TASK and the isLogin flag. The sticky post lets
     * subscribers that register later still receive the update string.
     */
    private fun loginSuccess(code: Int, msg: String?, info: Array<out String>) {
        L.e("@@@@@@@@@@@=============" + info[0])
        if (code == 0 && info.isNotEmpty()) {
            val obj = JSON.parseObject(info[0])
            val id = obj.getString("id")
            val token = obj.getString("token")
            AppConfig.getInstance().saveUserInfo(info[0])
            LoginUtil.login(id, token)
            val reg = obj.getString("isreg")
            val intent = Intent(mContext, MainActivityNew::class.java)
                intent.putExtra("isreg",reg)
                intent.putExtra("name",obj.getString("user_nicename"))
            intent.putExtra("isLogin", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            EventBus.getDefault().postSticky("Update user info")
            finish()
        } else {
            ToastUtil.show(msg)
        }
    }


    /**
     * Receives the SDK authorization result. WeChat logins use the stored "unionid" value as the
     * openid and QQ logins use userId, while any other platform gets only the success toast. Error
     * and cancel dismiss mLoginAuthDialog and show a toast.
     */
    private val mShareListener = object : SharedSdkUitl.ShareListener {
        override fun onSuccess(platform: Platform) {
            ToastUtil.show(getString(R.string.auth_success))
            val platDB = platform.db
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


    private var mLoginAuthDialog: Dialog? = null


    /**
     * 第三方登录
     */
    private fun thirdLogin(openid: String, platDB: PlatformDb) {
        // Maps the platform gender to the server code: "m" gives 0, "f" gives 1, and any other
        // value, including null, gives 2.
        val sex = when (platDB.userGender) {
            "m" -> 0
            "f" -> 1
            else -> 2
        }
        // Sends the openid, the gender code, the nickname, mType and the avatar URL. onFinish
        // dismisses mLoginAuthDialog whether the request succeeded or failed.
        HttpUtil.loginByThird(openid, sex, platDB.userName, mType, platDB.userIcon, object : HttpCallback() {
            override fun showLoadingDialog() = true

            override fun createLoadingDialog(): Dialog {
                return DialogUitl.loadingDialog(mContext)
            }

            override fun onSuccess(code: Int, msg: String, info: Array<out String>) {
                loginSuccess(openid, platDB, code, msg, info)
            }

            override fun onFinish() {
                super.onFinish()
                mLoginAuthDialog?.dismiss()
            }
        })
    }

    /**
     * Handles three outcomes. Code 0 logs in and opens the main screen; when isreg is "1", it
     * first fetches the greet list. Code 1013 logs in, opens the main screen and then asks the
     * user to bind a mobile number. Any other code shows the server message.
     */
    private fun loginSuccess(openid: String, platDB: PlatformDb, code: Int, msg: String?, info: Array<out String>) {
        if (code == 0 && info.isNotEmpty()) {
            val obj = JSON.parseObject(info[0])
            LoginUtil.login(obj.getString("id"), obj.getString("token"))
            val reg = obj.getString("isreg")
            if ("1" == reg){
                HttpUtil.getGreetList(object : HttpCallback() {
                    // Keeps the parsed greet list between onSuccess and onFinish. It stays null if
                    // the request fails, the code is non-zero or parsing returns null.
                    private var bean: GreetListBean? = null
                    override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                        if (code == 0 && !info.isNullOrEmpty()) {
                            JSON.parseObject(info?.get(0), GreetListBean::class.java)?.let {
                                bean = it
                            }
                        }
                    }

                    // Navigation is placed in onFinish, so the main screen opens even when the
                    // greet list fails; in that case the "greet" extra is null.
                    override fun onFinish() {
                        super.onFinish()
                        val intent = Intent(mContext, MainActivityNew::class.java)
                        intent.putExtra("isreg",reg)
                        intent.putExtra("name",obj.getString("user_nicename"))
                        intent.putExtra("greet", bean)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        EventBus.getDefault().postSticky("Update user info")
                        finish()
                    }

                    override fun showLoadingDialog(): Boolean {
                        return true
                    }

                    override fun createLoadingDialog(): Dialog {
                        return DialogUitl.loadingDialog(mContext)
                    }
                })
            }else{
                val intent = Intent(mContext, MainActivityNew::class.java)
                intent.putExtra("isreg",reg)
                intent.putExtra("name",obj.getString("user_nicename"))
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                EventBus.getDefault().postSticky("Update user info")
                finish()
            }
        } else if (code == 1013) {
            // The 1013 path saves the user info, records a sign-in event and posts a sticky
            // "<platform>登陆成功" string. forwardMainActivity starts the main screen and finishes
            // first, and BindMobileActivity is then started from mContext with the id and token,
            // so it opens over the main screen.
            val obj = JSON.parseObject(info[0])
            val id = obj.getString("id")
            val token = obj.getString("token")
            LoginUtil.login(id, token)
            val reg = obj.getString("isreg")
            val name = obj.getString("user_nicename")
            forwardMainActivity(reg, name)
            UMengEvent.signIn(platDB.platformNname, id)
            EventBus.getDefault().postSticky(platDB.platformNname + "登陆成功")
            AppConfig.getInstance().saveUserInfo(info[0])
            BindMobileActivity.start(mContext, id, token)
            finish()
        } else {
            ToastUtil.show(msg)
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the whole task before the main screen starts,
     * unlike the CLEAR_TOP used by the other success paths.
     */
    private fun forwardMainActivity(reg: String, name: String) {
        val intent = Intent(mContext, MainActivityNew::class.java)
        intent.putExtra("isreg",reg)
        intent.putExtra("name",name)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Closes this screen when a LoginSuccessEvent is delivered on the main thread, which happens
     * only while the activity is registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(e: LoginSuccessEvent) {
        L.e("Login Success@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@")
        finish()
    }

    companion object {
        /**
         * The NEW_TASK flag lets callers start this screen from a Context that is not an Activity.
         */
        fun start(context: Context) {
            L.e("---------------------------------------")
            val intent = Intent(context, LoginByPwdActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
