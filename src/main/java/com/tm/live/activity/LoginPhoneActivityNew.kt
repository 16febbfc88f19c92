/*
 * Phone-and-password login screen: the toolbar menu opens registration, and a link opens
 * FindPwdActivity. attemptLogin validates the two fields, sends HttpUtil.login with a loading
 * dialog, and passes the reply to loginSuccess. On success, loginSuccess stores the returned user
 * JSON and records the session with LoginUtil. It then opens MainActivityNew, posts a sticky
 * EventBus event and finishes.
 */
package com.tm.live.activity

import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.LoginUtil
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.ValidateUitl

import org.greenrobot.eventbus.EventBus

class LoginPhoneActivityNew : AbsActivity() {


    /**
     * Request code passed when starting the registration screen, so that its result can be
     * recognised.
     */
    private val REGISTER_CODE = 100

    override fun getLayoutId(): Int {
        return R.layout.activity_login_phone_new
    }

    override fun main() {
        findViewById<Toolbar>(R.id.tl_title_toolbar).title = ""
        setSupportActionBar(findViewById(R.id.tl_title_toolbar))
        findViewById<Toolbar>(R.id.tl_title_toolbar).setNavigationOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_title_title).setText(R.string.login)

        setListener()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu == null) {
            return super.onCreateOptionsMenu(menu)
        }
        menuInflater.inflate(R.menu.menu_login_phone, menu)
        return true
    }

    /**
     * Returns true for every non-null item, so the selection counts as handled even when it isn't
     * action_register.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item == null) {
            return super.onOptionsItemSelected(item)
        }

        if (item.itemId == R.id.action_register) {
            startActivityForResult(Intent(this, RegisterActivityNew::class.java), REGISTER_CODE)
        }

        return true
    }

    private fun setListener() {
        findViewById<TextView>(R.id.tv_login_login).setOnClickListener { attemptLogin() }
        findViewById<TextView>(R.id.tv_login_find).setOnClickListener { startActivity(Intent(this, FindPwdActivity::class.java)) }
    }



    private fun attemptLogin() {
        // Errors from an earlier attempt are cleared first, so only the field failing this time
        // shows one.
        findViewById<EditText>(R.id.et_login_mobile).error = null
        findViewById<EditText>(R.id.et_login_password).error = null
        var mobileStr = findViewById<EditText>(R.id.et_login_mobile).text.toString().trim()
        var passwordStr = findViewById<EditText>(R.id.et_login_password).text.toString().trim()
        // Checks run in this order: mobile emptiness, mobile format, then password emptiness. The
        // first failure marks and focuses its field, and no request is sent.
        if (TextUtils.isEmpty(mobileStr)) {
            findViewById<EditText>(R.id.et_login_mobile).error = getString(R.string.phone_num_empty)
            findViewById<EditText>(R.id.et_login_mobile).requestFocus()
            return
        }
        if (!ValidateUitl.validateMobileNumber(mobileStr)) {
            findViewById<EditText>(R.id.et_login_mobile).error = getString(R.string.phone_num_error)
            findViewById<EditText>(R.id.et_login_mobile).requestFocus()
            return
        }
        if (TextUtils.isEmpty(passwordStr)) {
            findViewById<EditText>(R.id.et_login_password).error = getString(R.string.pwd_empty)
            findViewById<EditText>(R.id.et_login_password).requestFocus()
            return
        }
        HttpUtil.login(mobileStr, passwordStr, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String, info: Array<out String>) {
                loginSuccess(code, msg, info)
            }

            override fun createLoadingDialog(): Dialog {
                return DialogUitl.loadingDialog(mContext, getString(R.string.login_ing))
            }

            override fun showLoadingDialog(): Boolean {
                return true
            }
        })
    }


    private fun loginSuccess(code: Int, msg: String, info: Array<out String>) {
        // Success needs both code 0 and at least one info entry; code 0 with empty info falls
        // through to the toast of msg. info[0] is a JSON object read for id, token, isreg and
        // user_nicename, and the raw string is what gets saved.
        if (code == 0 && info.isNotEmpty()) {
            val userBean = JSON.parseObject(info[0])
            val uid = userBean.getString("id")
            val token = userBean.getString("token")
            AppConfig.getInstance().saveUserInfo(info[0])
            LoginUtil.login(uid, token)

            val isreg = userBean.getString("isreg")
            var intent = Intent(mContext, MainActivityNew::class.java)
            intent.putExtra("isreg", isreg)
            intent.putExtra("name", userBean.getString("user_nicename"))
            // With CLEAR_TOP and SINGLE_TOP, an existing MainActivityNew in the task is brought
            // forward with the activities above it cleared. It then receives this intent in
            // onNewIntent rather than being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
            // The event is sticky, so subscribers that register after this post still receive it.
            EventBus.getDefault().postSticky("Update user info")
            finish()
        } else {
            ToastUtil.show(msg)
        }
    }







}
