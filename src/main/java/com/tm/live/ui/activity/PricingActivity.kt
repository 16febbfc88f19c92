/*
 * Shows an anchor's current per-minute price and lets the user change it in PriceEditActivity. The
 * AnchorPrice passed to start() arrives in the extras and is read in onSetViewData. The price row
 * opens the editor with request code 0, and the edited AnchorPrice that comes back in
 * onActivityResult replaces the field and rebuilds the label. If the bean is missing at startup,
 * the screen shows a toast and finishes.
 */
package com.tm.live.ui.activity

import android.app.Activity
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
import com.tm.live.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_price1.*
import java.math.BigDecimal
import java.text.DecimalFormat

class PricingActivity : BaseEmptyActivity() {
    /**
     * Set in onSetViewData and replaced after each successful edit; if the price row were clicked
     * before it is set, reading it would throw.
     */
    private lateinit var anchorPrice: AnchorPrice


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // A result other than OK leaves the current price and label untouched. So do null
            // data, a missing extra, or an extra that is not an AnchorPrice.
            resultCode != Activity.RESULT_OK -> return
            requestCode == 0 -> {
                anchorPrice = (data ?: return)
                        .extras
                        ?.getSerializable(KEY_BEAN)
                        ?.let { it as? AnchorPrice }
                        ?: return
                val youce = anchorPrice.now_price
                val format = BigDecimal(youce)
                // The pattern keeps at most two decimals and drops trailing zeros, so 12.50 shows
                // as "12.5", 12.00 as "12" and 3.456 as "3.46".
                val moneyFormatter = DecimalFormat("0.##")
                val name = AppConfig.getInstance().config.name_coin + "/分钟"
                val priceMessage = moneyFormatter.format(format) + name
                tv_price_money.text = priceMessage
            }
            else -> return
        }
    }


    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View {
        return inflate(R.layout.activity_price1)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        ll_price_setting.setOnClickListener {
            // Request code 0 must match the check in onActivityResult, or the edited price is
            // ignored.
            PriceEditActivity.startForResult(this, 0, anchorPrice, getBundleString(KEY_TITLE, "") ?: "")
        }
    }


    override fun onSetViewData() {
        super.onSetViewData()
        val title = getBundleString(KEY_TITLE, "") ?: ""

        // The safe calls skip the title when there is no toolbar or it lacks this TextView.
        mToolbar?.findViewById<TextView>(com.ying.miniVideo.R.id.tv_title_title)?.text = title
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener { onBackPressed() })

        // Without a bean the screen toasts, finishes and returns before the label is filled.
        anchorPrice = ((getBundleSerializable(KEY_BEAN) as AnchorPrice?) ?: run {
            ToastUtil.show("应用程序内部错误")
            finish()
            return
        })
        // Same formatting as in onActivityResult; keep both in step so the label reads alike
        // before and after an edit.
        val youce = anchorPrice.now_price
        val format = BigDecimal(youce)
        val moneyFormatter = DecimalFormat("0.##")
        val name = AppConfig.getInstance().config.name_coin + "/分钟"
        val priceMessage = moneyFormatter.format(format) + name
        tv_price_money.text = priceMessage
    }

    companion object {
        fun start(context: Context, priceBean: AnchorPrice, title: String) {
            val bundle = Bundle()
            bundle.putSerializable(KEY_BEAN, priceBean)
            bundle.putString(KEY_TITLE, title)
            context.startActivity(Intent(context, PricingActivity::class.java).putExtras(bundle))
        }

        private const val KEY_BEAN = "KEY_BEAN"
        private const val KEY_TITLE = "KEY_TITLE"
    }
}
