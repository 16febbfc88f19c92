/*
 * Shows the invited-friends list below a header, loaded in one request from
 * HttpUtil.getInvitationIncomeList with the uid and token held by AppConfig. onSetViewData turns
 * off the refresh and load-more gestures, adds the header and a divider, and requestRemote runs
 * from onRefreshing. The callback replaces the whole list on success and shows a toast for a
 * non-zero code, a failed parse or an empty response.
 */
package com.tm.live.ui.fragment

import android.graphics.Color
import android.view.View

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.domain.InviteFriendBean
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.ui.adapter.InviteAdapter
import com.tm.live.ui.fragment.base.SimpleRecyclerViewFragment
import com.tm.live.utils.ItemDecoration
import com.tm.live.utils.ToastUtil

/**
 * 邀请-邀请好友列表
 */
class InviteListFragment : SimpleRecyclerViewFragment<InviteFriendBean>() {

    override fun createAdapter(): BaseQuickAdapter<InviteFriendBean, BaseViewHolder> = InviteAdapter()

    override fun onSetViewData() {
        super.onSetViewData()
        enableRefresh(false)
        enableLoadMore(false)

        addHeaderView(inflate(R.layout.header_invite))
        setRecyclerViewOverScrollMode(View.OVER_SCROLL_NEVER)
        // Draws a light gray divider between rows.
        addItemDecoration(
                ItemDecoration.createVertical(
                        Color.parseColor("#EEEEEE"),
                        1,
                        0
                )
        )
    }

    companion object {
        fun newInstances(): InviteListFragment {
            return InviteListFragment()
        }
    }

    override fun onRefreshing() {
        super.onRefreshing()
        requestRemote()
    }

    private fun requestRemote() {
        val cache = AppConfig.getInstance()
        HttpUtil.getInvitationIncomeList(cache.uid, cache.token, object : HttpCallback(){
            override fun onFinish() {
                stopRefresh()
                // The list has no paging, so load-more is always marked ended after a request.
                loadMoreEnd()
            }

            // Only the first info element is parsed, as a JSON array; a null or empty info array
            // falls through to the generic failure toast below.
            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                if (code != 0) {
                    ToastUtil.show(msg)
                    return
                }
                info?.let {
                    if (it.isNotEmpty()){
                        val list = JSON.parseArray(info[0], InviteFriendBean::class.java)
                        if (list==null){
                            ToastUtil.show("解析数据失败，请稍后重试")
                            return
                        }
                        setNewData(list)
                        return
                    }
                }

                ToastUtil.show("服务器响应数据失败，请稍后重试")
            }

        })
    }
}
