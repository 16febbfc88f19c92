/*
 * Binds a row of VIP plan cards and highlights the one held in selectedBean with a different
 * background. Assigning selectedBean redraws every card, and setSelectPosition selects a card by
 * index. The first and last cards get an extra outer margin.
 */
package com.tm.live.ui.adapter

import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.R
import com.tm.live.domain.VIPPayListBean
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter
import com.tm.live.utils.DpUtil

class VIPAdapter : BaseRecyclerViewAdapter<VIPPayListBean.RulesBean>(R.layout.item_vip_rule) {

    /**
     * 当前选中的条目
     */
    var selectedBean : VIPPayListBean.RulesBean?=null
        set(value) {
            field = value

            // A full refresh is used because both the previously selected card and the newly
            // selected card need their backgrounds redrawn.
            notifyDataSetChanged()
        }

    fun setSelectPosition(position: Int) {
        // Positions at or past the end of data are ignored.
        if (position >= data.size)
            return
        selectedBean = data[position]
        setData(position,data[position])
    }

    override fun convert(helper: BaseViewHolder?, item: VIPPayListBean.RulesBean?) {
        if (helper!=null&&item!=null){
                val root = helper.getView<View>(R.id.ll_vip_item_root)
                // Cards are matched with equals, so any plan equal to the selected one is
                // highlighted.
                if (selectedBean == item) {
                    root.setBackgroundResource(R.drawable.shape_vip_item_s)
                } else {
                    root.setBackgroundResource(R.drawable.shape_vip_item_n)
                }
                val layoutParams = root.layoutParams as RelativeLayout.LayoutParams
                // indexOf scans the list on every bind; when there is only one card, just this
                // first branch runs, so that card gets the left margin and not the right.
                if (data.indexOf(item) == 0) {
                    layoutParams.leftMargin = DpUtil.dp2px(6)
                    root.requestLayout()
                } else if (data.indexOf(item) == data.size - 1) {
                    layoutParams.rightMargin = DpUtil.dp2px(6)
                    root.requestLayout()
                    // Only the last card's average text is shrunk to 10sp.
                    helper.getView<TextView>(R.id.tv_vip_item_avg).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                }
                helper.setText(R.id.tv_vip_item_days, item.name)
                helper.setText(R.id.tv_vip_item_money, item.money)
                helper.setText(R.id.tv_vip_item_avg, item.avg)
        }
    }

}
