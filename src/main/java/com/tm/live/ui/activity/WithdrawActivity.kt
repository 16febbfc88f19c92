/*
 * Shows the withdrawal screen with a toolbar whose back button closes it. Tapping tv_withdraw_ali
 * requests the user's cash info over HTTP, and the response code decides how BindAliActivity is
 * opened.
 */
package com.tm.live.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.domain.UserCashInfo
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil

import kotlinx.android.synthetic.main.activity_withdraw.*

class WithdrawActivity : BaseEmptyActivity() {

    companion object {

        /**
         * Starts this screen with a plain Intent that carries no extras.
         */
        fun start (context: Context) {

            context.startActivity(Intent(context, WithdrawActivity::class.java))
        }
    }

    override fun onInitToolbar(): Toolbar? {

        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View? {

        return inflate(R.layout.activity_withdraw)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()

        tv_withdraw_ali.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {
                HttpUtil.getUserCashInfo(object : HttpCallback() {
                    override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {

                        // A null info array is reported as an internal error whatever the code is,
                        // because both handled codes are reached only after this check.
                        if (info == null) {

                            showToast("应用程序出现内部错误，请稍后再试")
                            return
                        }

                        // Only codes 0 and 1002 are handled, and any other code ends silently. For
                        // example, code 0 with info [json] opens BindAliActivity with false and
                        // the parsed object, while code 1002 opens it with true and null.
                        when(code) {
                            0 -> {

                                // Guards against an empty array before info[0] is read, since
                                // indexing an empty array would throw.
                                if (info.isEmpty()) {

                                    showToast("应用程序出现内部错误，请稍后再试")
                                    return
                                }

                                // Only the first element is parsed; a null result is caught below
                                // and shown with the same toast.
                                val userCashInfo = JSON.parseObject(info[0], UserCashInfo::class.java)

                                if (userCashInfo == null) {

                                    showToast("应用程序出现内部错误，请稍后再试")
                                    return
                                }

                                BindAliActivity.start(mContext, false, userCashInfo)
                            }

                            1002 -> {

                                BindAliActivity.start(mContext, true, null)
                            }
                        }
                    }
                })

            }
        })
    }

    override fun onSetViewData() {
        super.onSetViewData()

        // The id comes from the com.ying.miniVideo R class, not this module's R. The safe calls
        // mean a missing toolbar or view leaves the title unset without an error.
        mToolbar?.findViewById<TextView>(com.ying.miniVideo.R.id.tv_title_title)?.text = getString(R.string.text_setting_withdrawal)
        setToolbarLeftImg(R.mipmap.image_back_gray, object : View.OnClickListener {

            override fun onClick(view: View?) {

                onBackPressed()
            }
        })
    }
}
