/*
 * A consumption record with no view-type support.
 */
package com.tm.live.domain

class AudienceConsumptionBean {

    var id: String = ""
    var type: String = ""
    var title: String = ""
    var date: String = ""
    var coin: Double = 0.0

    /**
     * Only id is compared, matching hashCode, so two records with the same id count as duplicates
     * whatever their coin or date.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AudienceConsumptionBean

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

}
