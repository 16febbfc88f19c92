/*
 * Shows one album image per row, loaded from the item's img with bg_holder_1 as the placeholder;
 * null holders or items are skipped.
 */
package com.tm.live.ui.adapter.base

import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.R
import com.tm.live.bean.AlbumBean
import com.tm.live.glide.ImgLoader

class PhotoListAdapter : BaseRecyclerViewAdapter<AlbumBean>(R.layout.item_album) {
    override fun convert(helper: BaseViewHolder?, item: AlbumBean?) {
        if (helper==null||item==null) return
        val ivImg: ImageView = helper.getView(R.id.iv_img)
        ImgLoader.display(item.img, ivImg,R.mipmap.bg_holder_1)
    }
}
