/*
 * Displays the mobile number passed through start's KEY_MOBILE extra and offers a rebind action.
 * The rebind action opens BindMobileActivity with the current uid and token from AppConfig. If the
 * extra is missing or empty, the screen shows a toast and finishes instead of showing anything.
 */
package com.tm.live.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.utils.ToastUtil

class MobileBindedActivity : BaseEmptyActivity(){
    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View {
        return inflate(R.layout.activity_mobile_binded)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        findViewById<TextView>(R.id.tv_binded_rebind).setOnClickListener(View.OnClickListener {
            // Passes the uid and token stored in AppConfig at click time, together with false.
            BindMobileActivity.start(mContext,AppConfig.getInstance().uid,AppConfig.getInstance().token,false)
        })
    }

    override fun onSetViewData() {
        super.onSetViewData()
        setToolbarCenterTitle(R.string.txt_bing_title)
        setToolbarLeftImg(R.mipmap.image_back_gray){
            onBackPressed()
        }
        val mobile = getBundleString(KEY_MOBILE,"")
        // A missing extra and an empty string are treated the same way: both close the screen.
        if (TextUtils.isEmpty(mobile)){
            ToastUtil.show("应用程序出现内部错误，请稍后重试")
            finish()
            // Returning here stops the code from filling views on an activity that is already
            // finishing.
            return
        }
        val tvMobile = findViewById<TextView>(R.id.tv_binded_mobile)
        tvMobile.text = mobile
    }

    companion object {
        /**
         * Shared by start, which writes the number, and onSetViewData, which reads it back.
         */
        private val KEY_MOBILE = "KEY_MOBILE"
        fun start(context: Context,mobile:String){
            val bundle = Bundle()
            bundle.putString(KEY_MOBILE,mobile)
            val intent = Intent(context,MobileBindedActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
