/*
 * Shows a URL in WebActivityNew's web view, with the toolbar title and URL read from launch
 * extras. It registers JavaScriptBridge as nativeCommon so page script can hide the toolbar. Back
 * navigation walks the web history until the current page is the URL first loaded.
 */
package com.tm.live.ui.activity.base.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.tm.live.R

import kotlinx.android.synthetic.main.activity_web_new.*

class AdWebViewActivity : WebActivityNew() {

    companion object {

        private const val KEY_URL = "KEY_URL"

        private const val KEY_DEFAULT_TITLE = "KEY_DEFAULT_TITLE"


        /**
         * Because defaultTitle falls back to the app name, showTitle is empty only when a caller
         * passes an empty title explicitly.
         */
        fun start(context: Context, url: String, defaultTitle: String = context.getString(R.string.app_name)) {

            val bundle = Bundle()

            bundle.putString(KEY_URL, url)

            bundle.putString(KEY_DEFAULT_TITLE, defaultTitle)

            val intent = Intent(context, AdWebViewActivity::class.java)

            intent.putExtras(bundle)

            context.startActivity(intent)
        }
    }


    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)

        val title = getBundleString(KEY_DEFAULT_TITLE, "")

        // showTitle must be set before WebActivityNew.onSetViewData reads it, or the page's own
        // title is used instead.
        showTitle = title ?: ""
    }

    override fun getLoadUrl(): String {

        return getBundleString(KEY_URL, "") ?: ""
    }

    override fun onSetViewData() {
        super.onSetViewData()

        setToolbarLeftImg(R.mipmap.image_back_gray, object : View.OnClickListener {

            override fun onClick(view: View?) {
                onBackPressed()
            }
        })

        // The bridge object is bound to this activity, so its closeToolbar hides this screen's
        // toolbar.
        getWebView().addJavascriptInterface(JavaScriptBridge(this), "nativeCommon")
    }

    override fun onBackPressed() {

        if (wv_web_content.canGoBack()) {

            // Reaching the URL first loaded closes the screen even if earlier history entries,
            // such as redirects, still exist.
            if (wv_web_content.url == getLoadUrl()) {

                super.onBackPressed()

            } else {

                wv_web_content.goBack()
            }


        } else {

            super.onBackPressed()
        }
    }
}
