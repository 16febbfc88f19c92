/*
 * Lets an anchor adjust a price within a server-given range and save it. start and startForResult
 * pack an AnchorPrice and a title into the intent, and onSetViewData reads them back, shows the
 * range and the current price, and keeps the bean in anchorPrice. The minus and add buttons change
 * anchorPrice.now_price in steps of 100, clamped to min and max. The commit button sends that
 * value with HttpUtil.setAnchorPrice, and on success returns the edited bean as the activity
 * result under KEY_BEAN and closes the screen.
 */
package com.tm.live.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.domain.AnchorPrice
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.doubleFormat

class PriceEditActivity : BaseEmptyActivity() {
    /**
     * Changed in place by the step buttons, so it holds the unsaved price; it is assigned in
     * onSetViewData, which the button listeners rely on.
     */
    private lateinit var anchorPrice: AnchorPrice

    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View? {
        return inflate(R.layout.activity_price_edit)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        findViewById<TextView>(R.id.tv_price_edit_minus).setOnClickListener {
            val config = AppConfig.getInstance().config
            val nameCoin = config.name_coin
            val min = anchorPrice.min
            val nowPrice = anchorPrice.now_price
            // When the price is at or below min, the tap only shows the lower bound with the coin
            // name, formatted with "0.##" so that 100.0 prints as 100.
            if (nowPrice <= min) {
                showToast("设置范围最少是${doubleFormat(min, "0.##")}$nameCoin")
                return@setOnClickListener
            }
            // Steps down by 100 but never past min: with now_price 150 and min 100, maxOf(50, 100)
            // gives 100, and the next tap hits the check above.
            var numPrice = maxOf(nowPrice - 100, min)
            findViewById<TextView>(R.id.tv_price_edit_price).text = doubleFormat(numPrice, "0.##")
            anchorPrice.now_price = numPrice
        }
        findViewById<TextView>(R.id.tv_price_edit_add).setOnClickListener {
            val config = AppConfig.getInstance().config
            val nameCoin = config.name_coin
            val max = anchorPrice.max
            val nowPrice = anchorPrice.now_price
            // Mirrors the minus check: when the price is at or above max, the tap only shows the
            // upper bound.
            if (nowPrice >= max) {
                showToast("设置范围最多是${doubleFormat(max, "0.##")}$nameCoin")
                return@setOnClickListener
            }
            // With now_price 950 and max 1000, minOf(1050, 1000) gives 1000, so the last step may
            // be smaller than 100.
            var num = minOf(nowPrice + 100, max)
            findViewById<TextView>(R.id.tv_price_edit_price).text = doubleFormat(num, "0.##")
            anchorPrice.now_price = num
        }

        findViewById<TextView>(R.id.tv_price_edit_commit).setOnClickListener {
            // Sends the locally edited price; on a non-zero code only the server message is shown,
            // and the edited value stays on screen and in anchorPrice for another try.
            HttpUtil.setAnchorPrice(anchorPrice.now_price, object : HttpCallback() {
                override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                    if (code != 0) {
                        showToast(msg)
                        return
                    }
                    showToast("修改成功")
                    val bundle = Bundle()
                    // The whole bean, including the new now_price, goes back to the caller; when
                    // the screen was opened with plain start, no caller receives it.
                    bundle.putSerializable(KEY_BEAN, anchorPrice)
                    val intent = Intent()
                    intent.putExtras(bundle)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                // This override and showLoadingDialog together supply a loading dialog and ask
                // HttpCallback to show it during the request.
                override fun createLoadingDialog(): Dialog {
                    return DialogUitl.loadingDialog(mContext)
                }

                override fun showLoadingDialog(): Boolean {
                    return true
                }
            })
        }

    }

    override fun onSetViewData() {
        super.onSetViewData()
        val title = getBundleString(KEY_TITLE, "")
        mToolbar?.findViewById<TextView>(com.ying.miniVideo.R.id.tv_title_title)?.text = title
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener { onBackPressed() })
        // A missing bean toasts an internal error and finishes the screen before anchorPrice is
        // assigned.
        val bean = getBundleSerializable(KEY_BEAN) as AnchorPrice?
        if (bean == null) {
            ToastUtil.show("应用程序内部错误")
            finish()
            return
        }
        anchorPrice = bean
        val config = AppConfig.getInstance().config
        val nameCoin = config.name_coin
        val tip = "* 可设置定价范围" + "${bean.min}~${bean.max}$nameCoin"
        findViewById<TextView>(R.id.tv_price_edit_tip).text = tip
        val nowPrice = bean.now_price
        findViewById<TextView>(R.id.tv_price_edit_price).text = doubleFormat(nowPrice, "0.##")
    }

    companion object {
        /**
         * Shared by both launch helpers, by onSetViewData and by the result intent, so the keys
         * must stay identical across them.
         */
        private val KEY_BEAN = "KEY_BEAN"
        private val KEY_TITLE = "KEY_TITLE"
        fun start(context: Context, priceBean: AnchorPrice, title: String) {
            val bundle = Bundle()
            bundle.putSerializable(KEY_BEAN, priceBean)
            bundle.putString(KEY_TITLE, title)
            val intent = Intent(context, PriceEditActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        /**
         * Sends the same extras as start but launches with startActivityForResult, so the calling
         * activity gets the edited bean back for requestCode.
         */
        fun startForResult(context: Activity, requestCode: Int, priceBean: AnchorPrice, title: String) {
            val bundle = Bundle()
            bundle.putSerializable(KEY_BEAN, priceBean)
            bundle.putString(KEY_TITLE, title)
            val intent = Intent(context, PriceEditActivity::class.java)
            intent.putExtras(bundle)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
