/*
 * Reports and clears Glide's image caches for the application. The size is read from Glide's
 * default internal disk cache folder under the app cache directory and formatted by
 * DataCleanManager.
 */
package com.tm.live.utils;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.tm.live.AppContext;

import java.io.File;

/**
 * Glide 图片缓存的大小与清理
 */
public class GlideCatchUtil {

    private static GlideCatchUtil sInstance;

    public static GlideCatchUtil getInstance() {
        if (sInstance == null) {
            sInstance = new GlideCatchUtil();
        }
        return sInstance;
    }

    public String getCacheSize() {
        return DataCleanManager.getFormatSize(DataCleanManager.getFolderSize(
                new File(AppContext.sInstance.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR)));
    }

    /**
     * 清除内存缓存（主线程）和磁盘缓存（子线程）
     */
    public void clearImageAllCache() {
        // Glide requires clearMemory on the main thread and clearDiskCache off it, so a call from
        // a background thread clears only the disk cache.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(AppContext.sInstance).clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(AppContext.sInstance).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(AppContext.sInstance).clearDiskCache();
        }
    }
}
