/*
 * Shows one type of anchor consumption record as a paged list loaded from the server. newInstances
 * stores the type in the arguments. A refresh always requests page 1 and replaces the rows, while
 * a load-more moves mPage forward and appends the rows. Each request builds its own callback,
 * which records whether more pages remain and then, in onFinish, either stops the refresh or ends
 * the load-more. The type is sent to the server, and one less than the type is stamped on every
 * row as its itemType.
 */
package com.tm.live.ui.fragment

import android.graphics.Color
import android.os.Bundle

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.tm.live.AppConfig
import com.tm.live.domain.AnchorConsumptionBean
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.http.JsonBean
import com.tm.live.ui.adapter.AnchorConsumptionListAdapter
import com.tm.live.ui.fragment.base.SimpleRecyclerViewFragment
import com.tm.live.utils.DpUtil
import com.tm.live.utils.ItemDecoration
import com.tm.live.utils.ToastUtil

/***
 * 主播消费清单的Fragment
 */
class AnchorConsumptionBillListFragment : SimpleRecyclerViewFragment<AnchorConsumptionBean>() {


    companion object {
        private const val KEY_TYPE = "KEY_TYPE"

        /**
         * Puts the type in the fragment's arguments, where requestRemote reads it for the request
         * and for the rows' itemType.
         */
        fun newInstances(type: Int): AnchorConsumptionBillListFragment {

            return AnchorConsumptionBillListFragment().apply {
                val bundle = Bundle()
                bundle.putInt(KEY_TYPE, type)
                this.arguments = bundle
            }
        }
    }


    override fun createAdapter() = AnchorConsumptionListAdapter()

    /**
     * Page number, counting from 1. A refresh resets it, a load-more raises it before sending, and
     * a failed load-more lowers it again.
     */
    private var mPage = 1
    override fun onSetViewData() {
        super.onSetViewData()

        addItemDecoration(
            ItemDecoration.createVertical(
                Color.parseColor("#FAFAFA"), DpUtil.dp2px(1),
                DpUtil.dp2px(14)
            )
        )
    }


    override fun onRefreshing() {
        super.onRefreshing()
        requestRemote(false)
    }


    override fun onLoadMoreing() {
        super.onLoadMoreing()
        requestRemote(true)
    }


    private fun requestRemote(isLoadMore: Boolean) {
        // Pre-increment then assign, so after page 2 a load-more sends page 3, while a refresh
        // always sends page 1.
        mPage = if (isLoadMore) ++mPage else 1


        val httpCallback = object : HttpCallback() {
            // Set per request. It is cleared when the server returns an empty or unparsable list,
            // so onFinish calls loadMoreEnd instead of loadMoreComplete.
            private var hasMore = true
            override fun onFinish() {

                if (isLoadMore) {
                    if (hasMore) {
                        loadMoreComplete()
                    } else {
                        loadMoreEnd()
                    }

                } else {

                    stopRefresh()
                }

            }

            override fun onError(response: Response<JsonBean>?) {
                super.onError(response)
                // A failed load-more steps the page back, so the next load-more asks for the same page
                // again. If page 3 fails, mPage goes back to 2 and the next load-more retries 3.
                if (isLoadMore) --mPage
            }

            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {

                // A non-zero code counts as failure: the server message is shown and a load-more's
                // page is stepped back.
                if (code != 0) {
                    if (isLoadMore) --mPage
                    ToastUtil.show(msg)
                    return
                }


                if (info == null || info.isEmpty()) {
                    if (isLoadMore) --mPage
                    ToastUtil.show("数据解析失败，请稍后重试")
                    return
                }
                // The first info element is expected to hold the JSON array of records.
                val list = JSON.parseArray(info[0], AnchorConsumptionBean::class.java)
                // An unparsable payload ends paging and steps a load-more's page back, so the list
                // keeps its current rows.
                if (list == null) {
                    hasMore = false
                    if (isLoadMore) --mPage
                    ToastUtil.show("应用程序出现内部错误")
                    return
                }

                // An empty page ends paging but still goes through setNewData or addData, so a
                // refresh with no records clears the list.
                if (list.isEmpty()) {
                    hasMore = false
                }

                // With type 1 the rows get itemType 0, and with no argument they get -1.
                val itemType = (arguments?.getInt(KEY_TYPE, 0) ?: 0) - 1
                list.forEach {
                    it.itemType = itemType
                }


                if (isLoadMore) {
                    addData(list)
                } else {
                    setNewData(list)
                }

            }


        }
        // The request carries the uid and token from AppConfig, the type and the current page.
        val anchorConsumerType = arguments?.getInt(KEY_TYPE, 0)?:0
        AppConfig.getInstance().run {
            HttpUtil.getTpiaorecord(uid, token, anchorConsumerType, mPage, httpCallback)
        }

    }


}
