/*
 * Binds a two-column anchor card with the avatar as cover, the nickname and a per-minute price
 * built from a string resource.
 */
package com.tm.live.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.R
import com.tm.live.bean.UserBean
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter

/**
 * 首页 主播列表（两列卡片）：头像、昵称、每分钟价格
 */
class AnchorListAdapter : BaseRecyclerViewAdapter<UserBean>(R.layout.item_anchor_list) {

    override fun convert(helper: BaseViewHolder?, item: UserBean?) {
        if (helper == null || item == null) return
        ImgLoader.display(item.avatar, helper.getView<ImageView>(R.id.iv_anchor_cover))
        helper.setText(R.id.tv_anchor_name, item.user_nicename)
        // A null cost is shown as "0" in the price format.
        helper.setText(R.id.tv_anchor_price, mContext.getString(R.string.txt_use_money2, item.cost ?: "0"))
    }
}
