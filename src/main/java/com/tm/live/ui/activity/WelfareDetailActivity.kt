/*
 * Shows the details of one reward task, fetched again each time the screen resumes, and lets the
 * user act on it: for type 1 by downloading an app package through the system DownloadManager, for
 * type 2 by copying a contact string and claiming the reward. onSetViewData reads the Welfare
 * passed in by startForResult and shows a spinner. requestRemote then parses the first info string
 * into a WelfareDetail, rebuilds the texts, images and action controls, and only after that swaps
 * the spinner for the content. The download button's state combines an installed-package check,
 * DownloadPackageManager's package record, the id that downloadBySystem stores in
 * DownloadList.downloadList under the URL, and the server's bStatus. A successful claim returns
 * the reward id with status 2 to the caller and closes the screen.
 */
package com.tm.live.ui.activity

import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.util.XPopupUtils
import com.lzy.okgo.model.Response
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.domain.Welfare
import com.tm.live.domain.WelfareDetail
import com.tm.live.glide.ImgLoader
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.http.JsonBean
import com.tm.live.receiver.DownloadPackageManager
import com.tm.live.ui.dialog.OnMessageClickCallback
import com.tm.live.ui.view.RatioImageView
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.DpUtil
import com.tm.live.utils.L
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.ext.toast
import qiu.niorgai.StatusBarCompat

class WelfareDetailActivity : BaseEmptyActivity() {

    /**
     * Assigned only in onSetViewData, after its null check; requestRemote reads id, type and
     * rewardName from it, so it must run after that assignment.
     */
    private lateinit var welfare: Welfare

    override fun onCreateView(): View {
        return inflate(R.layout.activity_welfare_detail)
    }

    override fun onSetViewData() {
        super.onSetViewData()
        setSupportActionBar(findViewById<Toolbar>(R.id.tl_title_toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<Toolbar>(R.id.tl_title_toolbar).title = ""
        findViewById<Toolbar>(R.id.tl_title_toolbar).setNavigationIcon(R.mipmap.icon_back_white)
        findViewById<Toolbar>(R.id.tl_title_toolbar).setNavigationOnClickListener { onBackPressed() }
        (findViewById<Toolbar>(R.id.tl_title_toolbar).layoutParams as RelativeLayout.LayoutParams).topMargin = getStatusBarHeight()
        // The top margin set just above pushes the toolbar below the status bar, because
        // translucentStatusBar lets the content draw underneath it. requestLayout applies the
        // changed margin. The cast only works while the toolbar's parent is a RelativeLayout.
        findViewById<Toolbar>(R.id.tl_title_toolbar).requestLayout()
        StatusBarCompat.translucentStatusBar(this)
        // The Welfare arrives through the bundle built by startForResult. When it is missing, the
        // method shows a toast and returns early, so welfare stays unassigned.
        val welfare = getBundleParcelable(KEY_WELFARE) as Welfare?
        if (welfare == null) {
            ToastUtil.show("应用程序出现内部错误，请稍后重试")
            return
        }
        this.welfare = welfare
        findViewById<TextView>(R.id.tv_title_title).text = this.welfare.rewardName
        // The spinner shows and the content stays hidden until requestRemote has bound every view
        // in onSuccess.
        findViewById<ProgressBar>(R.id.pb_welfare_loading).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_welfare_root).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume refreshes the download and install state when the user comes
        // back from the download or the installer. onSuccess clears the image row before adding
        // images, so repeated resumes do not stack them.
        requestRemote()
    }

    private fun requestRemote() {
        val uid = AppConfig.getInstance().uid
        val token = AppConfig.getInstance().token
        val rewardId = welfare.id
        val type = welfare.type
        // Every failure path below shows a toast and finishes the activity, so the user never sees
        // a half-filled screen.
        HttpUtil.getRewardDetail(uid, token, rewardId, type, object : HttpCallback() {
            override fun onError(response: Response<JsonBean>) {
                super.onError(response)
                ToastUtil.show("应用程序出现内部错误，请稍后重试")
                finish()
            }
            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                // Any nonzero code ends the screen with the server's own message.
                if (code != 0) {
                    ToastUtil.show(msg)
                    finish()
                    return
                }
                if (info == null || info.isEmpty()) {
                    ToastUtil.show(msg)
                    finish()
                    return
                }
                // Only the first element is used; it must hold a WelfareDetail JSON object.
                val json = info[0]
                if (TextUtils.isEmpty(json)) {
                    ToastUtil.show("服务器相应数据失败，请稍后重试")
                    finish()
                    return
                }
                try {
                    val detail = JSON.parseObject(json, WelfareDetail::class.java)
                    if (detail == null) {
                        ToastUtil.show("应用程序出现内部错误，请稍后重试")
                        finish()
                        return
                    }
                    val nameCoin = AppConfig.getInstance().config.name_coin
                    // The reward amount is joined with the configured coin name, or with "Ta币"
                    // when none is set. For example, reward "50" with an empty name_coin gives
                    // "50Ta币".
                    val rewardStr = if (TextUtils.isEmpty(nameCoin)) detail.reward + "Ta币" else detail.reward + nameCoin
                    findViewById<TextView>(R.id.tv_welfare_reward).text = rewardStr
                    findViewById<TextView>(R.id.tv_welfare_reward_text).text = detail.rewardText
                    findViewById<TextView>(R.id.tv_welfare_reward_content).text = detail.rewardContent
                    // Cleared first because this callback runs again on every resume.
                    findViewById<LinearLayout>(R.id.ll_images).removeAllViews()
                    var images = detail.imageAdd
                    // A single image gets one wide view: the window width minus 14dp and 30dp,
                    // with 7dp margins on each side.
                    if (images.size == 1) {
                        val imageWidth = XPopupUtils.getWindowWidth(mContext) - DpUtil.dp2px(14) - DpUtil.dp2px(30)
                        val imageView = RatioImageView(mContext)
                        imageView.setRatio(1.7228261f)
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                        ImgLoader.display(images[0], imageView)
                        ImgLoader.display(images[0], imageView)
                        val layoutParams = LinearLayout.LayoutParams(imageWidth, 0)
                        layoutParams.leftMargin = DpUtil.dp2px(7)
                        layoutParams.rightMargin = DpUtil.dp2px(7)
                        findViewById<LinearLayout>(R.id.ll_images).addView(imageView, layoutParams)
                    } else {
                        // At most three images are shown side by side
                        if (images.size > 3) {
                            // subList keeps the first three URLs in their original order.
                            images = images.subList(0, 3)
                        }
                        // The three-image width comes from the window width minus 42dp and 30dp,
                        // split three ways. For example, with a 1080px window where 42dp is 126px
                        // and 30dp is 90px, each image is (1080-126-90)/3 = 288px wide. With zero
                        // images nothing is added.
                        val imageWidth = (XPopupUtils.getWindowWidth(mContext) - DpUtil.dp2px(42) - DpUtil.dp2px(30)) / 3
                        images.forEachIndexed { index, url ->
                            val imageView = RatioImageView(mContext)
                            imageView.setRatio(0.5813953f)
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                            ImgLoader.display(url, imageView)
                            val layoutParams = LinearLayout.LayoutParams(imageWidth, 0)
                            // Only the first image gets the wider 14dp left inset; the others are
                            // spaced by 7dp.
                            if (index == 0) {
                                layoutParams.leftMargin = DpUtil.dp2px(14)
                            } else {
                                layoutParams.leftMargin = DpUtil.dp2px(7)
                            }
                            findViewById<LinearLayout>(R.id.ll_images).addView(imageView, layoutParams)
                        }
                    }
                    // Both controls are hidden up front, so a detail.type other than 1 or 2 shows
                    // neither of them.
                    findViewById<TextView>(R.id.tv_welfare_down).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_welfare_copy).visibility = View.GONE
                    when(detail.type) {
                        1 -> {
                            findViewById<TextView>(R.id.tv_welfare_down).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_welfare_copy).visibility = View.GONE
                            // An installed package disables the button for good. The click
                            // listener is attached only in the not-installed branch.
                            if (isInstalledApp(mContext, detail.rewardPack)) {
                                findViewById<TextView>(R.id.tv_welfare_down).text = "已安装"
                                findViewById<TextView>(R.id.tv_welfare_down).isEnabled = false
                            } else {
                                // A non-null result here means a download for this package was
                                // already recorded by the click listener below. The download id is
                                // then looked up by URL (detail.info), the same key that
                                // downloadBySystem uses.
                                if (DownloadPackageManager.getRewardIdByPackage(detail.rewardPack) != null) {
                                    val downloadId: Long? = DownloadList.downloadList[detail.info]
                                    L.e("---------status =   ")
                                    // A package record with no stored id is treated as still
                                    // downloading.
                                    if (downloadId == null) {
                                        findViewById<TextView>(R.id.tv_welfare_down).text = "任务正在下载"
                                        findViewById<TextView>(R.id.tv_welfare_down).isEnabled = false
                                    } else {
                                        val query = DownloadManager.Query().setFilterById(downloadId)
                                        var cursor: Cursor? = null
                                        try {
                                            val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                                            cursor = downloadManager.query(query)
                                            // moveToFirst fails when DownloadManager has no row
                                            // for the id, for example after the download was
                                            // removed. That case re-enables the download button,
                                            // as the else branch shows.
                                            if (cursor != null && cursor.moveToFirst()) {
                                                //下载状态
                                                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                                                L.e("---------status = $status,,,DownloadManager.STATUS_SUCCESSFUL = ${DownloadManager.STATUS_SUCCESSFUL}")
                                                // Only STATUS_RUNNING keeps the button disabled.
                                                // Pending, paused, failed and successful downloads
                                                // all re-enable it, so the user can start a new
                                                // download.
                                                if (status == DownloadManager.STATUS_RUNNING) {
                                                    findViewById<TextView>(R.id.tv_welfare_down).text = "任务正在下载"
                                                    findViewById<TextView>(R.id.tv_welfare_down).isEnabled = false
                                                } else {
                                                    findViewById<TextView>(R.id.tv_welfare_down).isEnabled = true
                                                    // The label uses the rewardName passed in with the
                                                    // Welfare, not a field of the fetched detail.
                                                    findViewById<TextView>(R.id.tv_welfare_down).text = "下载" + welfare.rewardName
                                                }
                                            } else {
                                                findViewById<TextView>(R.id.tv_welfare_down).isEnabled = true
                                                findViewById<TextView>(R.id.tv_welfare_down).text = "下载" + welfare.rewardName
                                            }
                                        } catch (e: java.lang.Exception) {
                                        } finally {
                                            // The cursor is closed in finally so that it is
                                            // released even when the status lookup throws.
                                            cursor?.close()
                                        }
                                    }
                                } else {
                                    // With no local download record, the server's bStatus decides:
                                    // 3 and 2 disable the button with a finished or approved
                                    // message, while 0 and 1 offer the download. Other values
                                    // leave the text as it was.
                                    when (detail.bStatus) {
                                        3 -> {
                                            findViewById<TextView>(R.id.tv_welfare_down).text = "任务已完成"
                                            findViewById<TextView>(R.id.tv_welfare_down).isEnabled = false
                                        }
                                        2 -> {
                                            findViewById<TextView>(R.id.tv_welfare_down).text = "审核通过获得奖励"
                                            findViewById<TextView>(R.id.tv_welfare_down).isEnabled = false
                                        }
                                        1,
                                        0 -> {
                                            findViewById<TextView>(R.id.tv_welfare_down).isEnabled = true
                                            findViewById<TextView>(R.id.tv_welfare_down).text = "下载" + welfare.rewardName
                                        }
                                    }
                                }
                                // The package is recorded with this reward's id and type before
                                // the download starts. On the next resume, the branch at
                                // getRewardIdByPackage then applies.
                                findViewById<TextView>(R.id.tv_welfare_down).setOnClickListener {
                                    DownloadPackageManager.addDownload(detail.rewardPack, rewardId, type)
                                    downloadBySystem(detail.info)
                                }
                            }
                        }
                        2 -> {
                            // Type 2 shows a contact string to copy instead of a download button.
                            findViewById<TextView>(R.id.tv_welfare_down).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_welfare_copy).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_welfare_contact).text = detail.info
                            // bStatus 0 and 1 enable copying, 2 shows pending review, and 3 shows
                            // done. A disabled view does not deliver clicks, so the listener below
                            // fires only in the 0 and 1 cases.
                            when (detail.bStatus) {
                                1,
                                0 -> {
                                    findViewById<TextView>(R.id.tv_welfare_copy).setBackgroundResource(R.drawable.shape_welfare_enabale)
                                    findViewById<TextView>(R.id.tv_welfare_copy).text = "可复制"
                                    findViewById<TextView>(R.id.tv_welfare_copy).isEnabled = true
                                }
                                2 -> {
                                    findViewById<TextView>(R.id.tv_welfare_copy).setBackgroundResource(R.drawable.shape_welfare_disabale)
                                    findViewById<TextView>(R.id.tv_welfare_copy).text = "待审核"
                                    findViewById<TextView>(R.id.tv_welfare_copy).isEnabled = false
                                }
                                3 -> {
                                    findViewById<TextView>(R.id.tv_welfare_copy).setBackgroundResource(R.drawable.shape_welfare_disabale)
                                    findViewById<TextView>(R.id.tv_welfare_copy).text = "已完成"
                                    findViewById<TextView>(R.id.tv_welfare_copy).isEnabled = false
                                }
                            }
                            // Copying sets detail.info as the clipboard's plain-text clip. The
                            // button is marked copied before the claim request runs, so the label
                            // changes even if the request fails.
                            findViewById<TextView>(R.id.tv_welfare_copy).setOnClickListener {
                                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                clipboard.setPrimaryClip(ClipData.newPlainText("Label", detail.info))
                                findViewById<TextView>(R.id.tv_welfare_copy).setBackgroundResource(R.drawable.shape_welfare_disabale)
                                findViewById<TextView>(R.id.tv_welfare_copy).text = "已复制"
                                // Claims the reward with a loading dialog shown during the
                                // request. A nonzero code only shows a toast, and the screen stays
                                // open.
                                HttpUtil.receiveReward(uid, token, rewardId, type, object : HttpCallback(){
                                    override fun createLoadingDialog(): Dialog? {
                                        return DialogUitl.loadingDialog(mContext)
                                    }
                                    override fun showLoadingDialog(): Boolean {
                                        return true
                                    }
                                    override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                                        if (code != 0) {
                                            toast(msg)
                                            return
                                        }
                                        DialogUitl.confirmDialog(mContext, false, "亲爱的，任务完成后24小时内奖励下发，请您耐心等待", "", "好的", object : OnMessageClickCallback{
                                            override fun onPositiveClick(dialog: BasePopupView) {
                                                // setResult and finish run only after the popup has
                                                // finished dismissing.
                                                dialog.dismissWith(object : Runnable{
                                                    override fun run() {
                                                        val intent = Intent()
                                                        intent.putExtra("id", rewardId)
                                                        // Status 2 with the reward id lets the caller update
                                                        // this item after the CODE_FOR_RESULT request
                                                        // returns.
                                                        intent.putExtra("status", 2)
                                                        setResult(Activity.RESULT_OK, intent)
                                                        finish()
                                                    }
                                                })
                                            }
                                            override fun onNegativeClick(dialog: BasePopupView) {

                                            }
                                        })
                                    }
                                })
                            }
                            // The contact kind picks the icon and tip text. "phone" hides the tip,
                            // and any other value leaves the layout defaults in place.
                            when (detail.contact) {
                                "qq" -> {
                                    findViewById<TextView>(R.id.tv_welfare_contact).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.icon_copy_qq), null, null, null)
                                    findViewById<TextView>(R.id.tv_copy_tip).text = "添加QQ完成奖励"
                                }
                                "wx" -> {
                                    findViewById<TextView>(R.id.tv_welfare_contact).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.icon_copy_wx), null, null, null)
                                    findViewById<TextView>(R.id.tv_copy_tip).text = "添加微信完成奖励"
                                }
                                "phone" -> {
                                    findViewById<TextView>(R.id.tv_welfare_contact).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.icon_copy_phone), null, null, null)
                                    findViewById<TextView>(R.id.tv_copy_tip).visibility = View.GONE
                                }
                            }
                        }
                    }
                    // Reached only when parsing and binding finished without an exception. Only
                    // then does the content replace the spinner.
                    findViewById<ProgressBar>(R.id.pb_welfare_loading).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_welfare_root).visibility = View.VISIBLE
                } catch (e: Exception) {
                    ToastUtil.show("应用程序出现内部错误，请稍后重试")
                    finish()
                    return
                }
            }
        })
    }

    /**
     * Saves to the app's own external Downloads directory, under a file name guessed from the URL.
     * Mobile data and Wi-Fi are both allowed. The returned id is stored under the URL so that
     * requestRemote can find it through detail.info on the next resume.
     */
    fun downloadBySystem(url: String) {
        val request = DownloadManager.Request(Uri.parse(url))
        // The notification stays visible while the download runs and remains after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setAllowedOverMetered(true)
        request.setVisibleInDownloadsUi(true)
        request.setAllowedOverRoaming(true)
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
        // With no Content-Disposition or MIME type given, the file name is derived from the URL
        // alone. The value is a file name despite the variable's name.
        val mimeString = URLUtil.guessFileName(url, null, null)
        L.e("fileName:$mimeString")
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, mimeString)
        val dManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // enqueue returns the id that requestRemote later uses to query this download's status.
        val downloadId = dManager.enqueue(request)
        L.e("downloadId:$downloadId")
        DownloadList.downloadList[url] = downloadId
        // Disabling the button blocks repeat taps; the next resume recomputes its state.
        findViewById<TextView>(R.id.tv_welfare_down).isEnabled = false
        findViewById<TextView>(R.id.tv_welfare_down).text = "下载已开始"
    }

    fun isInstalledApp(context: Context, packageName: String): Boolean{
        var hasInstalled = false
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed. The
            // empty catch then leaves the result false.
            hasInstalled = context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES) != null
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return hasInstalled
    }

    companion object {

        private const val KEY_WELFARE = "KEY_WELFARE"
        /**
         * The request code the calling activity matches in onActivityResult to read the id and
         * status extras.
         */
        const val CODE_FOR_RESULT = 999

        /**
         * The Welfare travels as a Parcelable under KEY_WELFARE, which is the key onSetViewData
         * reads it back from.
         */
        fun startForResult(activity: Activity, welfare: Welfare) {
            val bundle = Bundle()
            bundle.putParcelable(KEY_WELFARE, welfare)
            val intent = Intent(activity, WelfareDetailActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, CODE_FOR_RESULT)
        }
    }

}
