/*
 * Binds recharge options: the coin amount with the configured coin name, an optional slanted
 * promotion tag, an optional bonus text and a yuan price. The caller sets selectBean to mark the
 * chosen option, and the row whose item equals it gets its content view disabled. After changing
 * selectBean, the caller must refresh the rows for the change to appear.
 */
package com.tm.live.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.haozhang.lib.SlantedTextView
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.bean.ChargeBean
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter

import java.math.BigDecimal
import java.text.DecimalFormat

class ChargeAdapter : BaseRecyclerViewAdapter<ChargeBean>(R.layout.item_pay_money) {

    /**
     * Compared with each item by equality in convert; when it is null, every row stays enabled.
     */
    var selectBean: ChargeBean? = null

    override fun convert(helper: BaseViewHolder?, item: ChargeBean?) {
        if (helper == null || item == null) {
            return
        }
        val slantedTextView = helper.getView<SlantedTextView>(R.id.tv_active_tag)
        // Binding throws if the app config has not been loaded.
        val config = AppConfig.getInstance().config ?: throw NullPointerException()
        helper.setText(R.id.tv_pay_coin, item.coin + config.name_coin)
        val giveView = helper.getView<TextView>(R.id.tv_pay_give)
        // Only the exact string "1" shows the promotion tag; null or any other value hides it.
        if ("1" == item.is_active) {
            slantedTextView.visibility = View.VISIBLE
            slantedTextView.text = item.active_name
        } else {
            slantedTextView.visibility = View.GONE
        }
        // An empty or null give hides the bonus line.
        if (TextUtils.isEmpty(item.give)) {
            giveView.visibility = View.GONE
        } else {
            giveView.visibility = View.VISIBLE
            giveView.text = item.give

        }
        // DecimalFormat "0.##" drops trailing zeros, so 6.00 shows as "￥6" and 6.5 as "￥6.5".
        val number = BigDecimal(item.money)
        helper.setText(R.id.tv_pay_money, "￥" + DecimalFormat("0.##").format(number))
        val contentView = helper.getView<View>(R.id.ll_content)
        contentView.isEnabled = item != selectBean
    }

}
