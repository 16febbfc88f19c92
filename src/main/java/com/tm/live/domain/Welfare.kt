/*
 * Models one entry parsed from JSON, with JSONField names mapping snake_case keys onto camelCase
 * properties, and lets it pass between Android components as a Parcelable. writeToParcel writes
 * the fields in a fixed order, and the nested Creator, exposed through CREATOR, rebuilds an
 * instance by reading them back in that order. isHot has no default, so every construction must
 * supply it.
 */
package com.tm.live.domain

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

data class Welfare(
        @JSONField(name = "b_status")
        var bStatus: Int = 0,
        @JSONField(name = "icon")
        var icon: String = "",
        @JSONField(name = "id")
        var id: String = "",
        @JSONField(name = "reward")
        var reward: String = "",
        @JSONField(name = "reward_content")
        var rewardContent: String = "",
        @JSONField(name = "reward_name")
        var rewardName: String = "",
        @JSONField(name = "type")
        var type: Int = 0,
        @JSONField(name = "is_hot")
        var isHot: Boolean,
        @JSONField(name = "reward_pack")
        var rewardPack: String = "") : Parcelable{

    /**
     * createFromParcel reads these nine values in this same sequence, so adding, removing or
     * reordering a field means changing both methods together, or values land in the wrong
     * properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(bStatus)
        parcel.writeString(icon)
        parcel.writeString(id)
        parcel.writeString(reward)
        parcel.writeString(rewardContent)
        parcel.writeString(rewardName)
        parcel.writeInt(type)
        // isHot is stored as an int, 1 for true and 0 for false; the reader treats any nonzero
        // value as true.
        parcel.writeInt(if (isHot) 1 else 0)
        parcel.writeString(rewardPack)
    }

    /**
     * Zero tells Android the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Welfare(bStatus=$bStatus, icon='$icon', id='$id', reward='$reward', rewardContent='$rewardContent', rewardName='$rewardName', type=$type, isHot=$isHot, rewardPack='$rewardPack')"
    }

    class Creator : Parcelable.Creator<Welfare> {
        /**
         * Arguments are positional in constructor order, which matches the write order in
         * writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): Welfare {
            return Welfare(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<Welfare?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Welfare> = Creator()
    }

}
