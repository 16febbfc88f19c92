/*
 * Fills a profile comment header from a UserBeanNew; the header is inflated once and not attached
 * to a parent. render writes six labelled text fields, then handles three strips the same way:
 * contributors, followers and most costly gifts. When a strip's list has items, it gets a click
 * listener that opens its detail screen, its container is cleared and refilled with up to five
 * circular 42dp images, and it is shown; otherwise it is hidden. render can be called again on the
 * same header, because each strip is rebuilt from scratch.
 */
package com.tm.live.ui.header

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tm.live.R
import com.tm.live.activity.OrderActivity
import com.tm.live.bean.UserBeanNew
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.activity.AttentionOrFanActivity
import com.tm.live.ui.activity.ReceiveGiftActivity
import com.tm.live.utils.DpUtil

/**
 * 评论 headerView controller
 */
class CommentHeaderController constructor(private val context: Context) {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Inflated with a null root and not attached, so the caller places this view wherever it is
     * shown.
     */
    val header = inflater.inflate(R.layout.header_comment, null, false)!!

    fun render(bean: UserBeanNew) {
        // Values are joined to their labels as they are, so a nullable field that is null shows as
        // the text "null".
        header.findViewById<TextView>(R.id.tv_height).text = "身高：" + bean.height + "cm"
        header.findViewById<TextView>(R.id.tv_weight).text = "体重：" + bean.weight + "kg"
        header.findViewById<TextView>(R.id.tv_city).text = "城市：" + bean.city
        header.findViewById<TextView>(R.id.tv_xingzuo).text = "星座：" + bean.xingzuo
        header.findViewById<TextView>(R.id.tv_last).text = "最后在线：" + bean.last_login_time
        header.findViewById<TextView>(R.id.tv_jietong).text = "接通率：" + bean.per_jietong

        // The listener is set again on every render and replaces the old one, so it always opens
        // the contributor list for the latest bean.id.
        if (bean.contribute.isNotEmpty()) {
            header.findViewById<View>(R.id.ll_bangdan_root).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val intent = Intent(context, OrderActivity::class.java)
                    intent.putExtra("touid", bean.id)
                    intent.putExtra("type", 2)
                    context.startActivity(intent)
                }
            })

            val llContent = header.findViewById<LinearLayout>(R.id.ll_contributes)
            // Clearing first stops repeated render calls from stacking old avatars in front of the
            // new ones.
            llContent.removeAllViews()
            var index = 0
            for (contribute in bean.contribute) {
                // index counts the views already added, so the break caps the strip at five images
                // (indexes 0 to 4); five images take 5 × 42dp plus 4 × 15dp gaps, which is 270dp.
                if (index > 4) break
                val lp = LinearLayout.LayoutParams(DpUtil.dp2px(42), DpUtil.dp2px(42))
                // Only views after the first get a left margin, so the row starts flush with its
                // container.
                if (index != 0) {
                    lp.leftMargin = DpUtil.dp2px(15)
                }
                val iv = ImageView(context)
                // Not clickable, so the image does not take taps itself.
                iv.isClickable = false
                iv.scaleType = ImageView.ScaleType.CENTER_CROP
                ImgLoader.displayCircle(contribute.avatar, iv)
                llContent.addView(iv, lp)
                index++
            }

            header.findViewById<View>(R.id.ll_bangdan_root).visibility = View.VISIBLE
        } else {
            // An empty contributor list hides the strip root and everything inside it.
            header.findViewById<View>(R.id.ll_bangdan_root).visibility = View.GONE
        }

        // The follower strip repeats the contributor logic, but its click calls
        // AttentionOrFanActivity.start with 1 and bean.id.
        if (bean.followList.isNotEmpty()) {
            header.findViewById<View>(R.id.cv_fans_root).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    AttentionOrFanActivity.start(context, 1, bean.id)
                }
            })

            val llContent = header.findViewById<LinearLayout>(R.id.ll_fans)
            llContent.removeAllViews()
            var index = 0
            for (contribute in bean.followList) {
                if (index > 4) break
                val lp = LinearLayout.LayoutParams(DpUtil.dp2px(42), DpUtil.dp2px(42))
                if (index != 0) {
                    lp.leftMargin = DpUtil.dp2px(15)
                }
                val iv = ImageView(context)
                iv.isClickable = false
                iv.scaleType = ImageView.ScaleType.CENTER_CROP
                ImgLoader.displayCircle(contribute.avatar, iv)
                llContent.addView(iv, lp)
                index++
            }

            header.findViewById<View>(R.id.cv_fans_root).visibility = View.VISIBLE
        } else {
            header.findViewById<View>(R.id.cv_fans_root).visibility = View.GONE
        }

        // Needs both a non-empty list and showGift equal to 1; a null list makes the ?. call yield
        // null, which is not true, so the strip is hidden.
        if (bean.mostCostlyGiftList?.isNotEmpty() == true && bean.showGift == 1) {
            header.findViewById<View>(R.id.cv_gift_root).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    ReceiveGiftActivity.start(context, bean.id)
                }
            })

            val llContent = header.findViewById<LinearLayout>(R.id.ll_gift_content)
            llContent.removeAllViews()
            var index = 0
            for (gift in bean.mostCostlyGiftList) {
                if (index > 4) break
                val lp = LinearLayout.LayoutParams(DpUtil.dp2px(42), DpUtil.dp2px(42))
                if (index != 0) {
                    lp.leftMargin = DpUtil.dp2px(15)
                }
                val iv = ImageView(context)
                iv.isClickable = false
                iv.scaleType = ImageView.ScaleType.CENTER_CROP
                // Gift images load from gifticon rather than an avatar and are still drawn as
                // circles.
                ImgLoader.displayCircle(gift.gifticon, iv)
                llContent.addView(iv, lp)
                index++
            }

            header.findViewById<View>(R.id.cv_gift_root).visibility = View.VISIBLE
        } else {
            header.findViewById<View>(R.id.cv_gift_root).visibility = View.GONE
        }
    }
}
