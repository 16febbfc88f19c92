/*
 * Keeps one Path per red-packet image inside a nested wrapper whose Path reference is fixed at
 * construction.
 */
package com.tm.live.ui.recommend;

import android.graphics.Path;

/**
 * 红包图片；PathManager 按序号缓存每张红包图的不透明区域
 */
public class RedPackageImg {

    /**
     * 一张红包图的不透明区域（PathManager.getPathFromBitmap 得到）
     */
    public static class PathInfo {

        private final Path mPath;

        public PathInfo(Path path) {
            mPath = path;
        }

        public Path getPath() {
            return mPath;
        }
    }
}
