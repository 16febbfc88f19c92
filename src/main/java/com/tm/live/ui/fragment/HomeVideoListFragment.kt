/*
 * Shows a two-column grid of videos loaded page by page from HttpUtil.getVideoList, and opens
 * TCVodPlayerActivity with the whole loaded list when an item is tapped. The base
 * SimpleRecyclerViewFragment drives the overridden hooks: onInitData reads the type argument,
 * onSetViewData sets up the empty view and styling, and onRefreshing, onLoadMoreing and onVisible
 * all go through requestRemote. requestRemote moves the shared page counter before each request,
 * and its callback's onFinish ends the refresh or load-more state.
 */
package com.tm.live.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.widget.Button

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.R
import com.tm.live.bean.VideoBean
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.ui.activity.LoginActivityNew
import com.tm.live.ui.adapter.HomeVideoListAdapter
import com.tm.live.ui.followRecommend.FollowRecommendActivity
import com.tm.live.ui.fragment.base.SimpleRecyclerViewFragment
import com.tm.live.ui.recommend.RecommendFragment
import com.tm.live.utils.DpUtil
import com.tm.live.utils.L
import com.tm.live.utils.SharedPreferencesUtil
import com.tm.live.video.mainui.list.TCVideoInfo
import com.tm.live.video.play.TCVodPlayerActivity

import java.util.ArrayList
import java.util.Arrays

/**
 * 首页视频列表
 */
class HomeVideoListFragment : SimpleRecyclerViewFragment<VideoBean>() {
    /**
     * Clamped into 0..2 by onInitData.
     */
    private var type = 0
    /**
     * One-based page counter, reset to 1 on refresh or visibility and raised by one on each
     * load-more.
     */
    private var page = 1

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        // A missing arguments bundle or missing key both give 0.
        type = if (arguments != null) arguments!!.getInt(KEY_TYPE, 0) else 0

        // Out-of-range values are pinned to the nearest end, so -1 becomes 0 and 5 becomes 2.
        if (type < 0) {
            type = 0
        }
        if (type > 2) {
            type = 2
        }

    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(mContext!!, 2)
    }

    override fun createAdapter(): BaseQuickAdapter<VideoBean, BaseViewHolder> {
        return HomeVideoListAdapter()
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        mAdapter.setOnItemClickListener { adapter, view, position ->
            Log.e("wjc","click video")
            val img = mAdapter.getViewByPosition(position,R.id.img)
            startLivePlay(TCVideoInfo(), position);
        }

    }

    /**
     * Copies every loaded item into a new list so the player receives the full list plus the
     * tapped index; a null nickname falls back to the user id and a null file id to an empty
     * string.
     */
    private fun startLivePlay(bean: TCVideoInfo, position: Int) {
        var liveList = ArrayList<VideoBean>()
        liveList.clear()
        liveList.addAll(mAdapter.data)
        val intent = Intent(mContext!!, TCVodPlayerActivity::class.java)
        intent.putExtra("play_url", bean.playurl)
        intent.putExtra("pusher_id", bean.userid)
        intent.putExtra("pusher_name", if (bean.nickname == null) bean.userid else bean.nickname)
        intent.putExtra("pusher_avatar", bean.headpic)
        intent.putExtra("cover_pic", bean.frontcover)
        intent.putExtra("file_id", if (bean.fileid == null) "" else bean.fileid)
        intent.putParcelableArrayListExtra("txlive_info_list", liveList)
        intent.putExtra("timestamp", bean.createTime)
        intent.putExtra("txlive_info_position", position)
        mContext!!.startActivity(intent)
    }
    override fun onSetViewData() {
        super.onSetViewData()
        //设置空布局
        setEmptyView(R.layout.layout_follow_empty)
        // The empty view exists only after setEmptyView, so this lookup must follow it.
        val emptyView = mAdapter.emptyView
        val addFollowTv = emptyView.findViewById<Button>(R.id.btn_add_follow)
        addFollowTv.setOnClickListener {
            // A non-null uid/token result is treated as a logged-in user; otherwise the login
            // screen opens.
            if (SharedPreferencesUtil.getInstance().readUidAndToken() != null) {
                FollowRecommendActivity.start(context,"为你推荐")

            }else{
                L.e("不存在用户信息-->游客模式")
                LoginActivityNew.start(context!!)
            }
        }
        //dp到px转换
        val paddingPx = DpUtil.dp2px(5)
        //设置列表背景
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_simple_refresh)
                .setBackgroundColor(Color.parseColor("#1B222F"))
        // Top and bottom padding of 80dp and 60dp keep the first and last rows clear of content
        // drawn over the list.
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_simple_refresh)
                .setPadding(0,DpUtil.dp2px(80),0,DpUtil.dp2px(60))
    }

    companion object {
        private val KEY_TYPE = "KEY_TYPE"

        fun newInstance(type: Int): RecommendFragment {
            val fragment = RecommendFragment()
            val args = Bundle()
            args.putInt(KEY_TYPE, type)
            fragment.arguments = args
            return fragment
        }
        /**
         * The type stored here under KEY_TYPE is read back and clamped in onInitData.
         */
        fun newInstanceList(type: Int): HomeVideoListFragment {
            val fragment = HomeVideoListFragment()
            val args = Bundle()
            args.putInt(KEY_TYPE, type)
            fragment.arguments = args
            return fragment
        }

    }

    override fun onRefreshing() {
        super.onRefreshing()
        requestRemote()
        Log.e("wjc","111111111111111111111111")
    }

    override fun onLoadMoreing() {
        requestRemote(true)
    }

    /**
     * Each time the fragment becomes visible it reloads from page 1 and replaces the list.
     */
    override fun onVisible() {
        super.onVisible()
        requestRemote(false)
    }

    /**
     * Refresh and visibility reset to page 1, and each load-more asks for the next page, so load,
     * load-more, load-more, refresh requests pages 1, 2, 3, 1.
     */
    fun requestRemote(isLoadMore: Boolean = false) {
        if (isLoadMore) {
            page++
        } else {
            page = 1
        }
        HttpUtil.getVideoList(2, page, object : HttpCallback() {

            // Kept per request and set false when a response parses to nothing, so onFinish can
            // tell the adapter there are no further pages.
            private var hasMore = true;
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                // Arrays.toString joins the info elements into one bracketed, comma-separated
                // string, so each element must be a JSON object for the whole to parse as an
                // array.
                val list = JSON.parseArray(Arrays.toString(info), VideoBean::class.java)
                if (list == null || list.isEmpty()) hasMore = false

                if (isLoadMore) addData(list) else setNewData(list)
            }

            override fun onFinish() {
                if (isLoadMore) {
                    // A load-more that returned items leaves paging open; an empty one marks the
                    // end; a refresh only stops the spinner.
                    if (hasMore) loadMoreComplete() else loadMoreEnd()
                } else stopRefresh()
            }
        })
    }

}
