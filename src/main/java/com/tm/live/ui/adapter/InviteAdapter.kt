/*
 * Binds each row of an invite ranking. The row's place in the adapter data becomes a one-based
 * rank. The first three ranks get image badges with white text, and every later rank gets a white
 * background with grey text. Name, charge and invite-count fields follow.
 */
package com.tm.live.ui.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.R
import com.tm.live.domain.InviteFriendBean
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter

class InviteAdapter : BaseRecyclerViewAdapter<InviteFriendBean>(R.layout.item_invite) {

    override fun convert(helper: BaseViewHolder?, item: InviteFriendBean?) {
        if (helper == null || item == null) return
        val tvNum = helper.getView<TextView>(R.id.tv_invite_num)
        // The index is found by searching data for the item, so it is the index of the first equal
        // element. For example, the third entry gives 2, which shows "3" with the third badge.
        val position = data.indexOf(item)
        when (position) {
            0 -> {
                tvNum.setBackgroundResource(R.mipmap.icon_list_first)
                tvNum.setTextColor(Color.WHITE)
            }
            1 -> {
                tvNum.setBackgroundResource(R.mipmap.icon_list_second)
                tvNum.setTextColor(Color.WHITE)
            }
            2 -> {
                tvNum.setBackgroundResource(R.mipmap.icon_list_third)
                tvNum.setTextColor(Color.WHITE)
            }
            else -> {
                tvNum.setBackgroundColor(Color.WHITE)
                tvNum.setTextColor(Color.parseColor("#555555"))
            }
        }
        tvNum.text = (position + 1).toString()
        helper.setText(R.id.tv_invite_name, item.user_nicename)
        helper.setText(R.id.tv_invite_chage, item.user_totalchage_coin)
        helper.setText(R.id.tv_invite_invition, item.invition_total)
    }
}
