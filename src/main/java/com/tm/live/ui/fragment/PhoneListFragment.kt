/*
 * Shows one user's album photos in a three-column grid, loaded page by page from
 * HttpUtil.photoslist with the user id from the arguments passed as the photo type. Refresh and
 * load-more both go through requestRemote. That method resets or advances the page counter, and
 * its callback's onFinish either rolls the counter back or tells the base list whether more pages
 * exist. Tapping a photo opens ShowImageActivity with the whole loaded list, and a String posted
 * on the bus removes the photo with that id.
 */
package com.tm.live.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.ShowImageActivity
import com.tm.live.bean.AlbumBean
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.ui.adapter.base.PhotoListAdapter
import com.tm.live.ui.footer.DetailFooter
import com.tm.live.ui.fragment.base.SimpleRecyclerViewFragment
import com.tm.live.utils.ItemDecoration

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PhoneListFragment : SimpleRecyclerViewFragment<AlbumBean>() {
    /**
     * Page number of the latest request, starting at 1; reset to 1 on refresh and raised by 1 for
     * each load-more.
     */
    private var page = 1

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(mContext, 3)
    }

    override fun createAdapter(): BaseQuickAdapter<AlbumBean, BaseViewHolder> {
        return PhotoListAdapter()
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
            val isSelf = arguments?.getBoolean(KEY_IS_SELF_PHOTO, false) ?: false
            ShowImageActivity.starter(mContext,mAdapter.data,i,isSelf)
        }
    }

    override fun onSetViewData() {
        // view!! throws if the fragment has no view yet; the background is set before the base
        // class's own setup runs.
        view!!.findViewById<RecyclerView>(R.id.rv_simple_content).setBackgroundColor(Color.WHITE)
        super.onSetViewData()
        addItemDecoration(ItemDecoration.createVertical())
        val type = arguments?.getString(KEY_TYPE, "") ?: ""
        // The DetailFooter load-more view is used only when the listed user id differs from the
        // logged-in uid.
        if (type != AppConfig.getInstance().getUid()) {
            val detailFooter = DetailFooter()
            mAdapter.setLoadMoreView(detailFooter)
        }
    }

    override fun onRefreshing() {
        super.onRefreshing()
        requestRemote()
    }

    override fun onLoadMoreing() {
        requestRemote(true)
    }

    fun refreshList() {
        onRefreshing()
    }

    /**
     * 获取照片
     * **/
    private fun requestRemote(isLoadMore: Boolean = false) {
        if (isLoadMore) {
            this.page += 1
        } else {
            this.page = 1
        }
        val photoType = arguments?.getString(KEY_TYPE, "") ?: ""
        HttpUtil.photoslist(page, photoType, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                received = true
                if (code == 0) {
                    if (info?.isNotEmpty() == true) {
                        // Only the first entry of info is parsed, as a JSON array of AlbumBean.
                        val list = JSON.parseArray(info[0], AlbumBean::class.java)
                        if (list != null && !list.isEmpty()) {
                            if (isLoadMore) {
                                addData(list)
                            } else {
                                // An empty refresh result is handled in the else branch below.
                                setNewData(list)
                            }
                        } else {
                            // An empty list on refresh replaces the shown data with nothing; a
                            // null list on refresh leaves the old data in place.
                            if (!isLoadMore && list != null) {
                                setNewData(list)
                            }
                            hasMore = false
                        }
                    } else {
                        hasMore = false
                    }
                } else {
                    hasMore = false
                }
            }

            var hasMore = true

            // Set only by onSuccess, so onFinish can tell whether onSuccess ran for this request.
            var received = false

            override fun onFinish() {
                // A load-more that never reached onSuccess undoes its page increment: at page 3,
                // such a request sets page back to 2, so the next load-more asks for page 3 again.
                if (isLoadMore && !received) {
                    page -= 1
                }
                if (isLoadMore) {
                    // hasMore is cleared on a nonzero code, an empty or null info, or an empty or
                    // null list; refreshes ignore it and only stop the refresh indicator.
                    if (!hasMore) {
                        loadMoreEnd()
                    } else {
                        loadMoreComplete()
                    }
                } else {
                    stopRefresh()
                }
            }
        })
    }

    /**
     * Delivered on the main thread; removes only the first loaded photo whose id matches, and does
     * nothing if none matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun delPhotoFromEventBus(id: String) {
        var index = -1
        for (bean in mAdapter.data) {
            if (bean.id == id) {
                index = mAdapter.data.indexOf(bean)
                break
            }
        }
        if (index != -1) {
            mAdapter.remove(index)
        }
    }

    companion object {

        private const val KEY_TYPE = "KEY_TYPE"
        private const val KEY_IS_SELF_PHOTO = "KEY_IS_SELF_PHOTO"

        fun newInstance(userId: String, isSelfPhoto: Boolean): PhoneListFragment {
            val mPhoneListFragment = PhoneListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_TYPE, userId)
            bundle.putBoolean(KEY_IS_SELF_PHOTO, isSelfPhoto)
            mPhoneListFragment.arguments = bundle
            return mPhoneListFragment
        }
    }
}
