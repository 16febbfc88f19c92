/*
 * Shows the real-name verification page from the "url" extra under a fixed resource title.
 */
package com.tm.live.activity

import android.os.Bundle
import com.tm.live.R

/**
 * 实名认证网页，地址放在 extra "url"
 */
class WebAuthActivity : WebActivity() {

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        showTitle = getString(R.string.web_auth_title)
    }
}
