/*
 * A list item that is either a local file to upload or a resource entry, chosen by the
 * constructor's type. It takes upload callbacks: progress stores the fraction and shows it as 0 to
 * 100 on an attached view, and complete sets full progress and keeps the returned key as url. A
 * view attached after the upload finished is set straight to 100. Equality and hash use only type
 * and file, so url, progress and view don't affect them.
 */
package com.tm.live.domain

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.qiniu.android.http.ResponseInfo
import com.tm.live.ui.view.RatioImageViewWithProgress
import com.tm.live.video.common.utils.UploadUtil
import org.json.JSONObject
import java.io.File
import java.io.Serializable

public class LifeImageBean(private val type: Int) : MultiItemEntity,UploadUtil.UploadProgressCall,Serializable {
    var file: File?=null
    var  url:String=""
        private set
    var cancelled:Boolean=false
    override fun getItemType(): Int = type

    private var view: RatioImageViewWithProgress? = null

    fun setView(view: RatioImageViewWithProgress) {
        this.view = view
        if (percent >= 1.0)
            view.setProgress(100)
    }

    var percent: Double = 0.0
    override fun progress(key: String?, percent: Double) {
        this.percent = percent
        view?.let {
            // 0.37 becomes 37; toInt truncates, so 0.999 shows 99.
            val p = (percent * 100).toInt()
            it.setProgress(p)
        }
    }

    override fun complete(key: String?, info: ResponseInfo?, response: JSONObject?) {
        if (view != null) {
            progress(key, 1.0)
        }
        // A null key leaves url empty, as it was before any upload.
        if(key!=null)
            url=key
        else url=""
    }

    /**
     * Reports the cancelled flag back to the upload callback interface.
     */
    override fun isCancelled(): Boolean =cancelled

    override fun toString(): String {
        return "LifeImageBean(type=$type, file=$file, url=$url, view=$view, percent=$percent)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LifeImageBean

        if (type != other.type) return false
        if (file != other.file) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + (file?.hashCode() ?: 0)
        return result
    }

    companion object {
        const val TYPE_RESOURCE = 2
        const val TYPE_FILE = 1

        fun getFileBean(file: File): LifeImageBean {
            val bean = LifeImageBean(TYPE_FILE)
            bean.file = file
            return bean
        }

        /**
         * Builds a new instance on each read; two reads are equal but distinct objects.
         */
        val resourceBean: LifeImageBean
            get() = LifeImageBean(TYPE_RESOURCE)

    }


}
