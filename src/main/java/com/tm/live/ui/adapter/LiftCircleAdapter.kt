/*
 * Binds each life-circle post: corner shape by list position, avatar, name, date, a capped like
 * count with a liked or unliked icon, an optional expandable title, and a horizontal paging image
 * strip with dot indicators. Each bind builds a new inner image adapter for the reused
 * RecyclerView and attaches a PagerSnapHelper and a page-change scroll listener to it. It also
 * rebuilds the dots so the listener can highlight the dot of the snapped page. Image taps open
 * ShowImageActivity, and taps on the like count or delete icon go to the outer adapter's
 * child-click listener.
 */
package com.tm.live.ui.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.tm.live.R
import com.tm.live.activity.ShowImageActivity
import com.tm.live.bean.AlbumBean
import com.tm.live.domain.LiftCircleBean
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter
import com.tm.live.ui.view.RatioImageView
import com.tm.live.utils.DpUtil

class LiftCircleAdapter constructor(private val context: Context,
                                    private val isFromDetail: Boolean = true) : BaseRecyclerViewAdapter<LiftCircleBean>(R.layout.item_lift_circle) {

    override fun convert(helper: BaseViewHolder?, item: LiftCircleBean?) {
        if (helper == null || item == null) return
        // Position comes from searching data for the item. With a single item, pos is 0 and also
        // size - 1, but the first branch wins, so that row gets only the top-rounded shape.
        val pos = data.indexOf(item)
        if (pos == 0) {
            helper.itemView.setBackgroundResource(R.drawable.shape_radius_top_8dp)
        } else if (pos == data.size - 1) {
            helper.itemView.setBackgroundResource(R.drawable.shape_radius_bottom)
        } else {
            helper.itemView.setBackgroundColor(Color.WHITE)
        }
        val riv = helper.getView<ImageView>(R.id.iv_item_left_head)
        ImgLoader.displayCircle(item.avatar, riv)
        helper.setText(R.id.tv_item_life_name, item.user_nicename)
        helper.setText(R.id.tv_item_left_time, item.circle_date)
        var likeNum = item.circle_praise
        // Counts above 999 are capped, so 1000 shows "999+" while 999 shows "999".
        helper.setText(R.id.tv_item_life_like_num, if (likeNum > 999) "999+" else likeNum.toString())
        val tv = helper.getView<TextView>(R.id.tv_item_life_like_num)
        val like_s = context.resources.getDrawable(R.mipmap.icon_like_s)
        val like_n = context.resources.getDrawable(R.mipmap.icon_like_n)
        // A post with is_praise false shows like_n and a liked post shows like_s. Both drawables
        // are loaded on every bind.
        tv.setCompoundDrawablesWithIntrinsicBounds(if (!item.is_praise) like_n else like_s, null, null, null)
        val titleV = helper.getView<ExpandableTextView>(R.id.tv_item_left_title)
        val title = item.circle_title
        // An empty or null title hides the view. Visibility is set both ways because recycled rows
        // keep the previous state.
        if (TextUtils.isEmpty(title)) {
            titleV.visibility = View.GONE
        } else {
            titleV.visibility = View.VISIBLE
            titleV.setContent(title)
        }
        val vp = helper.getView<RecyclerView>(R.id.vp_item_left_images)
        // A new inner adapter is created for every bind, one per post. Cells whose URL is null or
        // empty are not loaded.
        val adapter = object : BaseRecyclerViewAdapter<String>(R.layout.item_life_image) {
            override fun convert(h: BaseViewHolder?, imgUrl: String?) {
                if (h == null || TextUtils.isEmpty(imgUrl)) return
                ImgLoader.display(imgUrl, h.getView<RatioImageView>(R.id.riv_pic))
            }
        }
        (vp.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        adapter.closeLoadAnimation()
        // On tap, every URL in the strip is wrapped in an AlbumBean, so the viewer gets the whole
        // album and opens at the tapped index. mContext is the outer adapter's context.
        adapter.setOnItemClickListener { _, _, position ->
            val list = ArrayList<AlbumBean>()
            adapter.data.forEach {
                val bean = AlbumBean()
                bean.img = it
                list.add(bean)
            }
            ShowImageActivity.starter(mContext, list, position, false)
        }
        adapter.setNewData(item.circle_photos)
        vp.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        vp.adapter = adapter
        val snapHelper = PagerSnapHelper()
        // PagerSnapHelper.attachToRecyclerView throws IllegalStateException if an OnFlingListener
        // is already set. A reused RecyclerView still holds the previous bind's helper, so the
        // listener is cleared first, along with the previous bind's scroll listeners.
        vp.clearOnScrollListeners()
        vp.onFlingListener = null
        snapHelper.attachToRecyclerView(vp)
        val llPoints = helper.getView<LinearLayout>(R.id.ll_item_life_points)
        // Dots appear only for two or more photos; a null photo list counts as zero.
        if ((item.circle_photos?.size ?: 0) <= 1) {
            llPoints.visibility = View.GONE
        } else {
            llPoints.visibility = View.VISIBLE
            // Old dots are removed first so a recycled row does not collect dots from earlier
            // binds.
            llPoints.removeAllViews()
            val size = item.circle_photos?.size ?: 0
            for (i in 0 until size) {
                val point = View(context)
                point.setBackgroundResource(if (i == 0) R.drawable.shape_point_selected else R.drawable.shape_point_normal)
                // Each dot is 5dp square and every dot after the first has a 4dp left margin.
                // Three photos give 3 × 5 + 2 × 4 = 23dp of width.
                val params = LinearLayout.LayoutParams(DpUtil.dp2px(5), DpUtil.dp2px(5))
                if (i != 0) {
                    params.leftMargin = DpUtil.dp2px(4)
                }
                llPoints.addView(point, params)
            }
        }
        val l = object : RecyclerViewPageChangeListenerHelper.OnPageChangeListener {
            // Every dot is redrawn, and only the one whose index equals the snapped page gets the
            // selected shape.
            override fun onPageSelected(position: Int) {
                val childCount = llPoints.childCount
                for (i in 0 until childCount) {
                    llPoints.getChildAt(i).setBackgroundResource(if (i == position) R.drawable.shape_point_selected else R.drawable.shape_point_normal)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }

        }
        // Because scroll listeners were cleared above, a previous bind's page listener does not
        // stay attached next to this one.
        vp.addOnScrollListener(RecyclerViewPageChangeListenerHelper(snapHelper, l))
        // With the default isFromDetail of true the delete icon is hidden. Passing false shows it.
        if (isFromDetail) {
            helper.getView<View>(R.id.iv_item_life_delete).visibility = View.GONE
        } else {
            helper.getView<View>(R.id.iv_item_life_delete).visibility = View.VISIBLE
        }
        // These ids are registered for child clicks, so taps reach the outer adapter's child-click
        // listener rather than being handled here.
        helper.addOnClickListener(R.id.tv_item_life_like_num)
        helper.addOnClickListener(R.id.iv_item_life_delete)
    }

}
