/*
 * Measures a file or folder tree in bytes, formats the total for display, and deletes folder
 * contents recursively.
 */
package com.tm.live.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清理
 */
public class DataCleanManager {

    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles returns null for a plain file or an unreadable path. A file then counts
            // its own length, and anything else counts as 0.
            return file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * 删除目录下的文件，deleteThisPath 为 true 时连同目录本身一起删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFolderFile(f.getAbsolutePath(), true);
            }
        }
        // Children are deleted first because a directory must be empty before it can be deleted. A
        // plain file at filePath is deleted even when deleteThisPath is false.
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
    }

    /**
     * 格式化大小，如 0.0Byte、12.5KB、3.21MB
     */
    public static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            // Below 1 KB the raw double is printed, so 512 gives 512.0Byte.
            return size + "Byte";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        while (kb >= 1024 && i < units.length - 1) {
            kb /= 1024;
            i++;
        }
        // Rounds half up to two decimals. For example, 3,500,000 bytes is 3417.97 KB and then 3.34
        // MB, shown as 3.34MB. Past TB the loop stops and the number just keeps growing.
        return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
