/*
 * Collects free-text feedback and submits it to the server. A text watcher keeps the commit button
 * disabled while the input is blank, and commit() re-checks the trimmed text before calling
 * HttpUtil.saveFeedBack with the uid and token held in AppConfig. A reply code of 0 shows the
 * server message and closes the screen; any other code shows the message and leaves the text in
 * place for another try.
 */
package com.tm.live.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_feedback.*

/**
 *  意见反馈
 */
class FeedbackActivity : BaseEmptyActivity() {
    companion object {
        /**开启Activity*/
        fun start(context: Context) {
            val intent = Intent(context, FeedbackActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**Toolbar*/
    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View? {
        return inflate(R.layout.activity_feedback)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        // Runs after every edit and tests the trimmed text, so input of only spaces, e.g. "   ",
        // trims to "" and keeps the button disabled.
        et_feedback_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val content: String = et_feedback_content.text.toString()
                val trimContent = content.trim()
                tv_feedback_commit.isEnabled = !TextUtils.isEmpty(trimContent)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        tv_feedback_commit.setOnClickListener({
            commit()
        })
    }

    override fun onSetViewData() {
        super.onSetViewData()
        //标题
        setToolbarCenterTitle("意见反馈")
        //左侧返回按钮
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener {
            onBackPressed()
        })
        // Starting state: the button stays disabled until the watcher sees non-blank text.
        tv_feedback_commit.isEnabled = false
    }

    /**提交*/
    private fun commit() {
        val content: String = et_feedback_content.text.toString()
        val trimContent = content.trim()
        // The blank check is repeated here so that no empty feedback is sent even if commit is
        // reached with blank text; the toast asks the user to enter feedback.
        if (TextUtils.isEmpty(trimContent)) {
            ToastUtil.show("请输入反馈意见")
            return
        }

        val appConfig = AppConfig.getInstance()
        // The trimmed text is what gets sent, so "  ok  " is submitted as "ok"; returning true
        // from showLoadingDialog asks for a loading dialog during the request, and
        // createLoadingDialog supplies it.
        HttpUtil.saveFeedBack(appConfig.uid, appConfig.token, trimContent, object : HttpCallback() {
            override fun showLoadingDialog(): Boolean {
                return true
            }

            override fun createLoadingDialog(): Dialog {
                return DialogUitl.loadingDialog(mContext)
            }

            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                if (code == 0) {
                    ToastUtil.show(msg)
                    finish()
                } else {
                    ToastUtil.show(msg)
                }
            }

        })

    }

}
