/*
 * Binds recharge option rows that show the coin amount with the configured coin name, an optional
 * slanted promotion tag, optional gift lines and the price. The chosen option is held in
 * selectBean, and that row's content container is disabled while the other rows stay enabled.
 * Assigning selectBean does not refresh any rows, so the caller must notify the adapter for the
 * change to show.
 */
package com.tm.live.ui.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.haozhang.lib.SlantedTextView
import com.lxj.xpopup.util.XPopupUtils
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.bean.ChargeBean
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter
import com.tm.live.utils.DpUtil
import java.math.BigDecimal
import java.text.DecimalFormat

class TimeChargeAdapter : BaseRecyclerViewAdapter<ChargeBean>(R.layout.item_pay_time_money) {

    /**
     * 表示选中的条目
     */
    var selectBean: ChargeBean? = null

    override fun convert(helper: BaseViewHolder?, item: ChargeBean?) {
        if (helper != null && item != null) {

            val itemView = helper.itemView
            val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams

            val windowWidth = XPopupUtils.getWindowWidth(mContext)
            val dp2px = DpUtil.dp2px(30)
            val right = DpUtil.dp2px(5)

            //标签
            val tvActiveTag = helper.getView<SlantedTextView>(R.id.tv_active_tag)
            // The !! throws if no config has been loaded, so rows must only be bound after
            // AppConfig holds a config.
            val nameCoin = AppConfig.getInstance().config!!.name_coin
            //充值额度
            helper.setText(R.id.tv_pay_coin, "${item.coin}${nameCoin}")

            val newG = helper.getView<TextView>(R.id.tv_pay_new_give)
            // The literal sits on the left of the comparison, so a null is_active just hides the
            // tag.
            if ("1" == item.is_active) {
                tvActiveTag.visibility = View.VISIBLE
                tvActiveTag.text = item.active_name
            } else {
                tvActiveTag.visibility = View.GONE
            }

            //金额下赠送的礼物
            if (TextUtils.isEmpty(item.new_give)) {
                newG.visibility = View.GONE
            } else {
                newG.visibility = View.VISIBLE
                newG.text = item.new_give
            }

            //赠送的礼物
            if (TextUtils.isEmpty(item.give)) {
                helper.getView<View>(R.id.tv_pay_give).visibility = View.GONE
            } else {
                helper.getView<View>(R.id.tv_pay_give).visibility = View.VISIBLE
                helper.setText(R.id.tv_pay_give, "${item.give}")
            }
            // The "0.##" pattern keeps at most two decimals and drops trailing zeros, so a money
            // of 30.00 shows as "￥30" and 6.50 as "￥6.5".
            helper.setText(R.id.tv_pay_money, "￥${DecimalFormat("0.##").format(BigDecimal(item.money))}")

            //是否选中
            helper.getView<View>(R.id.ll_content).isEnabled = item!=selectBean
        }
    }

}
