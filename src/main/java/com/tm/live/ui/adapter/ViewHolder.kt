/*
 * A plain RecyclerView holder that offers typed view lookup and a text setter by view id.
 */
package com.tm.live.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun<T : View> getView(viewId:Int): T {
        // Each call searches the view tree again, since nothing is cached.
        return itemView.findViewById<T>(viewId)
    }

    fun setText(viewId:Int,text:String) {
        getView<TextView>(viewId).text=text
    }

}
