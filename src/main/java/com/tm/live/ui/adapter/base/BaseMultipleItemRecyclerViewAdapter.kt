package com.tm.live.ui.adapter.base

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 多类 列表适配器 基类
 */
abstract class BaseMultipleItemRecyclerViewAdapter<T : MultiItemEntity?> :
    BaseMultiItemQuickAdapter<T, BaseViewHolder>(ArrayList())
