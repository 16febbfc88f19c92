/*
 * Shows users from a SortedList that is created with a LookedMeDataCallback bound to this adapter.
 * Because of that callback, insert adds through the list and the RecyclerView is notified without
 * explicit notify calls. Rows are inflated and filled per bind, and the click listener is set on
 * each row at bind time.
 */
package com.tm.live.ui.adapter

import android.content.Context
import android.support.v7.util.SortedList
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.tm.live.R
import com.tm.live.bean.UserBean
import com.tm.live.glide.ImgLoader

class LookedMeAdapter(private val context: Context) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * The callback gets this adapter during construction, which is what lets list changes reach
     * the RecyclerView.
     */
    private val data = SortedList(UserBean::class.java, LookedMeDataCallback(this))
    private var itemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        // Inflating with a null parent means the root's layout params from the XML are not
        // applied.
        val view = View.inflate(context, R.layout.item_looked_me, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data.get(position)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The position is read at click time, so the listener gets the row's current item.
                // NO_POSITION is skipped, which happens when the row has been removed or the
                // layout is pending.
                val pos = holder.adapterPosition
                if (itemClickListener != null && pos != RecyclerView.NO_POSITION)
                    itemClickListener?.onItemClick(pos, data.get(pos))
            }
        })
        val riv = holder.getView<ImageView>(R.id.iv_looked_head)
        ImgLoader.displayCircle(item.avatar, riv)
        holder.setText(R.id.tv_looked_name, item.user_nicename)
        holder.setText(R.id.tv_looked_level, item.level.toString())
        holder.setText(R.id.tv_looked_time, item.last_login_time)
    }

    fun insert(item: UserBean) {
        // The batch wraps a single add, so the SortedList sends its notifications when the batch
        // ends.
        data.beginBatchedUpdates()
        data.add(item)
        data.endBatchedUpdates()
    }

    /**
     * The listener receives the position and the item as they are at click time.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, item: UserBean)
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }
}
