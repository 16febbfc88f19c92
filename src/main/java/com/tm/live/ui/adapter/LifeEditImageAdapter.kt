/*
 * Binds a draggable list of life-post images in which each item is either a chosen image file or
 * an "add" placeholder. Both kinds share one cell layout, and each bind shows one of the image
 * view or the add icon and hides the other.
 */
package com.tm.live.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.R
import com.tm.live.domain.LifeImageBean
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.view.RatioImageViewWithProgress

class LifeEditImageAdapter(data: List<LifeImageBean>?) : BaseItemDraggableAdapter<LifeImageBean, BaseViewHolder>(R.layout.item_edit_life_image, data) {
    override fun convert(helper: BaseViewHolder?, item: LifeImageBean?) {
        if (helper == null || item == null) return
        val riv = helper.getView<RatioImageViewWithProgress>(R.id.iv_edit_img)

        when (item.itemType) {
            // image item
            LifeImageBean.TYPE_FILE -> {
                // Visibility is set in both branches because a recycled cell keeps whatever state
                // its previous item left on the image view and add icon.
                riv.visibility = View.VISIBLE
                val iv = helper.getView<View>(R.id.iv_life_add)
                iv.visibility = View.GONE
                ImgLoader.display(item.file, riv)
                riv.setTag(R.id.iv_edit_img, item.file?.name)
                // The bean receives the bound view, so the item holds the cell that most recently
                // displayed it.
                item.setView(riv)
            }
            // "add" placeholder item
            LifeImageBean.TYPE_RESOURCE -> {
                riv.visibility = View.INVISIBLE
                val iv = helper.getView<View>(R.id.iv_life_add)
                iv.visibility = View.VISIBLE
                // Progress is set to 100 on placeholder cells, so a cell reused from an image item
                // does not keep its earlier progress value.
                riv.setProgress(100)
            }
        }
    }
}
