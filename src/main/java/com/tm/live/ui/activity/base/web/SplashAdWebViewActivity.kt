/*
 * Works like AdWebViewActivity, showing a URL from launch extras with the nativeCommon bridge.
 * Every path that leaves the screen first starts MainActivityNew, so the user lands on the main
 * screen instead of leaving the app. Moving back inside the page history does not start it.
 */
package com.tm.live.ui.activity.base.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.tm.live.R
import com.tm.live.activity.MainActivityNew

import kotlinx.android.synthetic.main.activity_web_new.*

class SplashAdWebViewActivity : WebActivityNew() {

    companion object {

        private const val KEY_URL = "KEY_URL"

        private const val KEY_DEFAULT_TITLE = "KEY_DEFAULT_TITLE"


        fun start(context: Context, url: String, defaultTitle: String = context.getString(R.string.app_name)) {

            val bundle = Bundle()

            bundle.putString(KEY_URL, url)

            bundle.putString(KEY_DEFAULT_TITLE, defaultTitle)

            val intent = Intent(context, SplashAdWebViewActivity::class.java)

            intent.putExtras(bundle)

            context.startActivity(intent)
        }
    }


    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)

        // Read in onInitData so showTitle is set before the base class's onSetViewData uses it for
        // the toolbar.
        val title = getBundleString(KEY_DEFAULT_TITLE, "")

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

        getWebView().addJavascriptInterface(JavaScriptBridge(this), "nativeCommon")
    }

    override fun onBackPressed() {

        if (wv_web_content.canGoBack()) {

            // For example, after loading A and following a link to B, back goes to A. Back on A
            // then opens the main screen and closes this one.
            if (wv_web_content.url == getLoadUrl()) {

                MainActivityNew.starter(mContext)
                super.onBackPressed()

            } else {

                wv_web_content.goBack()
            }


        } else {

            // With no history left, the main screen is opened before this one finishes.
            MainActivityNew.starter(mContext)
            super.onBackPressed()
        }
    }
}
