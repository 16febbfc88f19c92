/*
 * Binds a sectioned welfare task list: header rows show a section title, and body rows show one
 * task's icon, name, description, coin reward and status button. The base section adapter decides
 * whether convertHead or convert runs for an item, and each method returns early on the other
 * kind. Task data comes from the item's t field, and the section number in group picks the button
 * wording.
 */
package com.tm.live.ui.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.Transformation
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.domain.CustomerWelfare
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.adapter.base.BaseSectionRecyclerViewAdapter
import com.tm.live.utils.DpUtil

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 *福利任务适配器
 */
class WelfareAdapter :
    BaseSectionRecyclerViewAdapter<CustomerWelfare>(R.layout.item_welfare,R.layout.layout_task_title) {

    override fun convertHead(helper: BaseViewHolder?, item: CustomerWelfare?) {
        if (helper == null || item == null) return
        if (!item.isHeader) return
        // setGone's second argument is visibility, so an empty header hides the title view and a
        // non-empty one shows it with the text.
        if (TextUtils.isEmpty(item.header)) {
            helper.setGone(R.id.tv_task_title, false)
        } else {
            helper.setGone(R.id.tv_task_title, true)
            helper.setText(R.id.tv_task_title, item.header)
        }
    }

    override fun convert(helper: BaseViewHolder?, item: CustomerWelfare?) {
        if (helper == null || item == null) return
        if (item.isHeader) return
        val welfare = item.t
        if (welfare != null) {
            val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
            // Icons get 6dp rounded corners on all four sides with no margin, and use bg_holder_1
            // as the placeholder.
            val convert = DpUtil.dp2px(6)
            val transformation =
                RoundedCornersTransformation(mContext, convert, 0, RoundedCornersTransformation.CornerType.ALL)
            ImgLoader.displayTransform(
                welfare.icon,
                ivIcon,
                R.mipmap.bg_holder_1,
                *arrayOf<Transformation<Bitmap>>(transformation)
            )
            helper.setText(com.ying.miniVideo.R.id.tv_name, welfare.rewardName)
            // Hot tasks show the recommend badge; the else branch hides it again because holders
            // are reused for other rows.
            if (welfare.isHot) {
                helper.setGone(R.id.tv_welfare_recommend, true)
            } else {
                helper.setGone(R.id.tv_welfare_recommend, false)
            }
            helper.setText(R.id.tv_desc, welfare.rewardContent)
            // An empty configured coin name falls back to "Ta币"; e.g. reward 50 with no name gives
            // "+50Ta币".
            val ioName = if (TextUtils.isEmpty(AppConfig.getInstance().config.name_coin)) {
                "Ta币"
            } else {
                AppConfig.getInstance().config.name_coin
            }
            helper.setText(R.id.tv_money, "+${welfare.reward}${ioName}")
            val tvGo: TextView = helper.getView(R.id.tv_go)
            // bStatus 0 or 1 shows an orange action button, 2 shows pending review in black, and 3
            // shows completed in white. Group 0 tasks say go download, and other groups say go
            // earn.
            when (welfare.bStatus) {
                0, 1 -> {
                    if (item.group == 0) {
                        tvGo.text = "去下载"
                    } else {
                        tvGo.text = "去赚钱"
                    }
                    tvGo.setTextColor(Color.parseColor("#FFA500"))
                    tvGo.setBackgroundResource(R.drawable.shape_welfare_go)
                }
                2 -> {
                    tvGo.text = "待审核"
                    tvGo.setTextColor(Color.BLACK)
                    tvGo.setBackgroundResource(R.drawable.shape_welfare_get)
                }
                3 -> {
                    tvGo.text = "已完成"
                    tvGo.setTextColor(Color.WHITE)
                    tvGo.setBackgroundResource(R.drawable.shape_welfare_finish)
                }
            }
        }
    }
}
