/*
 * Loads the gifts received by the user whose id arrives in the extras and hosts
 * ReceiveGiftFragment with the parsed data. When the server grants the permission, it also shows a
 * bottom bar whose check box switches gift display on the server. Control runs from onSetViewData
 * to requestRemote, then into the callback that parses the first info string into a
 * ReceiveGiftBean and passes it to setData. A server error, an empty response or a failed parse
 * shows a toast and finishes the screen. mRevertingShow stops the check box listener from sending
 * a request while it undoes a refused change.
 */
package com.tm.live.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import com.alibaba.fastjson.JSON
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.domain.ReceiveGiftBean
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.ui.fragment.ReceiveGiftFragment
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_receive_gift.*

class ReceiveGiftActivity : BaseEmptyActivity() {

    // True only while onSuccess sets the box back. This works because the listener runs
    // synchronously inside the isChecked assignment, so the flag is already cleared when the
    // assignment returns.
    private var mRevertingShow = false


    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View {
        return inflate(R.layout.activity_receive_gift)
    }


    override fun onSetViewListener() {
        super.onSetViewListener()

        // Every change of the check box, except restoring it after a refused request, sends
        // setShowGiftPower. Setting isChecked in setData also
        // fires this listener whenever the value changes, so loading showGift == 1 sends a request
        // with the server's own value.
        cb_receive_show.setOnCheckedChangeListener { _, isChecked ->
            if (mRevertingShow) return@setOnCheckedChangeListener
            val uid = AppConfig.getInstance().uid
            val token = AppConfig.getInstance().token
            // A loading dialog from DialogUitl is shown while this request runs.
            HttpUtil.setShowGiftPower(uid, token, isChecked, object : HttpCallback() {

                override fun showLoadingDialog(): Boolean {
                    return true
                }

                override fun createLoadingDialog(): Dialog? {
                    return DialogUitl.loadingDialog(mContext)
                }

                override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                    // A non-zero code means the server refused the change. isChecked is the value
                    // captured at the click, so setting the box to !isChecked restores the state
                    // before it.
                    if (code != 0) {
                        ToastUtil.show(msg)
                        mRevertingShow = true
                        cb_receive_show.isChecked = !isChecked
                        mRevertingShow = false
                    }
                }
            })
        }
    }

    override fun onSetViewData() {
        super.onSetViewData()
        setToolbarCenterTitle(R.string.txt_receive_gift)
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener { onBackPressed() })
        // The bar stays hidden until the response grants permission, so the box cannot be toggled
        // before data arrives.
        ll_receive_bottom.visibility = View.GONE
        requestRemote()
    }


    private fun requestRemote() {
        HttpUtil.getUserHomeGiftList(
                AppConfig.getInstance().uid,
                AppConfig.getInstance().token,
                getBundleString(KEY_TO_USER_ID, "") ?: "",
                object : HttpCallback() {
                    override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                        when {
                            code != 0 -> ToastUtil.show(msg).also { finish() }
                            info.isNullOrEmpty() -> ToastUtil.show("服务器响应数据失败，请稍后重试").also { finish() }
                            else -> {
                                // Only the first info element is parsed. A null parse result
                                // toasts, finishes and leaves onSuccess before setData.
                                val giftInfo = JSON.parseObject(info?.get(0), ReceiveGiftBean::class.java)
                                        ?: return ToastUtil.show("数据解析失败，请稍后重试").also { finish() }
                                setData(giftInfo)
                            }
                        }
                    }
                }
        )
    }

    private fun setData(giftInfo: ReceiveGiftBean) {
        // Only setPower == 1 shows the bar. Within it, showGift == 1 checks the box and any other
        // value clears it.
        if (giftInfo.setPower == 1) {
            ll_receive_bottom.visibility = View.VISIBLE
            val isChecked = giftInfo.showGift == 1
            cb_receive_show.isChecked = isChecked
        } else {
            ll_receive_bottom.visibility = View.GONE
        }
        // replace keeps a single fragment in the container even if setData runs again.
        // commitNowAllowingStateLoss applies the change at once and does not throw if the response
        // arrives after the state has been saved.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fl_receive_content, ReceiveGiftFragment.newInstances(giftInfo))
                .commitNowAllowingStateLoss()
    }

    companion object {
        fun start(context: Context, toUserId: String) {
            val bundle = Bundle()
            bundle.putString(KEY_TO_USER_ID, toUserId)
            context.startActivity(Intent(context, ReceiveGiftActivity::class.java).putExtras(bundle))
        }

        private const val KEY_TO_USER_ID = "KEY_TO_USER_ID"
    }
}
