/*
 * Adapts DownloadUtil2's file-carrying callback to the app's DownloadCallback. onStart is called
 * synchronously before the request is queued, and onFinish is added after either outcome.
 */
package com.tm.live.utils;

import com.tm.live.interfaces.DownloadCallback;

import java.io.File;

/**
 * 下载文件到 dir/fileName，回调在主线程：onStart → onProgress… → onSuccess/onError → onFinish
 */
public class DownloadUtil {

    public static void download(String dir, String fileName, String url, final DownloadCallback callback) {
        callback.onStart();
        new DownloadUtil2().download("download", new File(dir), fileName, url, new DownloadUtil2.Callback() {
            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onSuccess(File file) {
                // The downloaded File is not passed on; callers find it at dir/fileName.
                callback.onSuccess();
                callback.onFinish();
            }

            @Override
            public void onError(Throwable e) {
                // The Throwable is not passed on, so callers cannot tell HTTP, I/O and rename
                // failures apart.
                callback.onError();
                callback.onFinish();
            }
        });
    }
}
