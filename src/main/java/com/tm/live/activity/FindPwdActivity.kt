/*
 * Lets a user reset a forgotten password by phone: one button asks the server for a verification
 * code, and the other submits the mobile, code and new password. Both click handlers read the
 * fields from the views on every click. They stop at the first invalid field by setting its error
 * and focus, and only then call HttpUtil. After a successful code request the code button is
 * disabled while a countdown runs and re-enabled when it reaches zero. A successful reset shows a
 * toast and closes the activity.
 */
package com.tm.live.activity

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

class FindPwdActivity : AbsActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_find_pwd
    }

    override fun main() {
        findViewById<Toolbar>(R.id.tl_title_toolbar).title = ""
        setSupportActionBar(findViewById(R.id.tl_title_toolbar))
        findViewById<Toolbar>(R.id.tl_title_toolbar).setNavigationOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_title_title).setText(R.string.find_pass)

        findViewById<TextView>(R.id.tv_find_code).setOnClickListener { getValidateCode() }
        findViewById<TextView>(R.id.tv_find_commit).setOnClickListener { findPwd() }
    }


    /**
     * Only emptiness of the mobile is checked here, and the format check happens in findPwd. The
     * countdown starts only when the server replies with code 0; any other code shows the server's
     * message and leaves the button enabled.
     */
    private fun getValidateCode() {
        var mobileStr = findViewById<EditText>(R.id.et_find_mobile).text.toString().trim()
        if (TextUtils.isEmpty(mobileStr)) {
            findViewById<EditText>(R.id.et_find_mobile).error = getString(R.string.phone_num_empty)
            findViewById<EditText>(R.id.et_find_mobile).requestFocus()
            return
        }
        HttpUtil.getForgetCode(mobileStr, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String, info: Array<out String>) {
                if (code == 0) {
                    ToastUtil.show(getString(R.string.code_send))
                    findViewById<TextView>(R.id.tv_find_code).setEnabled(false)
                    // The label shows 60 minus the value the countdown passes in. A value of 1
                    // shows "59 s", and a value of 60 gives 0, which restores the original label
                    // and re-enables the button.
                    var mIntervalCountDown = IntervalCountDown(60, object : IntervalCountDown.Callback<Int> {
                        override fun callback(value: Int) {
                            var time = 60 - value
                            findViewById<TextView>(R.id.tv_find_code).text = time.toString() + " s"
                            if (time == 0) {
                                findViewById<TextView>(R.id.tv_find_code).text = getString(R.string.send_validate_code)
                                findViewById<TextView>(R.id.tv_find_code).setEnabled(true)
                            }
                        }
                    })
                    mIntervalCountDown.start()
                } else {
                    ToastUtil.show(msg)
                }
            }
        })
    }

    private fun findPwd() {
        var mobileStr = findViewById<EditText>(R.id.et_find_mobile).text.toString().trim()
        if (TextUtils.isEmpty(mobileStr)) {
            findViewById<EditText>(R.id.et_find_mobile).error = getString(R.string.phone_num_empty)
            findViewById<EditText>(R.id.et_find_mobile).requestFocus()
            return
        }
        // Each check returns at its first failure, so no request is sent until every field passes.
        if (!ValidateUitl.validateMobileNumber(mobileStr)) {
            findViewById<EditText>(R.id.et_find_mobile).error = getString(R.string.phone_num_error)
            findViewById<EditText>(R.id.et_find_mobile).requestFocus()
            return
        }
        var codeStr = findViewById<EditText>(R.id.et_find_code).text.toString()
        if (TextUtils.isEmpty(codeStr)) {
            findViewById<EditText>(R.id.et_find_code).error = getString(R.string.validate_code_empty)
            findViewById<EditText>(R.id.et_find_code).requestFocus()
            return
        }
        var passwordStr = findViewById<EditText>(R.id.et_find_password).text.toString().trim()
        if (TextUtils.isEmpty(passwordStr)) {
            findViewById<EditText>(R.id.et_find_password).error = getString(R.string.pwd_empty)
            findViewById<EditText>(R.id.et_find_password).requestFocus()
            return
        }
        var confirmPassword = findViewById<EditText>(R.id.et_find_confirm_password).text.toString().trim()
        // The confirmation is trimmed the same way as the password before comparing. Because
        // passwordStr is already known to be non-empty, an empty confirmation always fails here.
        if (passwordStr != confirmPassword) {
            findViewById<EditText>(R.id.et_find_confirm_password).error = getString(R.string.pwd_confirm_error)
            findViewById<EditText>(R.id.et_find_confirm_password).requestFocus()
            return
        }
        // Both the password and its confirmation are sent, and they are equal by this point.
        HttpUtil.findPwd(mobileStr, passwordStr, confirmPassword, codeStr, mCallback)

    }

    /**
     * Shared callback for the reset request. It returns true from showLoadingDialog and supplies a
     * dialog built from mContext for the wait. On code 0 it shows a toast and finishes the
     * activity; any other code shows the server's message and the user stays on the form.
     */
    private val mCallback =  object : HttpCallback() {

        override fun showLoadingDialog(): Boolean {
            return true
        }

        override fun createLoadingDialog(): Dialog {
            return DialogUitl.loadingDialog(mContext, getString(R.string.waiting))
        }

        override fun onSuccess(code: Int, msg: String, info: Array<out String>) {
            if (code == 0) {
                ToastUtil.show(getString(R.string.reset_pwd_success))
                finish()
            } else {
                ToastUtil.show(msg)
            }
        }

    }




}
