/*
 * Returns a gift animation file from the local GIF folder, first downloading it there under the
 * given name when it is missing. The result is reported through the callback.
 */
package com.tm.live.utils;

import com.tm.live.AppConfig;
import com.tm.live.interfaces.CommonCallback;

import java.io.File;

/**
 * Desc 礼物缓存
 */
public class GifCacheUtil {

    public static void getFile(String fileName, String url, final CommonCallback<File> commonCallback) {
        // Without a callback there is nobody to hand the file to, so nothing is checked or
        // downloaded.
        if (commonCallback == null) {
            return;
        }
        File file = new File(AppConfig.GIF_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        File outFile = new File(file, fileName);
        // Any existing file with that name is handed back straight away, without a download.
        if (outFile.exists()) {
            commonCallback.callback(outFile);
        } else {
            DownloadUtil2 downloadUtil = new DownloadUtil2();
            downloadUtil.download("downloadGif", file, fileName, url, new DownloadUtil2.Callback() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onSuccess(File file) {
                    commonCallback.callback(file);
                }

                @Override
                public void onError(Throwable e) {
                    // A failed download reports null, so callers must handle a null file.
                    commonCallback.callback(null);
                }
            });
        }
    }

}
