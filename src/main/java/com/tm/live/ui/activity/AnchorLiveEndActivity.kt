/*
 * Shows the summary after an anchor stops streaming. The screen may appear over the lock screen,
 * shows the user's avatar blurred as a background, and fetches end-of-live info for the stream
 * passed in through start. If the intent marks an admin close and carries a non-empty tip, a
 * message dialog shows the tip and finishes the activity on confirm. onNewIntent repeats the same
 * admin check and fetch, so a reused instance reflects the newest extras. The reply fills in
 * duration, votes and a four-per-row grid of received gifts.
 */
package com.tm.live.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.bean.AnchorEndBean
import com.tm.live.glide.ImgLoader
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.DpUtil
import com.tm.live.utils.ToastUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import qiu.niorgai.StatusBarCompat

/**
 * 显示开播结束
 */
class AnchorLiveEndActivity : BaseEmptyActivity() {

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        // setShowWhenLocked exists from API 27; older versions use the window flag instead.
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
    }

    override fun onCreateView(): View {
        return inflate(R.layout.activity_anchor_end)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        // The commit button behaves exactly like back.
        findViewById<TextView>(R.id.tv_end_commit).setOnClickListener { onBackPressed() }
    }

    override fun onSetViewData() {
        super.onSetViewData()
        StatusBarCompat.translucentStatusBar(this)
        val userBean = AppConfig.getInstance().userBean
        ImgLoader.displayBlur(userBean.avatar, findViewById(R.id.iv_end_bg))
        // Only the four-argument start() puts this flag into the bundle.
        if (getBundleBoolean(KEY_IS_ADMIN_CLOSE)) {
            val bundleString = getBundleString(KEY_ADMIN_CLOSE_TIP, "")
            if (!TextUtils.isEmpty(bundleString)) {
                DialogUitl.messageDialog(mContext, getString(R.string.tip), bundleString,
                        true, object : DialogUitl.Callback2 {
                    override fun confirm(dialog: Dialog?) {
                        (mContext as Activity).finish()
                    }
                }).show()
            }
        }
        requestRemoteData()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stored so that later reads of the activity's intent see the new extras instead of the
        // first launch's.
        this.intent = intent
        if (getBundleBoolean(KEY_IS_ADMIN_CLOSE)) {
            val bundleString = getBundleString(KEY_ADMIN_CLOSE_TIP, "")
            if (!TextUtils.isEmpty(bundleString)) {
                DialogUitl.messageDialog(mContext, getString(R.string.tip), bundleString, true,
                        object : DialogUitl.Callback2 {
                    override fun confirm(dialog: Dialog?) {
                        (mContext as Activity).finish()
                    }
                }).show()
            }
        }
        requestRemoteData()
    }

    private fun requestRemoteData() {
        // A missing stream falls back to an empty string.
        HttpUtil.stopLiveInfo(getBundleString(KEY_STREAM, ""), object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                if (code == 0) {
                    // A success reply with no payload leaves nothing to show, so the screen
                    // closes.
                    if (info.isEmpty()) {
                        finish()
                        return
                    }
                    // Only the first info element is parsed; any others are ignored.
                    val bean = JSONObject.parseObject(info[0], AnchorEndBean::class.java)
                    val userBean = AppConfig.getInstance().userBean
                    ImgLoader.displayCircle(userBean.avatar, findViewById(R.id.iv_end_head))
                    findViewById<TextView>(R.id.tv_end_time).text = bean.length
                    findViewById<TextView>(R.id.tv_end_money).text = bean.votes
                    val config = AppConfig.getInstance().config
                    // The unit label is "获得" followed by the configured votes name.
                    findViewById<TextView>(R.id.tv_end_unit).text = "获得${config.name_votes}"
                    findViewById<TagFlowLayout>(R.id.tfl_end_gift).adapter = object : TagAdapter<AnchorEndBean.GiftDetailsBean>(bean.gift_details) {
                        override fun getView(parent: FlowLayout, position: Int, t: AnchorEndBean.GiftDetailsBean): View {
                            val view = inflate(R.layout.item_end_gift)
                            val pic = view.findViewById<ImageView>(R.id.iv_gift_pic)
                            val name = view.findViewById<TextView>(R.id.tv_gift_name)
                            val count = view.findViewById<TextView>(R.id.tv_gift_count)
                            ImgLoader.display(t.gifticon, pic)
                            name.text = t.giftname
                            count.text = t.gift_count

                            // Each cell gets a quarter of the parent width after subtracting 15dp,
                            // which covers the three 5dp gaps in a row. For example, a 1095 px
                            // parent at 3x density gives (1095 - 45) / 4 = 262.5, which is
                            // truncated to 262 px.
                            val width = (parent.measuredWidth * 1.0 - DpUtil.dp2px(15)) / 4
                            val params = ViewGroup.MarginLayoutParams(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                // Every cell except the first in each row (positions 0, 4, 8, …)
                                // gets a 5dp left gap, and every cell gets an 8dp top gap.
                                if (position % 4 != 0)
                                    leftMargin = DpUtil.dp2px(5)
                                topMargin = DpUtil.dp2px(8)
                            }
                            view.layoutParams = params
                            return view
                        }
                    }
                } else {
                    // On a nonzero code the server message is shown and the screen stays open
                    // without data.
                    ToastUtil.show(msg)
                }
            }
        })
    }

    companion object {
        private val KEY_STREAM = "KEY_STREAM"
        private val KEY_IS_ADMIN_CLOSE = "KEY_IS_ADMIN_CLOSE"
        private val KEY_ADMIN_CLOSE_TIP = "KEY_ADMIN_CLOSE_TIP"

        /**
         * Used for a normal end, with no admin flag or tip in the bundle.
         */
        fun start(context: Context, stream: String) {
            val bundle = Bundle()
            bundle.putString(KEY_STREAM, stream)
            val intent = Intent(context, AnchorLiveEndActivity::class.java).apply {
                putExtras(bundle)
            }
            context.startActivity(intent)
        }

        /**
         * Used when an admin closed the stream. The message is shown in a dialog only when
         * isAdminClose is true and the message is non-empty.
         */
        fun start(context: Context, stream: String, isAdminClose: Boolean, message: String) {
            val bundle = Bundle()
            bundle.putString(KEY_STREAM, stream)
            bundle.putBoolean(KEY_IS_ADMIN_CLOSE, isAdminClose)
            bundle.putString(KEY_ADMIN_CLOSE_TIP, message)
            val intent = Intent(context, AnchorLiveEndActivity::class.java).apply {
                putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }
}
