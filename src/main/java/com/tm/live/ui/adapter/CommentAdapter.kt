/*
 * Binds a comment item with a circular avatar, the nickname, and at most two comment texts shown
 * in a row as pill-shaped chips. Each chip is inflated from a small layout and measured to get its
 * corner radius. It is then given a randomly picked background color and added to a container. The
 * container is cleared first, so a recycled row never keeps chips from a previous item.
 */
package com.tm.live.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.R
import com.tm.live.bean.LiveCommentBean
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter
import com.tm.live.utils.DpUtil
import com.tm.live.utils.DrawableUtil

import java.util.Random

class CommentAdapter : BaseRecyclerViewAdapter<LiveCommentBean>(R.layout.item_comment) {


    override fun convert(helper: BaseViewHolder?, item: LiveCommentBean?) {
        if (helper == null || item == null) {
            return
        }

        val headView = helper.getView<ImageView>(R.id.iv_comment_head)
        ImgLoader.displayCircle(item.avatar, headView)
        helper.setText(R.id.tv_comment_name, item.user_nicename)
        val rootView = helper.getView<LinearLayout>(R.id.ll_comment_root)
        // Rows are recycled, so chips from the previously bound item must be removed before new
        // ones are added.
        rootView.removeAllViews()
        val commentList = item.pingjia
        var i = 0
        for (comment in commentList) {
            // i counts the chips already added, and the loop stops after two; for example, three
            // comments produce two chips.
            if (i > 1) {
                break
            }
            val view = LayoutInflater.from(mContext).inflate(R.layout.commten_text, null, false)
            val tv_comment: TextView = view.findViewById(R.id.tv_comment)
            tv_comment.text = comment
            // Measuring with 0, 0 uses an unspecified size, which gives the text's natural height
            // before layout. Half of that height becomes the corner radius, so a 40px height gives
            // 20px corners and a full pill shape.
            tv_comment.measure(0, 0)
            val height = tv_comment.measuredHeight
            val round = height / 2f
            tv_comment.setBackgroundDrawable(DrawableUtil.createRectangleDrawable(createColor(), round, round, round, round))
            val param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            if (i != 0) {
                // Only chips after the first get a 6dp gap on their left.
                param.leftMargin = DpUtil.dp2px(6)
            }

            rootView.addView(tv_comment, param)
            i++
        }
    }


    /**
     * A new color is picked at random on each bind, so the same comment can change color when its
     * row is rebound.
     */
    private fun createColor(): Int {
        val color = arrayOf(Color.parseColor("#FFBCB1F3"), Color.parseColor("#FF7DCCFC"), Color.parseColor("#FFF1A3E1"),
                Color.parseColor("#FF94E3D9"), Color.parseColor("#FFB2EFA2"), Color.parseColor("#FFFBDAAC"))
        val i = Random().nextInt(color.size)
        return color[i]
    }

}
