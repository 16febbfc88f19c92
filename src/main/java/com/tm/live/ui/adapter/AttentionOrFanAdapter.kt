/*
 * Binds AttentionBean rows: a circular avatar, the nickname, a level icon chosen by IconUitl from
 * item.level, and the signature. With type 0 the follow icon is shown, its image is chosen by
 * isattention, and it is registered as a child click target so the hosting list receives its taps.
 * Any other type hides the icon and registers no click.
 */
package com.tm.live.ui.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.R
import com.tm.live.bean.AttentionBean
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter
import com.tm.live.utils.IconUitl

class AttentionOrFanAdapter(private val type: Int) : BaseRecyclerViewAdapter<AttentionBean>(R.layout.item_list_attention_or_fan) {

    override fun convert(helper: BaseViewHolder?, item: AttentionBean?) {
        if (helper == null || item == null) {
            return
        }
        val headView = helper.getView<ImageView>(R.id.iv_attention_head)
        ImgLoader.displayCircle(item.avatar, headView)
        helper.setText(R.id.tv_attention_name, item.user_nicename)
        val level = helper.getView<ImageView>(R.id.iv_attention_level)
        level.setImageResource(IconUitl.getAudienceLiveDrawable(item.level))
        helper.setText(R.id.tv_attention_sign, item.signature)
        val attentionView = helper.getView<ImageView>(R.id.iv_attention_attention)
        if (type == 0) {
            attentionView.visibility = View.VISIBLE
            // isattention 0 shows the not-followed image, and any other value counts as followed.
            if (item.isattention == 0) {
                attentionView.setImageResource(R.mipmap.image_attention_n)
            } else {
                attentionView.setImageResource(R.mipmap.image_attention_s)
            }
            // Without this registration, the list's child-click callback would not see taps on
            // this icon.
            helper.addOnClickListener(R.id.iv_attention_attention)
        } else {
            attentionView.visibility = View.GONE
        }
    }
}
