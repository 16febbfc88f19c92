/*
 * Lists square posts in pages from LifeCircleServer.circleSquare, using the tab position stored in
 * the arguments, and lets the user toggle the praise on a row. The page field is shared by
 * requestRemote and its callbacks: a refresh resets it to 1, a load more raises it before the
 * request, and the callback steps it back when the request fails, returns an error code or brings
 * no posts. Each request's callback keeps its own hasMore flag, which onFinish uses to choose
 * between loadMoreComplete and loadMoreEnd. A praise tap sends the opposite of the row's current
 * state and, on success, updates the row found by circleId with the returned state and count.
 */
package com.tm.live.ui.fragment

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.model.Response
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.domain.LiftCircleBean
import com.tm.live.domain.SquareBean
import com.tm.live.http.HttpCallback
import com.tm.live.http.JsonBean
import com.tm.live.net.OnHttpRequestCallback
import com.tm.live.server.LifeCircleServer
import com.tm.live.ui.adapter.SquareAdapter
import com.tm.live.ui.fragment.base.SimpleRecyclerViewFragment
import com.tm.live.utils.ToastUtil

class SquareListFragment : SimpleRecyclerViewFragment<SquareBean>() {
    /**
     * Page number of the last page requested; it is held back to the last page that returned
     * posts.
     */
    private var page = 1

    override fun createAdapter(): BaseQuickAdapter<SquareBean, BaseViewHolder> {
        // Stable ids let a single changed row be redrawn in place when its praise state is
        // updated.
        return SquareAdapter(mContext).apply { setHasStableIds(true) }
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_item_life_like_num -> {//点赞
                    val server = LifeCircleServer(this)
                    val uid = AppConfig.getInstance().uid
                    val token = AppConfig.getInstance().token
                    // The circle id and the praise state are read when the row is tapped. The reply
                    // is written back to the row that holds that circle id when it arrives.
                    val circleId = getData(position).circleId
                    // The request asks for the opposite state: a row with isPraise true sends
                    // false to withdraw the praise.
                    val isUp = !getData(position).isPraise
                    server.circlePraise(uid, token, circleId, isUp, object : OnHttpRequestCallback {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            e.message?.run { if (!TextUtils.isEmpty(this)) ToastUtil.show(this) }
                        }

                        override fun onSuccess(code: Int, msg: String, json: String) {
                            // A non-zero code shows the server's message, and the row is left as
                            // it was.
                            if (code != 0) {
                                ToastUtil.show(mContext, msg)
                                return
                            }
                            val bean = JSON.parseObject(json, LiftCircleBean::class.java)
                            if (bean == null) {
                                ToastUtil.show("程序内部错误，请稍后重试")
                                return
                            }
                            val contentView: RecyclerView = this@SquareListFragment.view!!.findViewById(R.id.rv_simple_content)
                            (contentView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
                                    false//取消掉默认的change 动画
                            // Turning off the load animation as well means the updated row is not
                            // animated again when it is redrawn.
                            mAdapter.closeLoadAnimation()
                            // getItem(-1) gives null when no row holds that circle id any more, which
                            // shows the error toast instead.
                            val index = mAdapter.data.indexOfFirst { it.circleId == circleId }
                            mAdapter.getItem(index)?.apply {
                                // The praise flag and count from the reply are copied onto the
                                // existing row object, and setData puts it back at the same index
                                // so that row is redrawn.
                                isPraise = bean.is_praise
                                circlePraise = bean.circle_praise
                                mAdapter.setData(index, this)
                            } ?: ToastUtil.show("应用程序出现内部错误，请稍后重试")
                        }
                    })
                }
            }

        }
    }

    override fun onRefreshing() {//刷新
        super.onRefreshing()
        requestRemote()
    }

    override fun onLoadMoreing() {
        super.onLoadMoreing()
        requestRemote(true)
    }

    /**
     * @param isLoadMore 是否为加载更多
     */
    private fun requestRemote(isLoadMore: Boolean = false) {
        // For example, a load more after page 3 asks for page 4, while a refresh always asks for
        // page 1.
        if (isLoadMore) page++ else page = 1
        val uid = AppConfig.getInstance().uid
        // Without arguments the position falls back to 0.
        val position = arguments?.getInt(KEY_POSITION, 0) ?: 0
        LifeCircleServer(this)
                .circleSquare(
                        position,
                        page,
                        uid,
                        object : HttpCallback() {
                            // Starts true for each request and is cleared when the reply holds no
                            // posts, so the footer shows an end state only after an empty page.
                            var hasMore = true
                            override fun onFinish() {
                                super.onFinish()
                                if (isLoadMore) {
                                    // A refresh just stops the spinner. hasMore only affects load
                                    // more, so an empty first page keeps the list that was shown
                                    // before.
                                    if (hasMore) loadMoreComplete() else loadMoreEnd()
                                } else {
                                    stopRefresh()
                                }

                            }

                            override fun onError(response: Response<JsonBean>?) {
                                super.onError(response)
                                if (isLoadMore) {
                                    // The page is stepped back so the next load more asks for the
                                    // same page again: after page 3, a load more asks for 4, an
                                    // error brings page back to 3, and the next attempt asks for 4
                                    // again.
                                    page--
                                }
                            }

                            override fun onSuccess(code: Int, msg: String, info: Array<String>?) {
                                if (code != 0) {
                                    ToastUtil.show(msg)
                                    if (isLoadMore) {
                                        page--
                                    }
                                    return
                                }

                                // An empty info array counts as the end of the list.
                                if (info == null || info.isEmpty()) {
                                    hasMore = false
                                    if (isLoadMore) {//如果是加载更多需要设置page--
                                        page--
                                    }
                                    return
                                }
                                // Only the first entry of info is used; it is expected to hold a
                                // JSON array of posts.
                                val infoJSON = info[0]
                                if (TextUtils.isEmpty(infoJSON)) {
                                    hasMore = false
                                    if (isLoadMore) {
                                        page--
                                    }
                                    return
                                }

                                val beans = JSON.parseArray(infoJSON, SquareBean::class.java)

                                if (beans == null || beans.isEmpty()) {//判空处理
                                    if (isLoadMore) page--//请求失败需要page--
                                    hasMore = false
                                    return
                                }

                                // Load more appends the page to the list, while a refresh replaces
                                // the whole list with page 1.
                                if (isLoadMore) {
                                    addData(beans)
                                } else {
                                    setNewData(beans)
                                }
                            }
                        }
                )
    }

    companion object {
        private const val KEY_POSITION = "KEY_POSITION"
        /**
         * The position stored here is passed to circleSquare on every request.
         */
        fun newInstances(position: Int): SquareListFragment {
            val args = Bundle()
            args.putInt(KEY_POSITION, position)
            val fragment = SquareListFragment()
            fragment.arguments = args
            return fragment
        }

    }
}
