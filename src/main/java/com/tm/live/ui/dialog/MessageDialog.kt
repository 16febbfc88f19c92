/*
 * Centered message dialog with an optional title, content text, and cancel and confirm buttons
 * whose visibility depends on which texts are given. Clicks go only to the OnMessageClickCallback,
 * which receives the dialog. No button dismisses the dialog by itself, and with no callback clicks
 * do nothing.
 */
package com.tm.live.ui.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.tm.live.R

class MessageDialog(
    context: Context,
    var title: String?,
    var content: String,
    var cancelText: String?,
    var commitText: String?,
    var clickCallback: OnMessageClickCallback?=null
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_message_tip
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            clickCallback?.onNegativeClick(this)
        }
        findViewById<TextView>(R.id.tv_dialog_commit).setOnClickListener {
            clickCallback?.onPositiveClick(this)
        }

        // tv_dialog_commit2 is a second confirm button that reports the same positive click.
        findViewById<TextView>(R.id.tv_dialog_commit2).setOnClickListener {
            clickCallback?.onPositiveClick(this)
        }

        // A null title hides the title's container, while an empty title shows the default
        // txt_dialog_tip_title string.
        if (title == null) {
            (findViewById<TextView>(R.id.tv_dialog_title).parent as? ViewGroup)?.visibility =
                View.GONE
        } else {
            (findViewById<TextView>(R.id.tv_dialog_title).parent as? ViewGroup)?.visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.tv_dialog_title).text = if (TextUtils.isEmpty(title)) context.getString(R.string.txt_dialog_tip_title) else title
        }
        findViewById<TextView>(R.id.tv_dialog_content).text = content
        if (TextUtils.isEmpty(cancelText)) {
            (findViewById<TextView>(R.id.tv_dialog_cancel).parent as? ViewGroup)?.visibility =
                View.GONE
        } else {
            findViewById<TextView>(R.id.tv_dialog_cancel).text = cancelText
            // Giving a cancel text hides commit2, so commit2 can only stay visible when there is
            // no cancel text.
            findViewById<TextView>(R.id.tv_dialog_commit2).visibility = View.GONE
        }
        // Empty commit text hides both confirm buttons; e.g. when both texts are empty, no buttons
        // remain.
        if (TextUtils.isEmpty(commitText)) {
            findViewById<TextView>(R.id.tv_dialog_commit2).visibility = View.GONE
            (findViewById<TextView>(R.id.tv_dialog_commit).parent as? ViewGroup)?.visibility =
                View.GONE
        } else {
            findViewById<TextView>(R.id.tv_dialog_commit).text = commitText
            findViewById<TextView>(R.id.tv_dialog_commit2).text = commitText
        }

    }

}
