/*
 * Lists reward log records for the current user, fetched page by page with HttpUtil.getRewardLog
 * and AppConfig's uid. Refresh and load more both go through requestRemote, which resets or
 * advances page. The callback parses the first returned JSON string into a WelfareRecord, then
 * replaces or appends the rows. It also writes the record's total into a TextView that the host
 * passes in through setTotalView.
 */
package com.tm.live.ui.fragment

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.AppConfig
import com.tm.live.domain.Record
import com.tm.live.domain.WelfareRecord
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.ui.adapter.WelfareRecordAdapter
import com.tm.live.ui.fragment.base.SimpleRecyclerViewFragment
import com.tm.live.utils.DpUtil
import com.tm.live.utils.ItemDecoration
import com.tm.live.utils.doubleFormat
import com.tm.live.utils.ext.parseJson

class WelfareRecordFragment : SimpleRecyclerViewFragment<Record>() {

    private var page = 1

    /**
     * Stays null until setTotalView is called; while it is null, the total is simply not shown.
     */
    private var totalView: TextView? = null

    fun setTotalView(view: TextView) {
        this.totalView = view
    }

    companion object {
        fun newInstance() = WelfareRecordFragment()
    }

    override fun createAdapter(): BaseQuickAdapter<Record, BaseViewHolder> = WelfareRecordAdapter()

    override fun onSetViewData() {
        super.onSetViewData()
        addItemDecoration(
            ItemDecoration.createVertical(
                Color.parseColor("#FAFAFA"),
                DpUtil.dp2px(1),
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

    private fun requestRemote(moreing: Boolean) {
        if (moreing) {
            page++
        } else {
            page = 1
        }
        HttpUtil.getRewardLog(AppConfig.getInstance().uid, page, object : HttpCallback() {
            // Each request gets its own callback, so this starts true every time; an empty,
            // unparsable or failed response sets it false, and for a load more onFinish turns that
            // into loadMoreEnd.
            private var hasMore = true
            override fun onFinish() {
                super.onFinish()

                if (moreing) {
                    if (hasMore) {
                        loadMoreComplete()
                    } else {
                        loadMoreEnd()
                    }
                } else {
                    stopRefresh()
                }
            }

            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {

                // Only info[0] is read; any further strings in the array are ignored.
                if (code == 0 && info != null && info.isNotEmpty()) {
                    val json = info[0]
                    if (TextUtils.isEmpty(json)) {
                        hasMore = false
                        return
                    }
                    val welfareRecord = parseJson(json, WelfareRecord::class.java)
                    if (welfareRecord == null) {
                        hasMore = false
                        return
                    }
                    val list = welfareRecord.list
                    // An empty list returns before the total is written, so the TextView keeps the
                    // last total it showed.
                    if (list == null || list.isEmpty()) {
                        hasMore = false
                        return
                    }
                    // A refresh replaces all rows with setNewData; a load more appends to the rows
                    // with addData.
                    if (moreing) {
                        addData(list)
                    } else {
                        setNewData(list)
                    }
                    // The total is formatted with the pattern "0.##" before it is shown.
                    totalView?.text = welfareRecord.total.doubleFormat("0.##")
                } else {

                    hasMore = false
                }

            }

        })
    }
}
