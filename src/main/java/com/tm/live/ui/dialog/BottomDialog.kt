/*
 * Bottom sheet that lists one tappable text row per BottomDialogItemBean, in list order, above an
 * optional cancel button.
 */
package com.tm.live.ui.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.lxj.xpopup.core.BottomPopupView
import com.tm.live.R
import com.tm.live.utils.DpUtil

class BottomDialog(
    context: Context,
    private val bottomBeans: List<BottomDialogItemBean>,
    private val showCancel :Boolean =true
) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom
    }

    override fun onCreate() {
        super.onCreate()
        bottomBeans.forEachIndexed { index, bottomDialogItemBean ->
            val view =
                View.inflate(context, R.layout.item_dialog_bottom, null) as TextView
            view.setOnClickListener {
                // dismissWith closes the sheet and then runs this item's callback.
                dismissWith(bottomDialogItemBean.callback)
            }
            view.text = bottomDialogItemBean.text
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Every row after the first gets a 1dp top gap; e.g. three items give two gaps.
            if (index != 0) {
                params.topMargin = DpUtil.dp2px(1)
            }
            (findViewById<LinearLayout>(R.id.ll_dialog_content)).addView(
                view,
                params
            )
        }
        // showCancel defaults to true. The cancel button only dismisses the sheet and runs no item
        // callback. With an empty list, no rows are added.
        if (showCancel){
            findViewById<TextView>(R.id.tv_bottom_cancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_bottom_cancel).setOnClickListener {
                dismiss()
            }
        }else{
            findViewById<TextView>(R.id.tv_bottom_cancel).visibility = View.GONE
        }

    }

}
