/*
 * Binds one bill row for an anchor: the title, the date and an amount. A withdrawal shows its
 * money in yuan, and earnings show a plus sign and the configured votes name.
 */
package com.tm.live.ui.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.domain.AnchorConsumptionBean
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter
import com.tm.live.utils.doubleFormat

/**
 * 主播账单：收益明细（TYPE_INCOME，显示收益数量）和提现记录（TYPE_WITHDRAW，显示提现金额）
 */
class AnchorConsumptionListAdapter : BaseRecyclerViewAdapter<AnchorConsumptionBean>(R.layout.item_audience_consumption) {

    override fun convert(helper: BaseViewHolder?, item: AnchorConsumptionBean?) {
        if (helper == null || item == null) {
            return
        }
        helper.setText(R.id.tv_title, item.title)
        //时间
        helper.setText(R.id.tv_time, item.date)
        // Any type other than TYPE_WITHDRAW is shown as earnings.
        if (item.itemType == AnchorConsumptionBean.TYPE_WITHDRAW) {
            //提现金额
            helper.setText(R.id.tv_coin, doubleFormat(item.money, "0.##") + "元")
        } else {
            //收益数量
            val votesName = AppConfig.getInstance().config?.name_votes ?: ""
            helper.setText(R.id.tv_coin, "+" + doubleFormat(item.coin, "0.##") + votesName)
        }
    }
}
