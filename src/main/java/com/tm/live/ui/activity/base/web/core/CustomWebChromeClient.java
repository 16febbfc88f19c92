/*
 * Forwards the WebView's chrome callbacks to a WebHandler, which posts them to the main thread for
 * the web page activity.
 */
package com.tm.live.ui.activity.base.web.core;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 加载进度和收到的网页标题交给网页页面
 */
public class CustomWebChromeClient extends WebChromeClient {

    private final WebHandler mHandler;

    public CustomWebChromeClient(WebHandler handler) {
        mHandler = handler;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        mHandler.progressChanged(progress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A received title is reported as pageLoadFinished, the same call CustomWebViewClient
        // makes when loading ends, so the page may get the title more than once.
        mHandler.pageLoadFinished(title);
    }
}
