/*
 * Shows a list of users fetched with HttpUtil.lookedMeList, reloaded and extended through the
 * refresh and load-more hooks of SimpleRecyclerViewFragment. Both hooks call requestRemote, which
 * changes page and sends the request. Its callback rebuilds the adapter data from the returned
 * JSON strings, and onFinish then ends the refresh or load-more state. Tapping a row opens that
 * user's profile only when the viewer is a VIP; anyone else gets a modal prompt that can lead to
 * VIPActivity.
 */
package com.tm.live.ui.fragment

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.model.Response
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.UserInfoActivityNew2
import com.tm.live.bean.UserBean
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.http.JsonBean
import com.tm.live.ui.activity.VIPActivity
import com.tm.live.ui.adapter.UserLookedAdapter
import com.tm.live.ui.fragment.base.SimpleRecyclerViewFragment
import com.tm.live.utils.DpUtil
import com.tm.live.utils.ItemDecoration
import com.tm.live.utils.ToastUtil

class UserLookedFragment : SimpleRecyclerViewFragment<UserBean>() {

    //  当前页数
    private var page = 1

    companion object {
        fun newInstances(): UserLookedFragment {
            return UserLookedFragment()
        }
    }

    override fun createAdapter(): BaseQuickAdapter<UserBean, BaseViewHolder> {
        return UserLookedAdapter()
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                // Only a vip_state of exactly 1 counts; any other value, 0 included, shows the
                // prompt instead of opening UserInfoActivityNew2 for the tapped row's id.
                if (AppConfig.getInstance().userBean.vip_state == 1){
                    UserInfoActivityNew2.start(mContext,getData(position).id)
                } else{

                    showNoVipWindow()
                }
            }

        })
    }

    override fun onSetViewData() {
        super.onSetViewData()
        addItemDecoration(
            ItemDecoration.createVertical(
                Color.parseColor("#FAFAFA"),
                DpUtil.dp2px(1),
                DpUtil.dp2px(13)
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

        if (isLoadMore) {
            page++
        } else {
            page = 1
        }
        HttpUtil.lookedMeList(
            object : HttpCallback() {
                // Each request gets its own callback object, so hasMore starts true every time and
                // turns false only when the server returns an empty array; onFinish reads it to
                // pick loadMoreEnd.
                private var hasMore = true


                override fun onError(response: Response<JsonBean>?) {
                    super.onError(response)
                    page--
                }

                override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                    if (code == 0) {
                        // With code 0 but null info, a toast is shown and the current rows stay as
                        // they are.
                        if (info == null) {
                            ToastUtil.show("服务器相应数据失败，请稍后重试")
                            return
                        }
                        if (info.isEmpty()) {
                            hasMore = false
                        }
                        // The adapter is cleared and redrawn before the entries are added, so
                        // after any successful response, refresh or load more, the list holds only
                        // this response's users, each parsed by fastjson into a UserBean.
                        mAdapter.data.clear()
                        mAdapter.notifyDataSetChanged()
                        for (json in info) {
                            addData(JSON.parseObject(json, UserBean::class.java))
                        }


                    } else {
                        // A non-zero code shows the server's msg and keeps the existing rows.
                        ToastUtil.show(msg)
                    }

                }

                override fun onFinish() {
                    // A refresh always ends with stopRefresh; a load more ends with
                    // loadMoreComplete while hasMore is true, or loadMoreEnd once an empty array
                    // came back.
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

            }
        )
    }

    private fun showNoVipWindow() {
        val dialog = Dialog(mContext)
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_no_vip_tip, null, false)
        view.findViewById<View>(R.id.iv_dialog_close)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                }

            })
        view.findViewById<View>(R.id.tv_dialog_be_vip)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    VIPActivity.start(mContext)
                }

            })
        dialog.setContentView(view)
        val window = dialog.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.CENTER
        val width = wm.defaultDisplay.width
        // The width is the screen width less DpUtil.dp2px(80); if that gives 240 pixels on a
        // 1080-pixel-wide screen, the centered dialog is 840 pixels wide.
        layoutParams.width = width - DpUtil.dp2px(80)
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams

        // Back presses and outside touches don't close the prompt; only the close icon dismisses
        // it, or the VIP button, which also opens VIPActivity.
        dialog.setCancelable(false)
        dialog.show()
    }
}
