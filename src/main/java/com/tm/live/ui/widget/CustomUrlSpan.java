/*
 * Makes a link in text open in the in-app web page activity with the link and a title, replacing
 * URLSpan's default system link handling.
 */
package com.tm.live.ui.widget;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

import com.tm.live.ui.activity.base.web.AdWebViewActivity;

/**
 * 点击后在应用内网页打开链接，标题栏显示 title
 */
public class CustomUrlSpan extends URLSpan {

    private final Context mContext;
    private final String mTitle;

    public CustomUrlSpan(Context context, String url, String title) {
        super(url);
        mContext = context;
        mTitle = title;
    }

    @Override
    public void onClick(View widget) {
        // The TextView needs a movement method such as LinkMovementMethod for this to fire.
        AdWebViewActivity.Companion.start(mContext, getURL(), mTitle);
    }
}
