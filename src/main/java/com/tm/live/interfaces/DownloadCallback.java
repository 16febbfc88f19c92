/*
 * Contract through which a download reports start, progress, success or failure, and finish.
 */
package com.tm.live.interfaces;

public interface DownloadCallback {

    /**
     * 开始下载
     */
    void onStart();

    /**
     * 下载成功回调
     */
    void onSuccess();

    /**
     * 下载失败回调
     */
    void onError();

    /**
     * 结束
     */
    void onFinish();

    /**
     * 下载过程中回调下载进度
     */
    void onProgress(int progress);
}
