/*
 * Binds one welfare record row: its name, and its reward followed by the configured coin name.
 */
package com.tm.live.ui.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.domain.Record
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter
import com.tm.live.utils.doubleFormat

/**
 *福利记录适配器
 */
class WelfareRecordAdapter : BaseRecyclerViewAdapter<Record>(R.layout.item_welfare_record) {
    override fun convert(helper: BaseViewHolder?, item: Record?) {
        if (helper == null || item == null) return
        helper.setText(com.ying.miniVideo.R.id.tv_name, item.name)
        val ioName = AppConfig.getInstance().config.name_coin
        // The reward is formatted via doubleFormat with "0.##" and joined to the coin name, which
        // here has no fallback when empty.
        helper.setText(R.id.tv_reward,"${doubleFormat(item.reward,"0.##")}$ioName")
    }
}
