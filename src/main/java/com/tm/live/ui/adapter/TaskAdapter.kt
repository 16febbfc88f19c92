/*
 * Renders a sectioned task list, with header rows showing a section title and task rows showing an
 * icon, name, description, coin reward and an action button. The button's label, colour and
 * background follow the task's bStatus. Taps on the button go to the hosting screen's child-click
 * listener.
 */
package com.tm.live.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.domain.CustomerTask
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.adapter.base.BaseSectionRecyclerViewAdapter

class TaskAdapter : BaseSectionRecyclerViewAdapter<CustomerTask>(R.layout.layout_task_task, R.layout.layout_task_title) {

    override fun convertHead(helper: BaseViewHolder?, item: CustomerTask?) {
        if (helper != null && item != null) {
            // In this view holder's setGone, a true argument makes the title visible.
            helper.setGone(R.id.tv_task_title,true)
            helper.setText(R.id.tv_task_title, item.header)
        }
    }

    override fun convert(helper: BaseViewHolder?, item: CustomerTask?) {
        if (helper != null && item != null) {
            val t = item.t
            // Rows whose t is null are not rebound, so they keep whatever the recycled view last
            // showed.
            if (t != null) {
                val ivTaskIcon = helper.getView<ImageView>(R.id.iv_task_icon)
                ImgLoader.display(t.icon, ivTaskIcon)
                helper.setText(R.id.tv_task_name, t.taskName)
                helper.setText(R.id.tv_task_desc, t.taskContent)
                // The coin unit comes from the loaded config and falls back to "Ta币" when config
                // or name_coin is null, so a reward of 10 reads "+10Ta币".
                val reward = "+${t.reward}${AppConfig.getInstance().config?.name_coin ?: "Ta币"}"
                helper.setText(R.id.tv_task_reward, reward)
                // Made visible again on every bind because a recycled row may have had the button
                // hidden by the else branch below.
                helper.setGone(R.id.tv_task_go, true)
                // Statuses 0 and 1 both show an orange "前往", 2 shows "领取", 3 shows a grey "已完成",
                // and any other value hides the button.
                when (t.bStatus) {
                    0->{
                        helper.setText(R.id.tv_task_go, "前往")
                        helper.setTextColor(R.id.tv_task_go, Color.parseColor("#FFA500"))
                        helper.setBackgroundRes(R.id.tv_task_go, R.drawable.shape_task_go)
                    }
                    1 -> {
                        helper.setText(R.id.tv_task_go, "前往")
                        helper.setTextColor(R.id.tv_task_go, Color.parseColor("#FFA500"))
                        helper.setBackgroundRes(R.id.tv_task_go, R.drawable.shape_task_go)
                    }
                    2 -> {
                        helper.setText(R.id.tv_task_go, "领取")
                        helper.setTextColor(R.id.tv_task_go, Color.parseColor("#333333"))
                        helper.setBackgroundRes(R.id.tv_task_go, R.drawable.shape_task_get)
                    }
                    3 -> {
                        helper.setText(R.id.tv_task_go, "已完成")
                        helper.setTextColor(R.id.tv_task_go, Color.parseColor("#AFAFAF"))
                        helper.setBackgroundRes(R.id.tv_task_go, R.drawable.shape_task_finish)
                    }
                    else ->{
                        helper.setGone(R.id.tv_task_go,false)
                    }
                }
                // Registers button taps as child clicks, so the adapter's item-child click
                // listener receives them instead of the row's item click.
                helper.addOnClickListener(R.id.tv_task_go)
            }
        }
    }
}
