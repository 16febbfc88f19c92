package com.tm.live.ui.adapter.base

import android.support.annotation.LayoutRes

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.SectionEntity

/**
 *  分区列表适配器 基类 @bodyLayoutId @headLayoutId
 */
abstract class BaseSectionRecyclerViewAdapter<T : SectionEntity<*>>(
    @LayoutRes bodyLayoutId: Int,
    @LayoutRes headLayoutId: Int
) : BaseSectionQuickAdapter<T, BaseViewHolder>(bodyLayoutId, headLayoutId, ArrayList())
