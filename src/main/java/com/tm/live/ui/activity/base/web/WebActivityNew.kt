/*
 * Base screen for a Tencent X5 WebView. Subclasses supply the URL through getLoadUrl and can fix
 * the title through showTitle. onSetViewData sets up the progress bar, the clients that share one
 * WebHandler, system downloads, settings and cookie sync, then loads the URL. startLoad,
 * progressChanged, pageLoadFinished and hideToolbar switch to the UI thread, so they can be called
 * from any thread.
 */
package com.tm.live.ui.activity.base.web

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View

import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.URLUtil
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.ui.activity.base.web.core.CustomWebChromeClient
import com.tm.live.ui.activity.base.web.core.CustomWebViewClient
import com.tm.live.ui.activity.base.web.core.WebHandler
import com.tm.live.utils.L

import kotlinx.android.synthetic.main.activity_web_new.*

import qiu.niorgai.StatusBarCompat

abstract class WebActivityNew : BaseEmptyActivity() {

    /**
     * Created in onInitData and used by onSetViewData and onDestroy. onInitData must run first, or
     * reading this property throws UninitializedPropertyAccessException.
     */
    private lateinit var handler: WebHandler

    /**
     * When empty, the page's own title is shown after loading; when set, it overrides the page
     * title.
     */
    protected var showTitle: String = ""

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        handler = WebHandler(this)
    }

    /**
     * Also used by onBackPressed as the home page, where reaching this URL closes the screen.
     */
    protected abstract fun getLoadUrl() : String?

    override fun onInitToolbar(): Toolbar? {

        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View? {

        return inflate(R.layout.activity_web_new)
    }

    override fun onSetViewData() {
        super.onSetViewData()

        //设置标题
        if (TextUtils.isEmpty(showTitle)) {

            // Until pageLoadFinished runs, an empty showTitle shows the app name.
            setToolbarCenterTitle(R.string.app_name)

        } else {

            setToolbarCenterTitle(showTitle)
        }

        //进度条
        pb_web_progress.visibility = View.VISIBLE
        pb_web_progress.max = 100
        pb_web_progress.progress = 0

        // Both clients share the handler, so onDestroy clearing its messages covers work queued by
        // either of them.
        wv_web_content.webViewClient = CustomWebViewClient(handler)

        wv_web_content.webChromeClient = CustomWebChromeClient(handler)

        // 添加用系统自带的下载
        wv_web_content.setDownloadListener { url, _, contentDisposition, mimetype, _ ->
            url?.let {
                // A download missing its content disposition or MIME type is ignored without
                // feedback.
                if (contentDisposition != null && mimetype != null) {
                    downloadBySystem(url, contentDisposition, mimetype)
                }
            }
        }

        with(wv_web_content.settings) {

            allowFileAccess = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            setSupportZoom(false)
            builtInZoomControls = false
            useWideViewPort = true
            setSupportMultipleWindows(false)
            setAppCacheEnabled(true)
            //开启本地DOM存储
            domStorageEnabled = true
            javaScriptEnabled = true
            setGeolocationEnabled(true)
            // Long.MAX_VALUE sets no practical cap on the app cache size.
            setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
            // getDir creates the directory if needed and keeps it private to the app.
            val appCachePath = getDir("appcache", Context.MODE_PRIVATE).path

            setAppCachePath(appCachePath)
            val databasePath = getDir("databases", Context.MODE_PRIVATE).path
            setDatabasePath(databasePath)
            val geolocationDatabasePath = getDir("geolocation", Context.MODE_PRIVATE).path
            setGeolocationDatabasePath(geolocationDatabasePath)

            pluginState = WebSettings.PluginState.ON_DEMAND

            //提高渲染优先级
            setRenderPriority(WebSettings.RenderPriority.HIGH)

        }

        // 同步Cookie
        CookieSyncManager.createInstance(this)
        // createInstance must come before getInstance. Syncing before loadUrl lets the page start
        // with the stored cookies.
        CookieSyncManager.getInstance().sync()

        val loadUrl = getLoadUrl()

        //加载地址
        L.e("WebView load url is : $loadUrl")
        wv_web_content.loadUrl(loadUrl)

        //是否加载腾讯X5内核
        L.e("是否加载腾讯X5内核 ： ${wv_web_content.x5WebViewExtension != null}")

    }

    override fun onDestroy() {

        // Null-checked because the synthetic view lookup can return null once the view is gone.
        if (wv_web_content != null) {

            wv_web_content.destroy()
        }

        // A null token removes every pending callback and message on the handler.
        handler.removeCallbacksAndMessages(null)

        super.onDestroy()
    }

    override fun onBackPressed() {

        if (wv_web_content.canGoBack()) {

            // The loaded URL acts as home: at that page, back closes the screen even if the
            // history has older entries.
            if (wv_web_content.url == getLoadUrl()) {

                super.onBackPressed()

            } else {

                wv_web_content.goBack()
            }


        } else {

            super.onBackPressed()
        }
    }

    protected fun getWebView() : WebView {

        return wv_web_content
    }

    fun openFileChooseProcess() {

    }

    fun startLoad() {

        runOnUiThread {

            pb_web_progress.visibility = View.VISIBLE

        }
    }

    fun pageLoadFinished(title: String) {

        runOnUiThread {

            pb_web_progress.visibility = View.GONE

            // The title is chosen in this order: showTitle, then the page title, then an empty
            // string. For example, showTitle "" with page title "News" shows "News".
            if (TextUtils.isEmpty(showTitle)) {

                if (TextUtils.isEmpty(title)) {

                    setToolbarCenterTitle("")

                } else {

                    setToolbarCenterTitle(title)
                }

            } else {

                setToolbarCenterTitle(showTitle)
            }
        }
    }

    fun progressChanged(progress: Int) {

        runOnUiThread {

            // Values of 100 or more hide the bar. For example, 40 shows the bar at 40 out of 100.
            if (progress >= 100) {
                pb_web_progress.visibility = View.GONE
            } else {

                pb_web_progress.visibility = View.VISIBLE
                pb_web_progress.max = 100
                pb_web_progress.progress = progress
            }
        }
    }

    /**
     * 使用系统服务开启下载任务
     *
     */
    private fun downloadBySystem(url : String, contentDisposition: String, mimetype: String) {
        // 指定下载地址
        val request = DownloadManager.Request(Uri.parse(url))
        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // 允许在计费流量下下载
        request.setAllowedOverMetered(true)
        // 允许该记录在下载管理界面可见
        request.setVisibleInDownloadsUi(true)
        // 允许漫游时下载
        request.setAllowedOverRoaming(true)
        // 允许下载的网路类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
        // 设置下载文件保存的路径和文件名
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
        L.e("fileName:" + fileName)
        // Saves into the app's own external Downloads directory under the name guessed from the
        // URL, disposition and MIME type.
        request.setDestinationInExternalFilesDir(
                mContext,
                Environment.DIRECTORY_DOWNLOADS, fileName
        )
        // 获取DownloadManager
        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // 加入下载队列
        val downLoadId = downloadManager.enqueue(request)
        // The download id is only logged and not stored, so this class does not track completion.
        L.e("downloadId:" + downLoadId)
    }

    fun hideToolbar() {
        runOnUiThread {
            // Hides the support action bar and makes the status bar translucent, so the page can
            // extend under it.
            supportActionBar?.hide()
            StatusBarCompat.translucentStatusBar(this@WebActivityNew as android.app.Activity)
        }
    }
}
