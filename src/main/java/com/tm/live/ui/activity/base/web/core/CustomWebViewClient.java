/*
 * Reports page load start and finish from the WebView client to a WebHandler, which posts them to
 * the main thread for the web page activity.
 */
package com.tm.live.ui.activity.base.web.core;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 页面开始 / 结束加载时通知网页页面，结束时带上网页标题
 */
public class CustomWebViewClient extends WebViewClient {

    private final WebHandler mHandler;

    public CustomWebViewClient(WebHandler handler) {
        mHandler = handler;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mHandler.startLoad();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The title is read from the WebView when loading finishes, and WebHandler turns a null
        // title into an empty string before the activity sees it.
        mHandler.pageLoadFinished(view.getTitle());
    }
}
