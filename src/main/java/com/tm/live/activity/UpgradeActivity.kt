/*
 * Presents an app upgrade offered by the Bugly Beta SDK and drives its download from one button.
 * main first fills the texts and button state from the SDK's upgrade info and strategy task, then
 * wires the buttons and registers this activity as the download listener, which onDestroy removes.
 * Progress, failure and completion callbacks all go through updateDownloadBtn, which maps the task
 * status to the button's text and enabled state. When upgradeType is 2, cancel is hidden and the
 * screen stays open after the download starts; any other type closes it.
 */
package com.tm.live.activity

import android.content.Context
import android.content.Intent
import android.view.View

import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.download.DownloadListener
import com.tencent.bugly.beta.download.DownloadTask
import com.tm.live.R

import kotlinx.android.synthetic.main.activity_upgrade.*

import qiu.niorgai.StatusBarCompat

class UpgradeActivity : AbsActivity(), DownloadListener {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, UpgradeActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets this be called with a context that is not an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, download callbacks no longer reach this instance's views.
        Beta.unregisterDownloadListener()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * On request code 100 this runs the same steps as the start button: start the download, then
     * either track it or close.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
        if (requestCode == 100) {
            val task = Beta.startDownload()
            val info = Beta.getUpgradeInfo()
            if (info != null) {
                if (info.upgradeType == 2) {
                    updateDownloadBtn(task)
                } else {
                    this@UpgradeActivity.finish()
                }
            }
        }
    }

    private fun onSetViewListener() {
        tv_upgrade_start.setOnClickListener {
            // If the SDK has no upgrade info, the download still starts but the screen neither
            // updates nor closes.
            val task = Beta.startDownload()
            val info = Beta.getUpgradeInfo()
            if (info != null) {
                if (info.upgradeType == 2) {
                    updateDownloadBtn(task)
                } else {
                    this@UpgradeActivity.finish()
                }
            }
        }
        tv_upgrade_cancel.setOnClickListener {
            Beta.cancelDownload()
            this@UpgradeActivity.finish()
        }
        Beta.registerDownloadListener(this)
    }

    private fun onSetViewData() {
        // The strategy task gives the starting button state before any download callback arrives.
        val task = Beta.getStrategyTask()
        StatusBarCompat.translucentStatusBar(this);
        updateDownloadBtn(task)

        // Without upgrade info, the title, content and cancel visibility keep their layout
        // defaults.
        Beta.getUpgradeInfo()?.run {
            if (upgradeType == 2) {
                tv_upgrade_cancel.visibility = View.GONE
            } else {
                tv_upgrade_cancel.visibility = View.VISIBLE
            }
            // Fallback texts are used when the SDK gives a null title or feature description.
            tv_upgrade_title.text = title ?: "发现新版本"
            tv_upgrade_content.text = newFeature ?: "新版本更新啦"
        }
    }

    private fun updateDownloadBtn(task: DownloadTask) {
        // Any status outside 0 to 5 leaves the button unchanged.
        when (task.status) {
            3 -> {//下载暂停
                tv_upgrade_start.run {
                    isEnabled = true
                    text = "继续下载"
                }
            }
            1 -> {//下载完成
                tv_upgrade_start.run {
                    isEnabled = true
                    setText(R.string.txt_btn_install)
                }
            }
            0 -> {//初始化
                tv_upgrade_start.run {
                    isEnabled = true
                    setText(R.string.txt_update_now)
                }
            }
            4, 5 -> {//下载删除或失败
                tv_upgrade_start.run {
                    isEnabled = true
                    setText(R.string.txt_update_now)
                }
            }
            2 -> {//下载中
                tv_upgrade_start.run {
                    isEnabled = false
                    // The zero check avoids dividing by zero; the button then stays disabled with
                    // its previous text. Double math avoids integer truncation; for example,
                    // 2500000 of 10000000 gives 0.25 * 100 = 25, shown as "25%".
                    if (task.totalLength != 0L) {
                        val per = (task.savedLength * 1.0 / task.totalLength * 100).toInt()
                        text = per.toString() + "%"
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onReceive(task: DownloadTask?) {
        // All three callbacks redraw through updateDownloadBtn, and a null task is ignored.
        task?.run { updateDownloadBtn(this) }
    }

    override fun onFailed(task: DownloadTask?, code: Int, extMsg: String?) {
        task?.run { updateDownloadBtn(this) }
    }

    override fun onCompleted(task: DownloadTask?) {
        task?.run { updateDownloadBtn(this) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_upgrade;
    }

    override fun main() {
        // Texts and button state are set before the listener is registered, so the first state
        // comes from the strategy task.
        onSetViewData()
        onSetViewListener()
    }

}
