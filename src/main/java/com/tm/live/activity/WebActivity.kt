/*
 * In-app web page that loads the "url" extra, or an empty string when absent, with a back button.
 */
package com.tm.live.activity

import com.tm.live.R
import com.tm.live.ui.activity.base.web.WebActivityNew

/**
 * 应用内网页，地址放在 extra "url"，标题栏显示网页标题
 */
open class WebActivity : WebActivityNew() {

    override fun getLoadUrl(): String? = getBundleString("url", "")

    override fun onSetViewData() {
        super.onSetViewData()
        setToolbarLeftImg(R.mipmap.image_back_gray) { onBackPressed() }
    }
}
