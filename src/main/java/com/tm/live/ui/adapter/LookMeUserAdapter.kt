/*
 * Binds a user row with avatar, name, level icon and coin count. The time field is filled from a
 * different user field depending on the type given at construction.
 */
package com.tm.live.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.R
import com.tm.live.bean.UserBean
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter
import com.tm.live.utils.IconUitl

class LookMeUserAdapter(private val type: Int) : BaseRecyclerViewAdapter<UserBean>(R.layout.item_looked_me) {

    override fun convert(helper: BaseViewHolder?, item: UserBean?) {
        if (helper == null || item == null) return
        val riv = helper.getView<ImageView>(R.id.iv_looked_head)
        ImgLoader.displayCircle(item.avatar, riv)
        helper.setText(R.id.tv_looked_name, item.user_nicename)
        val level = helper.getView<ImageView>(R.id.iv_looked_level)
        // The numeric level is mapped to a drawable by IconUitl and then loaded into the level
        // view.
        ImgLoader.display(IconUitl.getAudienceLiveDrawable(item.level), level)
        helper.setText(R.id.tv_looked_coin, item.coin.toString())
        // A type other than 0 or 1 sets no time text, so a recycled row keeps the text from its
        // previous bind.
        when (type) {
            // users who looked at me
            0 -> {
                helper.setText(R.id.tv_looked_time, item.lookMeTime)
            }
            // online users
            1 -> {
                helper.setText(R.id.tv_looked_time, item.last_login_time)
            }
        }
    }

}
