/*
 * Binds UserBean rows into the attention list layout with a circular avatar, the nickname and the
 * signature. When the adapter is built with type 0, it also shows a rank number taken from the
 * item's place in the adapter data, and the first three ranks get a different color. Any other
 * type hides the rank view.
 */
package com.tm.live.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.R
import com.tm.live.bean.UserBean
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter

class AttentionAdapter//type 0 排行
(var type: Int) : BaseRecyclerViewAdapter<UserBean>(R.layout.item_list_attention) {

    override fun convert(helper: BaseViewHolder?, item: UserBean?) {
        if (helper == null || item == null) {
            return
        }
        val headView = helper.getView<ImageView>(R.id.iv_attention_head)
        ImgLoader.displayCircle(item.avatar, headView)
        helper.setText(R.id.tv_attention_name, item.user_nicename)
        helper.setText(R.id.tv_attention_sign, item.signature)
        val sortView = helper.getView<TextView>(R.id.tv_attention_sort)
        if (type == 0) {
            sortView.visibility = View.VISIBLE
            // The rank comes from the first equal element in data. For example, index 2 shows "3"
            // in the highlight color, and index 3 shows "4" in grey.
            val indexOf = data.indexOf(item)
            if (indexOf < 3) {
                sortView.setTextColor(Color.parseColor("#FF3255"))
            } else {
                sortView.setTextColor(Color.parseColor("#666666"))
            }
            sortView.text = (indexOf + 1).toString()
        } else {
            sortView.visibility = View.GONE
        }
    }
}
