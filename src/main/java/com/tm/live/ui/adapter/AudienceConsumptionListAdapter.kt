/*
 * Binds one consumption record: the title, the date, and the coin amount run through doubleFormat
 * with the pattern "0.##", followed by the configured coin name.
 */
package com.tm.live.ui.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.domain.AudienceConsumptionBean
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter
import com.tm.live.utils.doubleFormat

class AudienceConsumptionListAdapter : BaseRecyclerViewAdapter<AudienceConsumptionBean>(R.layout.item_audience_consumption) {

    override fun convert(helper: BaseViewHolder?, item: AudienceConsumptionBean?) {
        if (helper == null || item == null) {
            return
        }
        helper.setText(R.id.tv_title, item.title)
        //消费时间
        helper.setText(R.id.tv_time, item.date)
        //消费数量
        val config = AppConfig.getInstance().config
        // The config must already be loaded in AppConfig, because a null config throws at this
        // line.
        val coinName = config!!.name_coin
        helper.setText(R.id.tv_coin, doubleFormat(item.coin, "0.##") + coinName)
    }
}
