/*
 * Shows one type of audience consumption record as a paged list loaded from the server.
 * newInstances fixes the type in the arguments. A refresh requests page 1 and replaces the rows,
 * while a load-more moves mPage forward and appends the rows. A callback object per request tracks
 * whether more pages remain, and its onFinish either stops the refresh or ends the load-more based
 * on that flag.
 */
package com.tm.live.ui.fragment

import android.graphics.Color
import android.os.Bundle

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.tm.live.AppConfig
import com.tm.live.domain.AudienceConsumptionBean
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.http.JsonBean
import com.tm.live.ui.adapter.AudienceConsumptionListAdapter
import com.tm.live.ui.fragment.base.SimpleRecyclerViewFragment
import com.tm.live.utils.DpUtil
import com.tm.live.utils.ItemDecoration
import com.tm.live.utils.L
import com.tm.live.utils.ToastUtil

/***
 * 观众消费清单的Fragment
 */
class AudienceConsumptionBillListFragment : SimpleRecyclerViewFragment<AudienceConsumptionBean>() {

    companion object {
        private const val KEY_TYPE = "KEY_TYPE"

        /**
         * Stores the type in the arguments, where requestRemote reads it to pick which records to
         * request.
         */
        fun newInstances(type: Int): AudienceConsumptionBillListFragment {

            return AudienceConsumptionBillListFragment().apply {
                val bundle = Bundle()
                bundle.putInt(KEY_TYPE, type)
                this.arguments = bundle
            }
        }
    }


    override fun createAdapter() = AudienceConsumptionListAdapter()

    /**
     * Page number, counting from 1. A refresh resets it, a load-more raises it before sending, and
     * a failed load-more or a non-zero code lowers it.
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
        // After page 2, a load-more sends page 3, while a refresh always sends page 1.
        mPage = if (isLoadMore) ++mPage else 1

        L.e("isLoadMore=====$isLoadMore,,,,,page====$mPage")
        val httpCallback = object : HttpCallback() {
            // Cleared on a missing, unparsable or empty result, so onFinish calls loadMoreEnd
            // rather than loadMoreComplete.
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

                // A failed load-more steps the page back, so the next load-more asks for the same
                // page again.
                if (isLoadMore) --mPage

            }

            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {

                // A non-zero code shows the server message and steps a load-more's page back, so
                // the next load-more asks for the same page.
                if (code != 0) {
                    ToastUtil.show(msg)
                    if (isLoadMore) {
                        --mPage
                    }
                    return
                }


                // A missing or empty info array shows a message, stops further paging and leaves
                // the current rows in place.
                if (info == null || info.isEmpty()) {
                    ToastUtil.show("数据解析失败，请稍后重试")
                    hasMore = false
                    return
                }

                val list = JSON.parseArray(info[0], AudienceConsumptionBean::class.java)
                // An unparsable payload stops paging and leaves the rows unchanged.
                if (list == null) {
                    hasMore = false
                    return
                }

                if (list.isEmpty()) {
                    hasMore = false
                }


                // A load-more appends the page's rows, while a refresh replaces all rows, so an
                // empty refresh result clears the list.
                if (isLoadMore) {
                    addData(list)
                } else {
                    setNewData(list)
                }

            }

        }
        // The type is sent with the uid and token from AppConfig and the current page.
        val type = arguments?.getInt(KEY_TYPE, 0) ?: 0
        AppConfig.getInstance().run {
            HttpUtil.getTaCoinrecord(uid, token, type, mPage, httpCallback)
        }

    }


}
