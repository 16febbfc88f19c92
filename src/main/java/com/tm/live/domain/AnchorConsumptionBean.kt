/*
 * Models one consumption record that a multi-type list can show. Its view type is set apart from
 * its data, and only id takes part in equality.
 */
package com.tm.live.domain

import com.chad.library.adapter.base.entity.MultiItemEntity

class AnchorConsumptionBean : MultiItemEntity {
    /**
     * Backs getItemType and stays 0, which equals TYPE_INCOME, until setItemType is called. It is
     * separate from the string type field.
     */
    private var type1: Int = 0
    var coin: Double = 0.0
    var id: String = ""
    var type: String = ""
    var title: String = ""
    var date: String = ""
    var money:Double=0.0

    fun setItemType(itemType: Int) {
        type1 = itemType
    }

    override fun getItemType(): Int {
        return type1
    }

    /**
     * Records with the same id are equal even when coin, money or title differ, which matches
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AnchorConsumptionBean

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {
        const val TYPE_INCOME = 0
        const val TYPE_WITHDRAW = 1

    }

}
