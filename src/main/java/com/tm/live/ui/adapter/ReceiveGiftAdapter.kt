/*
 * Shows one received gift per row: its icon, its name and its total count prefixed with x.
 */
package com.tm.live.ui.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.R
import com.tm.live.domain.ReceiveGiftBean
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter

/**
 * 收礼录
 *
 */
class ReceiveGiftAdapter :BaseRecyclerViewAdapter<ReceiveGiftBean.GiftListBean>(R.layout.item_receive_gift) {

    override fun convert(helper: BaseViewHolder?, item: ReceiveGiftBean.GiftListBean?) {
        if(helper==null||item==null)return
        ImgLoader.display(item.gifticon,helper.getView(R.id.iv_gift_pic))
        helper.setText(R.id.tv_gift_name,item.giftname)
       // Counts above 9999 are capped in the label: 9999 shows x9999, while 10000 shows x9999+.
       helper.setText(R.id.tv_gift_count,if(item.gift_total_count>9999)"x9999+" else "x${item.gift_total_count}")
    }
}
