/*
 * Base fragment for one list screen: a RecyclerView inside a SwipeRefreshLayout, driven by a
 * BaseQuickAdapter that the subclass builds in createAdapter. onInitData creates the adapter,
 * onSetViewListener wires swipe-refresh, load-more and child-click callbacks, and onSetViewData
 * attaches the layout manager, adapter and empty view, then starts the first refresh. Subclasses
 * fetch data in onRefreshing or onLoadMoreing and report back through setNewData or addData,
 * stopRefresh and the loadMore* methods. mAdapter is lateinit, so onInitData must run before any
 * method that touches it, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.tm.live.ui.fragment.base

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.R
import com.tm.live.utils.CommonUtil

/**
 * 列表Base
 *
 */
abstract class SimpleRecyclerViewFragment<T> : BaseFragment() {

    /**
     * Adapter shared by every list method here; its setter is protected so only subclasses can
     * swap it.
     */
    lateinit var mAdapter: BaseQuickAdapter<T, BaseViewHolder>
        protected set

    /**
     * Nullable; child clicks are forwarded only while a listener is set.
     */
    private var listener: OnRecyclerViewItemClickListener? = null

    /**
     * Calling with no argument clears the listener.
     */
    fun setOnRecyclerViewItemClickListener(listener: OnRecyclerViewItemClickListener? = null) {
        this.listener = listener
    }

    override fun onInitData(savedInstanceState: Bundle?) {
        mAdapter = createAdapter()
    }

    override fun onCreateView(): View {
        return inflate(R.layout.fragment_simple_recyclerview)
    }

    override fun onSetViewListener() {
        // A pull gesture goes through refresh, so load-more is disabled and the spinner shown
        // before onRefreshing runs.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_simple_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refresh()
            }
        })

        // Bound to the RecyclerView so the adapter can request the next page near the end of the
        // list; enableLoadMore(true) re-registers this same callback.
        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMore()
            }
        }, requireView().findViewById(R.id.rv_simple_content))

        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (listener != null) {
                    listener?.onItemChildClick(adapter, view, position)
                }
            }
        })
        mAdapter.setOnItemChildLongClickListener(object : BaseQuickAdapter.OnItemChildLongClickListener {
            override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {

                // With no listener the long click is reported as handled (true); with one, its own
                // result is returned.
                return if (listener != null) {
                    listener?.onItemChildLongClick(adapter, view, position) ?: false
                } else true
            }
        })
    }

    override fun onSetViewData() {

        // createLayoutManager may return null, and null falls back to a vertical
        // LinearLayoutManager.
        var mLayoutManager = createLayoutManager()

        if (mLayoutManager == null) {
            mLayoutManager = LinearLayoutManager(mContext)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_simple_content)?.layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_simple_content)?.adapter = mAdapter

        // Goes through the open setEmptyView, so a subclass override changes the first empty view
        // too.
        setEmptyView(R.layout.layout_global_empty)
        // Four random colors are generated on each call, so the spinner colors differ between
        // screens.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_simple_refresh)?.setColorSchemeColors(CommonUtil.generateBeautifulColor(),
                                                                                                      CommonUtil.generateBeautifulColor(),
                                                                                                      CommonUtil.generateBeautifulColor(),
                                                                                                      CommonUtil.generateBeautifulColor())

        // The spinner is shown and the first load starts as soon as the view data is set, with no
        // user gesture.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_simple_refresh)?.isRefreshing = true
        refresh()

    }

    /**
     * 创建列表适配器
     */
    protected abstract fun createAdapter(): BaseQuickAdapter<T, BaseViewHolder>

    /**
     * Override to supply, for example, a grid layout; the default null means a linear list.
     */
    protected open fun createLayoutManager(): RecyclerView.LayoutManager? {
        return null
    }

    /**
     * 展示Toolbar
     */
    fun setToolbarVisibility() {
        // Only makes the toolbar visible; nothing here hides it again.
        val toolbar = requireView().findViewById<Toolbar>(R.id.tl_title_toolbar)
        toolbar.visibility = View.VISIBLE

    }

    /**
     * startRefresh must come first so load-more is off before the subclass starts loading.
     */
    protected fun refresh() {
        startRefresh()
        onRefreshing()
    }

    protected open fun onRefreshing() {}

    protected open fun onLoadMoreing() {}


    /**
     * Clears the swipe spinner first so the pull indicator and the load-more footer are not shown
     * together.
     */
    private fun loadMore() {
        startLoadMore()
        onLoadMoreing()
    }


    protected fun enableLoadMore(enable: Boolean) {
        if (enable) {
            mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    loadMore()
                }
            }, requireView().findViewById(R.id.rv_simple_content))
        } else {
            // Passing null removes the load-more callback.
            mAdapter.setOnLoadMoreListener(null)
        }
    }

    protected fun enableRefresh(enable: Boolean) {
        if (enable) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_simple_refresh).isEnabled = true
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_simple_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    refresh()
                }
            })
        } else {
            // Disabling only blocks the gesture; the listener stays attached and is set again on
            // enable.
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_simple_refresh).isEnabled = false
        }
    }

    /**
     * 开启刷新
     */
    protected fun startRefresh() {
        // Turning off load-more stops a scroll to the bottom from starting a page load during a
        // refresh.
        mAdapter.setEnableLoadMore(false)
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_simple_refresh)?.isRefreshing = true
    }


    /**
     * 停止刷新
     */
    fun stopRefresh() {
        // Uses the nullable view and post, so this is a no-op once the view is gone and the UI
        // work runs on the view's thread whichever thread calls it.
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_simple_refresh)?.post {
            view?.findViewById<SwipeRefreshLayout>(R.id.srl_simple_refresh)?.isRefreshing = false
            // Rebinds every row, which also shows changes made through clean().
            mAdapter.notifyDataSetChanged()
            view?.findViewById<SwipeRefreshLayout>(R.id.srl_simple_refresh)?.setColorSchemeColors(CommonUtil.generateBeautifulColor(),
                                                                                                          CommonUtil.generateBeautifulColor(),
                                                                                                          CommonUtil.generateBeautifulColor(),
                                                                                                          CommonUtil.generateBeautifulColor())
        }
    }

    private fun startLoadMore() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_simple_refresh)?.isRefreshing = false
    }

    protected fun loadMoreComplete() {
        // Puts the footer back into its ready state for the next page.
        mAdapter.loadMoreComplete()
    }

    protected fun loadMoreFail() {
        // Marks the page load as failed in the adapter's footer.
        mAdapter.loadMoreFail()
    }

    protected fun loadMoreEnd() {
        // Tells the adapter there is no further page.
        mAdapter.loadMoreEnd()
    }


    protected fun addData(position: Int, data: T) {
        // Runs on the UI thread; an item equal to one already in the list is skipped, so adding x
        // to [x, y] changes nothing.
        runOnUiThread {
            if (mAdapter.data.contains(data)) {
                return@runOnUiThread
            }

            mAdapter.addData(position, data)
        }

    }

    fun getData(position: Int): T {
        // Index into the adapter's data list; an out-of-range position throws.
        return mAdapter.data[position]
    }

    /**
     * Same duplicate rule as the positional overload, but runs on the caller's thread.
     */
    protected fun addData(data: T) {
        if (mAdapter.data.contains(data)) {
            return
        }
        mAdapter.addData(data)
    }

    protected fun smoothScrollToPosition(index: Int) {
        requireView().findViewById<RecyclerView>(R.id.rv_simple_content).smoothScrollToPosition(index)
    }

    protected fun addDataAt(position: Int, data: T) {
        if (mAdapter.data.contains(data)) {
            return
        }

        mAdapter.addData(position, data)
    }

    /**
     * Replaces the whole list on the UI thread, with no duplicate filtering.
     */
    protected fun setNewData(data: List<T>) {
        runOnUiThread {
            mAdapter.setNewData(data)
        }

    }

    protected fun addData(data: List<T>) {
        // Each item is checked against the list as it grows, so duplicates inside the input are
        // dropped too: [a, b, a] into an empty list adds a and b.
        for (temp in data) {
            if (mAdapter.data.contains(temp)) {
                continue
            }

            mAdapter.addData(temp)
        }
    }


    protected fun remove(position: Int) {
        mAdapter.remove(position)
    }

    protected fun clean() {
        // Empties the backing list without notifying the adapter, so rows stay on screen until a
        // notify such as the one in stopRefresh.
        mAdapter.data.clear()
    }

    protected fun addHeaderView(header: View) {
        mAdapter.addHeaderView(header)
    }

    protected fun removeHeaderView(header: View) {
        mAdapter.removeHeaderView(header)
    }

    protected fun removeAllHeaderView() {
        mAdapter.removeAllHeaderView()
    }

    protected open fun setEmptyView(layout: Int) {
        // The inflated view is forced non-null, so a null from inflate throws here.
        mAdapter.setEmptyView(inflate(layout)!!)
    }

    protected fun setRecyclerViewOverScrollMode(overScrollMode: Int) {
        requireView().findViewById<RecyclerView>(R.id.rv_simple_content).overScrollMode = overScrollMode
    }


    protected fun addItemDecoration(decoration: RecyclerView.ItemDecoration) {
        requireView().findViewById<RecyclerView>(R.id.rv_simple_content).addItemDecoration(decoration)
    }

    /**
     * Lets a host receive child clicks from rows; the long-click return value is passed back to
     * the adapter.
     */
    interface OnRecyclerViewItemClickListener {
        fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)

        fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean
    }


}
