/*
 * Tells the SortedList how to match UserBean items. Two users count as the same item, with the
 * same contents, when their ids are equal, and a null on either side counts as a match.
 */
package com.tm.live.ui.adapter

import android.support.v7.widget.util.SortedListAdapterCallback

import com.tm.live.bean.UserBean

class LookedMeDataCallback constructor(adapter: LookedMeAdapter) : SortedListAdapterCallback<UserBean>(adapter) {
    override fun areItemsTheSame(item1: UserBean?, item2: UserBean?): Boolean {
        if (item1 == null || item2 == null) return true
        return item1.id == item2.id
    }

    override fun areContentsTheSame(oldItem: UserBean?, newItem: UserBean?): Boolean {
        if (oldItem == null || newItem == null) return true
        return oldItem.id == newItem.id
    }

    override fun compare(item1: UserBean?, item2: UserBean?): Int {
        return 0
    }
}
