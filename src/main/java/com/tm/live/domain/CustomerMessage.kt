/*
 * Wraps an optional JPush IM Message with a view type for a multi-type list. The type is fixed at
 * construction.
 */
package com.tm.live.domain

import cn.jpush.im.android.api.model.Message

import com.chad.library.adapter.base.entity.MultiItemEntity

class CustomerMessage(private val type: Int, val message: Message? = null) : MultiItemEntity {


    override fun getItemType(): Int {
        return type
    }

    /**
     * getItemType returns whatever Int was passed in, and nothing checks it against these
     * constants.
     */
    companion object {
        const val TYPE_LEFT = 0
        const val TYPE_RIGHT = 1
        const val TYPE_TIPS = 2
    }
}
