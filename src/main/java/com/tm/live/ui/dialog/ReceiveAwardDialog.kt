/*
 * Shows a centered popup with the configured coin name and the task's reward prefixed by a plus
 * sign. Tapping the collect image passes the dialog to the callback's positive-click method, which
 * decides what happens next.
 */
package com.tm.live.ui.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.domain.Task

class ReceiveAwardDialog(context: Context, private val task: Task, private val commitBtnCallback: OnMessageClickCallback) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_receive_award
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.iv_award_get).setOnClickListener { v ->
            commitBtnCallback.onPositiveClick(this)
        }

        val coinName = AppConfig.getInstance().config.name_coin
        // For a reward of 50 the label reads "+50".
        val text = "+${task.reward}"
        findViewById<TextView>(R.id.tv_award_coin).text = coinName
        findViewById<TextView>(R.id.tv_award_award).text = text
    }
}
