/*
 * Registers an account by phone number in two steps. getValidateCode checks the number and asks
 * for a code; on code 0 it disables the send button for a 60-step countdown that restores the
 * button at the end. register checks the fields in order, then sends the number, password,
 * confirmation and code while a loading dialog shows. On code 0 it sets RESULT_OK and finishes;
 * otherwise it shows the server message. Both steps use checkMobile, which marks and focuses the
 * phone field on failure.
 */
package com.tm.live.activity

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import com.tm.live.R
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.IntervalCountDown
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.ValidateUitl

/**
 * 手机号注册：手机号、发到该手机的验证码、两次输入的密码（Login.userReg）。
 * 注册成功后回到手机号登录页（RESULT_OK）用新密码登录。
 */
class RegisterActivityNew : AbsActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_register_new
    }

    override fun main() {
        // The toolbar title is cleared; the screen title goes in tv_title_title instead.
        findViewById<Toolbar>(R.id.tl_title_toolbar).title = ""
        setSupportActionBar(findViewById(R.id.tl_title_toolbar))
        findViewById<Toolbar>(R.id.tl_title_toolbar).setNavigationOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_title_title).text = "注册"

        findViewById<TextView>(R.id.tv_register_code).setOnClickListener { getValidateCode() }
        findViewById<TextView>(R.id.tv_register_commit).setOnClickListener { register() }
    }

    private fun getValidateCode() {
        val mobileStr = findViewById<EditText>(R.id.et_register_mobile).text.toString().trim()
        // An empty or malformed number stops here, and no request is sent.
        if (!checkMobile(mobileStr)) {
            return
        }
        // Login.GetCode 只给未注册的手机号发码
        HttpUtil.getValidateCode(mobileStr, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String, info: Array<out String>) {
                if (code == 0) {
                    ToastUtil.show(getString(R.string.code_send))
                    // The button is disabled so it can't be tapped again during the countdown.
                    findViewById<TextView>(R.id.tv_register_code).isEnabled = false
                    IntervalCountDown(60, object : IntervalCountDown.Callback<Int> {
                        override fun callback(value: Int) {
                            // The label shows 60 minus the value passed in, so 15 gives "45 s".
                            // When that reaches 0 the label goes back to the send text and the
                            // button is enabled again.
                            val time = 60 - value
                            findViewById<TextView>(R.id.tv_register_code).text = time.toString() + " s"
                            if (time == 0) {
                                findViewById<TextView>(R.id.tv_register_code).text = getString(R.string.send_validate_code)
                                findViewById<TextView>(R.id.tv_register_code).isEnabled = true
                            }
                        }
                    }).start()
                } else {
                    // On a non-zero code only the server message is shown; the button stays
                    // enabled for another try.
                    ToastUtil.show(msg)
                }
            }
        })
    }

    private fun checkMobile(mobileStr: String): Boolean {
        // Emptiness is checked before format, so an empty field gets its own message. Either
        // failure sets the error on the phone field, focuses it and returns false.
        if (TextUtils.isEmpty(mobileStr)) {
            findViewById<EditText>(R.id.et_register_mobile).error = getString(R.string.phone_num_empty)
            findViewById<EditText>(R.id.et_register_mobile).requestFocus()
            return false
        }
        if (!ValidateUitl.validateMobileNumber(mobileStr)) {
            findViewById<EditText>(R.id.et_register_mobile).error = getString(R.string.phone_num_error)
            findViewById<EditText>(R.id.et_register_mobile).requestFocus()
            return false
        }
        return true
    }

    /**
     * 按字段顺序检查，第一个不合格的字段显示错误并获得焦点
     */
    private fun register() {
        val mobileStr = findViewById<EditText>(R.id.et_register_mobile).text.toString().trim()
        if (!checkMobile(mobileStr)) {
            return
        }
        // The code only has to be non-empty here; whether it matches is left to the server.
        val codeStr = findViewById<EditText>(R.id.et_register_code).text.toString().trim()
        if (TextUtils.isEmpty(codeStr)) {
            findViewById<EditText>(R.id.et_register_code).error = getString(R.string.validate_code_empty)
            findViewById<EditText>(R.id.et_register_code).requestFocus()
            return
        }
        // Passwords are trimmed, so leading and trailing spaces never become part of the password.
        val passwordStr = findViewById<EditText>(R.id.et_register_password).text.toString().trim()
        if (TextUtils.isEmpty(passwordStr)) {
            findViewById<EditText>(R.id.et_register_password).error = getString(R.string.pwd_empty)
            findViewById<EditText>(R.id.et_register_password).requestFocus()
            return
        }
        val confirmPassword = findViewById<EditText>(R.id.et_register_confirm_password).text.toString().trim()
        // The trimmed confirmation must equal the password; since the password is already
        // non-empty, an empty confirmation fails here.
        if (passwordStr != confirmPassword) {
            findViewById<EditText>(R.id.et_register_confirm_password).error = getString(R.string.pwd_confirm_error)
            findViewById<EditText>(R.id.et_register_confirm_password).requestFocus()
            return
        }
        HttpUtil.register(mobileStr, passwordStr, confirmPassword, codeStr, object : HttpCallback() {

            // Returning true, together with createLoadingDialog, shows a waiting dialog while the
            // request runs.
            override fun showLoadingDialog(): Boolean {
                return true
            }

            override fun createLoadingDialog(): Dialog {
                return DialogUitl.loadingDialog(mContext, getString(R.string.waiting))
            }

            override fun onSuccess(code: Int, msg: String, info: Array<out String>) {
                if (code == 0) {
                    ToastUtil.show("注册成功")
                    // RESULT_OK tells the calling screen that registration succeeded.
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    ToastUtil.show(msg)
                }
            }
        })
    }
}
