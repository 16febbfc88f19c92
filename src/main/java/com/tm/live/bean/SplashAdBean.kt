/*
 * Parcelable ad description whose fields are read from JSON keys such as ad_name through
 * fastjson's JSONField names. Strings default to empty and adTime defaults to 3.
 */
package com.tm.live.bean

import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SplashAdBean constructor(
    @JSONField(name = "ad_name") var adName: String="",
    @JSONField(name = "ad_time") var adTime: Int = 3,
    @JSONField(name = "ad_url") var adUrl: String="",
    @JSONField(name = "link") var link: String="",
    @JSONField(name = "p_type") var pType: String="",
    @JSONField(name = "term") var term: String=""
):Parcelable {

    /**
     * Two beans are equal only when all six properties match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SplashAdBean) return false

        return adName == other.adName &&
                adTime == other.adTime &&
                adUrl == other.adUrl &&
                link == other.link &&
                pType == other.pType &&
                term == other.term
    }

    /**
     * At each step the running value is multiplied by 31 and the next field's hash is added.
     * adTime is added as its raw Int, so equal beans hash alike.
     */
    override fun hashCode(): Int {
        var result = adName.hashCode()
        result = 31 * result + adTime
        result = 31 * result + adUrl.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + pType.hashCode()
        result = 31 * result + term.hashCode()
        return result
    }

}
