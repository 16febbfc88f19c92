/*
 * Shows each video's thumbnail, center-cropped, in a RecyclerView that uses a plain ImageView
 * created in code as the item view.
 */
package com.tm.live.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.tm.live.bean.VideoBean
import com.tm.live.glide.ImgLoader

class VideoPlayAdapter(
        private val context: Context,
        data: MutableList<out VideoBean>) : RecyclerView.Adapter<VideoPlayAdapter.VH>() {
    /**
     * The cast keeps the caller's list object, so later changes to it appear after a notify.
     */
    private val data = data as MutableList<VideoBean>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return VH(imageView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // This cast holds because itemView is always the ImageView made in onCreateViewHolder.
        ImgLoader.display(data[position].thumb,holder.itemView as ImageView)
    }


    class VH(view: View) : RecyclerView.ViewHolder(view) {

    }
}
