package com.tm.live.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.R
import com.tm.live.bean.ChatUserBean
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter

/**
 * 首页：会话列表
 *
 */
class MainChatListAdapter : BaseRecyclerViewAdapter<ChatUserBean>(R.layout.item_chat_list_new) {

    override fun convert(helper: BaseViewHolder?, item: ChatUserBean?) {
        if (helper == null || item == null) return
        ImgLoader.displayCircle(item.avatar, helper.getView(R.id.iv_chat_item_head))
        helper.setText(R.id.tv_chat_item_name, item.user_nicename)
        helper.setText(R.id.tv_chat_item_message, item.lastMessage)
        val redPoint=helper.getView<TextView>(R.id.tv_chat_red_point)
        when {
            // Badge rule: zero or less hides it (INVISIBLE keeps its space), 1 to 99 shows the
            // number, above 99 shows an ellipsis, e.g. 120 shows "···".
            item.unReadCount < 1 -> {
                redPoint.visibility = View.INVISIBLE//不显示红点
            }
            item.unReadCount > 99 -> {
                redPoint.visibility = View.VISIBLE
                redPoint.text="···"
            }
            else -> {
                redPoint.visibility = View.VISIBLE
                redPoint.text=item.unReadCount.toString()
            }
        }
        // A null or empty lastTime hides the date; INVISIBLE rather than GONE keeps the row layout
        // from shifting.
        if (!TextUtils.isEmpty(item.lastTime)) {
            helper.setText(R.id.tv_chat_item_date, item.lastTime)
        } else {
            helper.getView<View>(R.id.tv_chat_item_date).visibility = View.INVISIBLE
        }
    }

}
