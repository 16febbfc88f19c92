/*
 * Keeps one shared registry that maps integer indexes to RedPackageImg.PathInfo objects, and
 * traces the non-transparent pixels of a bitmap into a Path. Callers store entries with
 * addPathInfo and read them back with getPathInfo using the same index.
 */
package com.tm.live.ui.recommend;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;

import java.util.HashMap;
import java.util.Map;

public class PathManager {
    private static PathManager instance;
    /**
     * Adding under an index that is already used replaces the old entry. Reading an index that was
     * never added returns null.
     */
    private Map<Integer, RedPackageImg.PathInfo> pathMap = new HashMap<>();

    public static synchronized PathManager getInstance() {
        if (instance == null) {
            instance = new PathManager();
        }
        return instance;
    }

    public void addPathInfo(int index, RedPackageImg.PathInfo pathInfo) {
        pathMap.put(index, pathInfo);
    }

    public RedPackageImg.PathInfo getPathInfo(int index) {
        return pathMap.get(index);
    }

    /**
     * Each run of non-transparent pixels in a row gives one moveTo at its first pixel and one
     * lineTo at its last. For a fully opaque row three pixels wide this gives moveTo(0,y) at x=0,
     * nothing at x=1, then lineTo(2,y) at x=2.
     */
    public Path getPathFromBitmap(Bitmap bitmap) {
        Path path = new Path();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Traverse each pixel to determine if it's opaque
        for (int y = 0; y < height; y++) {

            // Reset for every row so that a run reaching the right edge does not carry on into the
            // next row.
            int previousAlpha = 0;
            int[] pixels = new int[width];
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);

            for (int x = 0; x < width; x++) {
                int alpha = Color.alpha(pixels[x]);
                if (alpha != 0 && previousAlpha == 0) {
                    // Start of opaque region
                    path.moveTo(x, y);
                } else if (alpha == 0 && previousAlpha != 0) {
                    // End of opaque region
                    path.lineTo(x - 1, y);
                } else if (alpha != 0 && x == width - 1) {
                    // Opaque region reaches the end of the row
                    path.lineTo(x, y);
                }
                previousAlpha = alpha;
            }
        }

        return path;
    }
}
