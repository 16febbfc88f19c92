/*
 * A recycler adapter for untyped items whose convert binds nothing, so rows show the layout
 * exactly as inflated.
 */
package com.tm.live.ui.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.R
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter

/**
 * 首页 主播列表
 */
class HomeAnchorAdapter : BaseRecyclerViewAdapter<Any>(R.layout.abc_action_menu_item_layout) {

    override fun convert(helper: BaseViewHolder?, item: Any?) {

    }
}
