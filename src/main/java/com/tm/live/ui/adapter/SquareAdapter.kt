/*
 * Binds feed entries, either posts of type friendCircle or ads of type Ad, into rounded list rows
 * with author, date, an optional expandable title and a horizontal strip of images that snaps one
 * page at a time. Every bind builds a fresh inner image adapter for the row's own RecyclerView. It
 * also re-attaches a PagerSnapHelper and a page listener that moves the selected dot under the
 * strip. Tapping an image opens a full-screen viewer for posts; for ads it logs an analytics event
 * and opens the link in AdWebViewActivity or through BrowserDispatchActivity. Taps on the like
 * count are left to the host.
 */
package com.tm.live.ui.adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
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
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.ShowImageActivity
import com.tm.live.bean.AlbumBean
import com.tm.live.domain.SquareBean
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.activity.BrowserDispatchActivity
import com.tm.live.ui.activity.base.web.AdWebViewActivity
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter
import com.tm.live.ui.view.RatioImageView
import com.tm.live.utils.DpUtil
import com.tm.live.utils.UMengEvent

class SquareAdapter(private val context:Context) :BaseRecyclerViewAdapter<SquareBean>(R.layout.item_lift_square) {

    override fun convert(helper: BaseViewHolder?, item: SquareBean?) {
        if(helper==null||item==null)return
        // The delete icon is hidden on every row this adapter binds.
        helper.setGone(R.id.iv_item_life_delete,false)
        // Row corners depend on position: the first row gets a rounded top, the last row a rounded
        // bottom, and the rest a plain white background. With a single row the top branch wins
        // because it is checked first.
        val position=data.indexOf(item)
        when{
            position==0-> helper.itemView.setBackgroundResource(R.drawable.shape_radius_top_8dp)
            position==data.size-1-> helper.itemView.setBackgroundResource(R.drawable.shape_radius_bottom)
            else-> helper.itemView.setBackgroundColor(Color.WHITE)
        }
        val iv=helper.getView<ImageView>(R.id.iv_item_left_head)
        ImgLoader.displayCircle(item.avatar,iv)
        helper.setText(R.id.tv_item_life_name,item.userNicename)
        helper.setText(R.id.tv_item_left_time,item.circleDate)
        if (item.type == "friendCircle") {
            helper.setGone(R.id.tv_item_life_like_num, true)
            val likeCount = item.circlePraise
            // The like count is capped: 999 shows 999, while 1500 shows 999+. The drawable on its
            // left shows whether the current user has praised the post.
            helper.setText(R.id.tv_item_life_like_num, if (likeCount > 999) "999+" else likeCount.toString())
            val tv=helper.getView<TextView>(R.id.tv_item_life_like_num)
            val selectLike=context.resources.getDrawable(R.mipmap.icon_like_s)
            val normalLike=context.resources.getDrawable(R.mipmap.icon_like_n)
            tv.setCompoundDrawablesWithIntrinsicBounds(if (item.isPraise) selectLike else normalLike, null, null, null)
        } else  if (item.type == "Ad"){
            // 隐藏点赞数
            helper.setGone(R.id.tv_item_life_like_num, false)
        }
        val tvtitle=helper.getView<ExpandableTextView>(R.id.tv_item_left_title)
        val content=item.circleTitle
        if(TextUtils.isEmpty(content)){//不显示文字
            tvtitle.visibility=View.GONE
        }else{
            tvtitle.visibility=View.VISIBLE
            tvtitle.setContent(content)
        }
        val rv=helper.getView<RecyclerView>(R.id.vp_item_left_images)
        rv.isFocusableInTouchMode = false
        rv.requestFocus()
        // The inner adapter captures this row's item, so its image loading and click handling
        // follow the item's type; a type that is neither friendCircle nor Ad loads no image.
        val imageAdapter = object : BaseRecyclerViewAdapter<String>(R.layout.item_life_image) {
            override fun convert(h: BaseViewHolder?, imgUrl: String?) {
                if (h == null || TextUtils.isEmpty(imgUrl)) return
                val riv = h.getView<RatioImageView>(R.id.riv_pic)
                if (item.type== "friendCircle") {
                    ImgLoader.display(imgUrl, riv)
                } else if (item.type== "Ad") {
                    if (item.imageType == "gif") {
                        ImgLoader.displayGif(imgUrl, riv)
                    } else {
                        ImgLoader.display(imgUrl, riv)
                    }
                }
            }
        }
        val itemAnimator= rv.itemAnimator as DefaultItemAnimator
        // Turning off change animations stops image cells from cross-fading when they update; the
        // cast needs the RecyclerView's animator to be a DefaultItemAnimator.
        itemAnimator.supportsChangeAnimations=false
        imageAdapter.closeLoadAnimation()
        imageAdapter.setOnItemClickListener { baseAdapter, clickedView, position ->
            if (item.type == "friendCircle") {
                // The viewer receives every image of the post, wrapped as AlbumBean, and opens at
                // the tapped position.
                val files = ArrayList<AlbumBean>()
                for (s in imageAdapter.data) {
                    val albumFile = AlbumBean()
                    albumFile.img = s
                    files.add(albumFile)
                }
                ShowImageActivity.starter(mContext, files, position, false)
            } else {
                val link = item.link
                val uid = AppConfig.getInstance().uid
                val userNiceName = AppConfig.getInstance().userBean.user_nicename
                UMengEvent.circleADClick(mContext, uid, userNiceName, link)

                val regex =
                    Regex("^(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?$")
                if (regex.matches(link)) {
                    // 外链 => Ad类型的webView
                    AdWebViewActivity.start(mContext, link)
                } else {
                    val uri = Uri.parse(link)
                    BrowserDispatchActivity.start(mContext, uri, false)
                }
            }
        }
        imageAdapter.setNewData(item.circlePhotos)
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = imageAdapter
        val snapHelper = PagerSnapHelper()
        // attachToRecyclerView throws if an OnFlingListener is already set, and a recycled row
        // still has one, and its scroll listeners, from its previous bind.
        rv.clearOnScrollListeners()
        rv.onFlingListener = null
        snapHelper.attachToRecyclerView(rv)
        val llPoint = helper.getView<LinearLayout>(R.id.ll_item_life_points)
        // Dots appear only when there are two or more images. For example, three photos give three
        // 5dp dots: the first is marked selected, and each later one sits 4dp to the right of the
        // one before.
        if (item.circlePhotos.size > 1) {
            llPoint.visibility = View.VISIBLE
            llPoint.removeAllViews()
            for (count in 0 until item.circlePhotos.size) {
                val view = View(context)
                view.setBackgroundResource(if (count == 0) R.drawable.shape_point_selected else R.drawable.shape_point_normal)
                val params = LinearLayout.LayoutParams(DpUtil.dp2px(5), DpUtil.dp2px(5))
                if (count != 0) params.leftMargin = DpUtil.dp2px(4)
                llPoint.addView(view, params)
            }
        } else llPoint.visibility = View.GONE
        rv.addOnScrollListener(
            RecyclerViewPageChangeListenerHelper(
                snapHelper,
                object : RecyclerViewPageChangeListenerHelper.OnPageChangeListener {

                    // Re-marks the dots by index, so position must match the image order; scroll
                    // state and scroll offsets need no handling here.
                    override fun onPageSelected(position: Int) {
                        (0 until llPoint.childCount).forEach { i ->
                            llPoint.getChildAt(i).setBackgroundResource(if (i == position) R.drawable.shape_point_selected else R.drawable.shape_point_normal)
                        }
                    }

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    }
                })
        )
        // Registers the like count so that taps on it reach the adapter's child click listener set
        // by the host.
        helper.addOnClickListener(R.id.tv_item_life_like_num)
    }
}
