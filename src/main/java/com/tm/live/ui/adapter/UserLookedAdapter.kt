/*
 * Binds rows of users who viewed the current user, showing avatar, nickname, anchor level icon and
 * last login time. Avatars appear clear only when the current user's vip_state is 1 and are
 * blurred otherwise.
 */
package com.tm.live.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.bean.UserBean
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter
import com.tm.live.utils.IconUitl

class UserLookedAdapter : BaseRecyclerViewAdapter<UserBean>(R.layout.item_looked_me) {

    override fun convert(helper: BaseViewHolder?, item: UserBean?) {
        if (helper != null && item != null) {
            // The layout's coin section is hidden for every row in this list.
            helper.getView<View>(R.id.ll_look_coin_root).visibility=View.GONE

            //加载头像
            val vipState = AppConfig.getInstance().userBean.vip_state
            val head = helper.getView<ImageView>(R.id.iv_looked_head)
            // vip_state is read again on each bind, so rows bound after it changes follow the new
            // state.
            if (vipState==1){
                ImgLoader.displayCircle(item.avatar,head)
            }else{
                ImgLoader.displayBlurredCircle(item.avatar,head)
            }

            helper.setText(R.id.tv_looked_name,item.user_nicename)
            val level = IconUitl.getAnchorLiveDrawable(item.level_anchor)
            helper.getView<ImageView>(R.id.iv_looked_level).setImageResource(level)
            helper.setText(R.id.tv_looked_time,item.last_login_time)

        }
    }

}
