/*
 * Binds video cards: a thumbnail with a placeholder, the uploader's avatar and name from userinfo,
 * the title, the like count, and a marker view driven by isauth. Every view is set on every bind,
 * either to a value or to blank or hidden, so recycled rows do not show the previous video's data.
 */
package com.tm.live.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.R
import com.tm.live.bean.VideoBean
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter

/**
 * 首页 视频列表
 */
class HomeVideoListAdapter : BaseRecyclerViewAdapter<VideoBean>(R.layout.item_list_video_new) {

    override fun convert(helper: BaseViewHolder?, item: VideoBean?) {
        if (helper == null || item == null) {
            return
        }
        // Items without userinfo are still bound; the avatar and name are left blank.
        val userBean = item.userinfo

        val imgView = helper.getView<ImageView>(R.id.img)
        ImgLoader.display(item.thumb, imgView, R.mipmap.bg_holder_2)
        val avatarImgView = helper.getView<ImageView>(R.id.headImg)
        if (userBean != null) {
            ImgLoader.displayCircle(userBean.avatar, avatarImgView)
        } else {
            // Clearing the drawable stops a recycled row from showing the previous uploader's
            // avatar.
            avatarImgView.setImageDrawable(null)
        }

        val title = item.title
        val titleView = helper.getView<TextView>(R.id.title)
        // An empty or null title hides the view instead of leaving an empty gap.
        if (TextUtils.isEmpty(title)) {
            titleView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
            helper.setText(R.id.title, item.title)
        }

        // When userinfo is missing, the name is set to null, which leaves it blank.
        helper.setText(R.id.name, userBean?.user_nicename)
        helper.setText(R.id.num, item.likes)

        // isauth is parsed as an integer: "0" shows iv_sh, any other number hides it, and a null
        // or non-numeric value throws NumberFormatException.
        if (Integer.parseInt(item.isauth) == 0) {
            val view3 = helper.getView<View>(R.id.iv_sh)
            view3.visibility = View.VISIBLE
        } else {
            val view3 = helper.getView<View>(R.id.iv_sh)
            view3.visibility = View.GONE
        }
    }
}
