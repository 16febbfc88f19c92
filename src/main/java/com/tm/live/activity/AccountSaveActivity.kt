/*
 * Account security screen with two entries, phone binding and password reset. The bound number is
 * fetched on every resume and kept in mobile. The tap handler reads that field to choose between
 * binding a new number, passing the current uid and token, and managing the existing one. Until
 * the first response arrives, a tap goes to the binding screen.
 */
package com.tm.live.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.ui.activity.BindMobileActivity
import com.tm.live.ui.activity.MobileBindedActivity

/**
 * 设置与保存（账号安全）：绑定手机号、修改密码
 * 已绑定手机时进入 MobileBindedActivity（可更换），未绑定时进入 BindMobileActivity
 */
class AccountSaveActivity : BaseEmptyActivity() {

    /**
     * 当前绑定的手机号，User.getMobile 返回前为空
     */
    private var mobile = ""

    override fun onInitToolbar(): Toolbar? = inflateToolbar(R.layout.view_toolbar_title)

    override fun onCreateView(): View = inflate(R.layout.activity_account_save)

    override fun onSetViewListener() {
        super.onSetViewListener()
        findViewById<View>(R.id.ll_save_mobile).setOnClickListener {
            if (TextUtils.isEmpty(mobile)) {
                BindMobileActivity.start(mContext, AppConfig.getInstance().uid, AppConfig.getInstance().token, false)
            } else {
                MobileBindedActivity.start(mContext, mobile)
            }
        }
        findViewById<View>(R.id.ll_save_password).setOnClickListener {
            startActivity(Intent(mContext, FindPwdActivity::class.java))
        }
    }

    override fun onSetViewData() {
        super.onSetViewData()
        setToolbarCenterTitle("设置与保存")
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener { onBackPressed() })
    }

    /**
     * 每次回到本页都重新获取，绑定或更换手机后显示新号码
     */
    override fun onResume() {
        super.onResume()
        HttpUtil.getMobile(AppConfig.getInstance().uid, AppConfig.getInstance().token, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                // A failed request, empty info or a closing page leaves both the field and the
                // label unchanged.
                if (code != 0 || info == null || info.isEmpty() || isFinishing) return
                // A null object or a missing mobile key yields an empty string, which the label
                // shows as unbound.
                mobile = JSON.parseObject(info[0])?.getString("mobile") ?: ""
                // Eleven digits such as 13812345678 become 138****5678. Any value of seven or more
                // characters keeps its first three characters and everything from index 7 on, so a
                // seven-character value ends in the four stars.
                findViewById<TextView>(R.id.tv_save_mobile).text = if (mobile.length >= 7) {
                    // 中间四位打码
                    mobile.substring(0, 3) + "****" + mobile.substring(7)
                } else if (TextUtils.isEmpty(mobile)) {
                    "未绑定"
                } else {
                    mobile
                }
            }
        })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AccountSaveActivity::class.java))
        }
    }
}
