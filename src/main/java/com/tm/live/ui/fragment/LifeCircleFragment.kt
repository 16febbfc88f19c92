/*
 * Shows a paged list of LiftCircleBean items for the user passed in the fragment arguments, loaded
 * through LifeCircleServer, and lets the viewer delete an item or toggle its praise. onInitData
 * reads that user from the arguments. onSetViewData uses the user to decide whether to add the
 * DetailFooter. onRefreshing and onLoadMoreing both go through requestRemote, which shares the
 * page counter with its callbacks. The delete and praise handlers find their item by object
 * identity when the response arrives, not by its old position.
 */
package com.tm.live.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.bean.UserBean
import com.tm.live.domain.LiftCircleBean
import com.tm.live.net.OnHttpRequestCallback
import com.tm.live.server.LifeCircleServer
import com.tm.live.ui.adapter.LiftCircleAdapter
import com.tm.live.ui.footer.DetailFooter
import com.tm.live.ui.fragment.base.SimpleRecyclerViewFragment
import com.tm.live.utils.DpUtil
import com.tm.live.utils.ItemDecoration
import com.tm.live.utils.L
import com.tm.live.utils.ToastUtil

class LifeCircleFragment : SimpleRecyclerViewFragment<LiftCircleBean>() {
  /**
   * Assigned in onInitData from KEY_TP_USER and read by onSetViewData and requestRemote, so both
   * of those must run after onInitData.
   */
  private lateinit var toUser: UserBean
  /**
   * Stays 0 until the first request; any refresh resets it to 1.
   */
  private var page: Int = 0

  override fun onInitData(savedInstanceState: Bundle?) {
    super.onInitData(savedInstanceState)
    val bundle = arguments
    // When the argument is missing, the run block shows a toast, finishes the activity and returns
    // from onInitData, so toUser is never assigned.
    toUser = bundle?.getParcelable(KEY_TP_USER) ?: run {
      ToastUtil.show("应用程序出现内部错误，请稍后重试")
      activity?.finish()
      return
    }
  }

  override fun createAdapter(): BaseQuickAdapter<LiftCircleBean, BaseViewHolder> {
    // The flag defaults to true when the argument is absent, matching the default in newInstance.
    return LiftCircleAdapter(
        mContext,
        arguments?.getBoolean(KEY_IS_FROM_DETAIL, true) ?: true
    ).apply { setHasStableIds(true) }
  }

  override fun onSetViewListener() {
    super.onSetViewListener()
    // Both branches capture the item at click time, because the list can change before the network
    // reply arrives.
    mAdapter.setOnItemChildClickListener { _, view, position ->
      when (view.id) {
        R.id.iv_item_life_delete -> { // 删除
          val item = getData(position)
          // On code 0 the captured item is removed; if it is no longer in the data, only the toast
          // shows.
          LifeCircleServer(this@LifeCircleFragment)
              .deleteCircle(AppConfig.getInstance().uid, AppConfig.getInstance().token,
                  getData(position).circle_id, object : OnHttpRequestCallback {
                override fun onError(e: Throwable) {
                  if (!TextUtils.isEmpty(e.message)) {
                    ToastUtil.show(e.message)
                  }
                }

                override fun onSuccess(code: Int, msg: String, json: String) {
                  if (code == 0) {
                    // Removes the item captured at click time by its current position.
                    val index = mAdapter.data.indexOf(item)
                    if (index >= 0) mAdapter.remove(index)
                    ToastUtil.show("删除成功")
                  }
                }
              })
        }

        R.id.tv_item_life_like_num -> {
          val item = getData(position)
          // Sends the negation of the item's current is_praise, so each tap toggles the praise
          // state.
          LifeCircleServer(this@LifeCircleFragment)
              .circlePraise(AppConfig.getInstance()
                  .uid, AppConfig.getInstance().token, getData(position).circle_id,
                  !getData(position).is_praise,
                  object : OnHttpRequestCallback {
                    override fun onError(e: Throwable) {
                      super.onError(e)
                      val msg = e.message
                      if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg)
                      }
                    }

                    override fun onSuccess(
                      code: Int,
                      msg: String,
                      json: String
                    ) {
                      L.e("########## " + json)
                      if (code == 0) {
                        // The reply body is parsed as the updated item and replaces the old one in
                        // place.
                        val data = JSON.parseObject(json, LiftCircleBean::class.java)
                        if (data != null) {
                          val recyclerView = this@LifeCircleFragment.view!!
                              .findViewById<RecyclerView>(R.id.rv_simple_content)
                          (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
                          mAdapter.closeLoadAnimation()
                          val index = mAdapter.data.indexOf(item)
                          if (index >= 0) mAdapter.setData(index, data)
                        } else ToastUtil.show("程序内部错误，请稍后重试")
                      } else ToastUtil.show(mContext, msg)
                    }
                  })
        }
      }
    }
  }

  override fun onResume() {
    super.onResume()
    val bundle = arguments
    if (bundle != null) {
      // Reloads page 1 on every resume only when the fragment was created with isFromDetail set to
      // false.
      val isLoadRemote = !bundle.getBoolean(KEY_IS_FROM_DETAIL, true)
      if (isLoadRemote) onRefreshing()
    }
  }

  override fun onSetViewData() {
    // 添加顶部间距
    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(10)).run {
      val padding = View(mContext).apply { layoutParams = this@run }
      addHeaderView(padding)
    }
    // 添加footer
    if (toUser.id != AppConfig.getInstance().uid) mAdapter.setLoadMoreView(DetailFooter())
    super.onSetViewData()
    addItemDecoration(
        ItemDecoration.createVertical(
            Color.parseColor("#EAEAEA"), DpUtil.dp2px(1), DpUtil.dp2px(13)
        )
    )
  }

  /// /////////////////////////////////////////////////////////////////////////
  // 网络数据處理
  /// /////////////////////////////////////////////////////////////////////////
  override fun onRefreshing() {
    requestRemote(false)
  }

  override fun onLoadMoreing() {
    requestRemote(true)
  }

  private fun requestRemote(isLoadMore: Boolean) {
    // Load more advances the page and refresh restarts at 1. Failed or empty load-more responses step it
    // back, so page 3 failing leaves 2 and the next load more asks for 3 again.
    if (isLoadMore) page++
    else page = 1

    // Requests the page with the viewer's uid and the listed user's id.
    LifeCircleServer(this@LifeCircleFragment).circleList(
        page, AppConfig
        .getInstance().uid, toUser.id, object : OnHttpRequestCallback {
      // Belongs to a single request. onSuccess clears it on an empty result, and onFinish then
      // calls loadMoreEnd. An error leaves it true, so loadMoreComplete runs and load more can be
      // tried again.
      private var hasMore = true
      override fun onFinish() {
        super.onFinish()
        if (isLoadMore) {
          if (hasMore) loadMoreComplete()
          else loadMoreEnd()
        } else stopRefresh()
      }

      override fun onError(e: Throwable) {
        if (isLoadMore) page--
      }

      override fun onSuccess(code: Int, msg: String, json: String) {
        if (code != 0) {
          ToastUtil.show(msg)
          if (isLoadMore) page--
          return
        }
        val data = JSON.parseArray(json, LiftCircleBean::class.java)
        // An empty refresh replaces the list with an empty one. An empty load more only steps the
        // page back and marks the end.
        if (data == null || data.isEmpty()) {
          if (isLoadMore) page--
          else setNewData(data ?: mutableListOf())
          hasMore = false
          return
        }
        if (isLoadMore) addData(data)
        else setNewData(data)
      }
    })
  }

  companion object {
    private const val KEY_TP_USER = "KEY_TPO_USER"
    private const val KEY_IS_FROM_DETAIL = "KEY_IS_FROM_DETAIL"

    /**
     * With the default isFromDetail of true, the list does not reload on resume and the adapter
     * gets true.
     */
    fun newInstance(toUser: UserBean, isFromDetail: Boolean = true): LifeCircleFragment {
      val bundle = Bundle().apply {
        putParcelable(KEY_TP_USER, toUser)
        putBoolean(KEY_IS_FROM_DETAIL, isFromDetail)
      }
      return LifeCircleFragment().apply { arguments = bundle }
    }
  }
}
