/*
 * Shows the gifts a user has received as a five-column grid under a header that holds the total
 * count, built only from the ReceiveGiftBean that newInstances stores in the arguments, with no
 * network request. onInitData inflates the header and finds its count label, and onSetViewData
 * depends on both being set, because reading a lateinit property earlier throws. onSetViewData
 * turns off paging and refresh and reads the bean back. A missing or wrongly typed bean shows a
 * toast and finishes the hosting activity; a valid one adds the header and fills the adapter.
 */
package com.tm.live.ui.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.R
import com.tm.live.domain.ReceiveGiftBean
import com.tm.live.ui.adapter.ReceiveGiftAdapter
import com.tm.live.ui.fragment.base.SimpleRecyclerViewFragment
import com.tm.live.utils.DpUtil
import com.tm.live.utils.ToastUtil
import java.io.Serializable

/**
 * 礼物墙
 */

class ReceiveGiftFragment : SimpleRecyclerViewFragment<ReceiveGiftBean.GiftListBean>() {
    private lateinit var header: View
    private lateinit var tvTotalCount: TextView

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        header = inflate(R.layout.header_receive_gift)
        tvTotalCount = header.findViewById(R.id.tv_total_count)
    }

    override fun createAdapter(): BaseQuickAdapter<ReceiveGiftBean.GiftListBean, BaseViewHolder> {
        return ReceiveGiftAdapter()
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(mContext, 5)
    }

    override fun onSetViewData() {
        super.onSetViewData()
        enableLoadMore(false)
        enableRefresh(false)
        setRecyclerViewOverScrollMode(RecyclerView.OVER_SCROLL_NEVER)
        val padding = DpUtil.dp2px(9)
        view!!.findViewById<RecyclerView>(R.id.rv_simple_content)
                .setPadding(padding, 0, padding, 0)
        val args = arguments
        var bean: Serializable? = null
        if (args != null) {
            bean = args.getSerializable(KEY_RECEIVE_GIFT_BEAN)
        }
        // The type check also smart-casts bean to ReceiveGiftBean, so its fields can be read below
        // without a cast.
        if (bean == null || bean !is ReceiveGiftBean) {
            ToastUtil.show("应用程序内部错误，请稍后再试")
            activity?.finish()
            return
        }
        // The header is added only after the bean has passed the check, so a failed read leaves no
        // empty header behind.
        addHeaderView(header)
        tvTotalCount.text = bean.all_gift_count
        // A null gift list becomes an empty list, so only the header is shown.
        mAdapter.setNewData(bean.giftList ?: emptyList())
    }

    companion object {
        private const val KEY_RECEIVE_GIFT_BEAN = "KEY_RECEIVE_GIFT_BEAN"
        /**
         * The bean goes in as a Serializable and is read back under the same key in onSetViewData.
         */
        fun newInstances(receiveGiftBean: ReceiveGiftBean): ReceiveGiftFragment {
            val args = Bundle()
            args.putSerializable(KEY_RECEIVE_GIFT_BEAN, receiveGiftBean)
            val fragment = ReceiveGiftFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
