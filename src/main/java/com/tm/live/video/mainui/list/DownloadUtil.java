/*
 * Wraps DownloadUtil2 in a singleton that chooses the target directory and file name for a video
 * url. It forwards DownloadUtil2's progress, success and error callbacks to a DownloadListener.
 * Each call starts a new DownloadUtil2 download, and the singleton keeps no state between calls.
 */
package com.tm.live.video.mainui.list;

import android.net.Uri;
import android.text.TextUtils;

import com.tm.live.AppConfig;
import com.tm.live.utils.DownloadUtil2;

import java.io.File;

/**
 * 短视频下载：下载 url 到 saveDir（为空时存到 AppConfig.VIDEO_PATH），文件名取 url 的最后一段
 */
public class DownloadUtil {

    private static DownloadUtil sInstance;

    public static synchronized DownloadUtil get() {
        if (sInstance == null) {
            sInstance = new DownloadUtil();
        }
        return sInstance;
    }

    private DownloadUtil() {
    }

    public void download(String url, String saveDir, final DownloadListener listener) {
        // An empty url fails at once, on the calling thread, before any download starts; listener
        // must not be null.
        if (TextUtils.isEmpty(url)) {
            listener.onDownloadFailed();
            return;
        }
        File dir = new File(TextUtils.isEmpty(saveDir) ? AppConfig.VIDEO_PATH : saveDir);
        // For a url ending in "/v/abc.mp4?x=1" the name is "abc.mp4", because the query is not
        // part of the last path segment.
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            // Without a path segment, the current time in milliseconds plus ".mp4" is used.
            name = System.currentTimeMillis() + ".mp4";
        }
        new DownloadUtil2().download("video", dir, name, url, new DownloadUtil2.Callback() {
            @Override
            public void onProgress(int progress) {
                listener.onDownloading(progress);
            }

            @Override
            public void onSuccess(File file) {
                // The listener gets the absolute path of the saved file.
                listener.onDownloadSuccess(file.getAbsolutePath());
            }

            @Override
            public void onError(Throwable e) {
                listener.onDownloadFailed();
            }
        });
    }

    public interface DownloadListener {
        /**
         * 下载成功，path 为保存的文件路径
         */
        void onDownloadSuccess(String path);

        /**
         * 下载进度 0~100
         */
        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
