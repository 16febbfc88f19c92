package com.tm.live.ui.adapter.base

import android.support.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 *  列表适配器基类 带 @layoutId
 */
abstract class BaseRecyclerViewAdapter<T>(@LayoutRes  layoutId :Int) :BaseQuickAdapter<T, BaseViewHolder>(layoutId,ArrayList())
