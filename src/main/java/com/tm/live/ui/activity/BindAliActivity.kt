/*
 * Lets the user enter and submit an account and real name, or view an existing pair read-only.
 * start opens it with an edit flag and an optional UserCashInfo, and startForResult always opens
 * it editable. In edit mode, the commit button is enabled only while both trimmed fields are
 * non-empty. Clicking it runs bindAli, which checks both fields again and sends them through
 * HttpUtil.setUserCashInfo. On a successful reply the screen returns RESULT_OK with a new
 * UserCashInfo holding the entered values, stored under the same key start uses for its input, and
 * then finishes.
 */
package com.tm.live.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.domain.UserCashInfo
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.utils.DialogUitl

class BindAliActivity : BaseEmptyActivity() {

    companion object {
        private const val KEY_CAN_BE_EDIT = "KEY_CAN_BE_EDIT"
        private const val KEY_USER_CASH_INFO = "KEY_USER_CASH_INFO"
        /**
         * userCashInfo may be null; it is only read when canBeEdit is false, and a null there
         * shows an error toast instead of filling the fields.
         */
        fun start(context: Context, canBeEdit: Boolean, userCashInfo: UserCashInfo?) {
            val bundle = Bundle()
            bundle.putBoolean(KEY_CAN_BE_EDIT, canBeEdit)
            bundle.putSerializable(KEY_USER_CASH_INFO, userCashInfo)
            val intent = Intent(context, BindAliActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        /**
         * No UserCashInfo is stored, so the screen opens with empty, editable fields, and the
         * caller receives the bound pair in the result intent.
         */
        fun startForResult(context: Activity, requestCode: Int) {
            val bundle = Bundle()
            bundle.putBoolean(KEY_CAN_BE_EDIT, true)
            val intent = Intent(context, BindAliActivity::class.java)
            intent.putExtras(bundle)
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View? {
        return inflate(R.layout.activity_bind_ali)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        findViewById<EditText>(R.id.et_bind_ali_account)
                .addTextChangedListener(object : TextWatcher {
                    // Both fields are re-read here, not just s, so the button reflects the pair;
                    // e.g. account "abc" with name "  " trims to an empty name and disables it.
                    override fun afterTextChanged(s: Editable?) {
                        val account = findViewById<EditText>(R.id.et_bind_ali_account).text.toString().trim()
                        val realName = findViewById<EditText>(R.id.et_bind_ali_name).text.toString().trim()
                        findViewById<TextView>(R.id.tv_bind_ali_commit).isEnabled = !TextUtils.isEmpty(account)
                                && !TextUtils.isEmpty(realName)
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })
        findViewById<EditText>(R.id.et_bind_ali_name)
                .addTextChangedListener(object : TextWatcher {
                    // Mirrors the account watcher so an edit in either field re-evaluates the same
                    // rule; the two must be kept identical.
                    override fun afterTextChanged(s: Editable?) {
                        val account = findViewById<EditText>(R.id.et_bind_ali_account).text.toString().trim()
                        val realName = findViewById<EditText>(R.id.et_bind_ali_name).text.toString().trim()
                        findViewById<TextView>(R.id.tv_bind_ali_commit).isEnabled = !TextUtils.isEmpty(account)
                                && !TextUtils.isEmpty(realName)
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })
        findViewById<TextView>(R.id.tv_bind_ali_commit).setOnClickListener { bindAli() }
    }

    override fun onSetViewData() {
        super<BaseEmptyActivity>.onSetViewData()
        mToolbar?.findViewById<TextView>(com.ying.miniVideo.R.id.tv_title_title)?.text = getString(R.string.txt_bing_ali_account)
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener { onBackPressed() })

        // The default is true, so an intent without this extra opens in edit mode.
        if (getBundleBoolean(KEY_CAN_BE_EDIT, true)) {
            findViewById<EditText>(R.id.et_bind_ali_account).isEnabled = true
            findViewById<EditText>(R.id.et_bind_ali_name).isEnabled = true
            findViewById<EditText>(R.id.et_bind_ali_account).setText("")
            findViewById<EditText>(R.id.et_bind_ali_name).setText("")
            findViewById<TextView>(R.id.tv_bind_ali_commit).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_bind_ali_commit).visibility = View.GONE
            // A null here returns early, leaving the commit button hidden and the fields as the
            // layout defines them.
            val userCashInfo = getBundleSerializable(KEY_USER_CASH_INFO) as UserCashInfo?
            if (userCashInfo == null) {
                showToast("应用程序出现内部错误，请稍后再试")
                return
            }

            // Fields are disabled before being filled, so the stored values are shown but cannot
            // be edited.
            findViewById<EditText>(R.id.et_bind_ali_account).isEnabled = false
            findViewById<EditText>(R.id.et_bind_ali_name).isEnabled = false
            findViewById<EditText>(R.id.et_bind_ali_account).setText(userCashInfo.alipay)
            findViewById<EditText>(R.id.et_bind_ali_name).setText(userCashInfo.alipay_realname)
        }
    }

    /**
     * These checks repeat the watcher rule, so no request is sent with an empty trimmed account or
     * name.
     */
    private fun bindAli() {
        val account = findViewById<EditText>(R.id.et_bind_ali_account).text.toString().trim()
        val realName = findViewById<EditText>(R.id.et_bind_ali_name).text.toString().trim()
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.hint_input_ali_account))
            return
        }
        if (TextUtils.isEmpty(realName)) {
            showToast(getString(R.string.hint_input_real_name))
            return
        }
        HttpUtil.setUserCashInfo(account, realName, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                // A non-zero code shows the server message and keeps the screen open, so the user
                // can retry.
                if (code != 0) {
                    showToast(msg)
                    return
                }
                // A zero code with null info is still treated as a failure, and no result is set.
                if (info == null) {
                    showToast("应用程序内部错误，请稍后重试")
                    return
                }

                showToast("绑定成功")
                // The result is built from the account and name trimmed at click time; info is
                // only null-checked, not read.
                val userCashInfo = UserCashInfo()
                userCashInfo.alipay = account
                userCashInfo.alipay_realname = realName
                val bundle = Bundle()
                bundle.putSerializable(KEY_USER_CASH_INFO, userCashInfo)
                val intent = Intent()
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            // Supplies the loading dialog, and showLoadingDialog returns true, for the duration of
            // this request.
            override fun createLoadingDialog(): Dialog? {
                return DialogUitl.loadingDialog(mContext)
            }

            override fun showLoadingDialog(): Boolean {
                return true
            }
        })
    }

}
