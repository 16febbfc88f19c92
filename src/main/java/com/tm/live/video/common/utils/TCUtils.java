/*
 * Turns Uris from a gallery or document picker into readable local file paths, and loads blurred
 * background images with Glide. getPath tries three sources in order: a file Uri's own path, then
 * the MediaStore _data column, then a copy of the content in the app cache directory. The _data
 * column is looked up either from a media-documents id of the form "type:id" or from a plain
 * content Uri. The helpers getDataColumn and copyToCache both return null rather than throw, so
 * getPath's result is a usable path or null.
 */
package com.tm.live.video.common.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 短视频模块的工具方法
 */
public class TCUtils {

    /**
     * 把图库/文件选择器返回的 Uri 转成本地文件路径。
     * 取不到真实路径时（如其他应用提供的内容），把内容复制到缓存目录，返回副本的路径；都失败时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // A file Uri already carries the path, so no lookup is done.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // 媒体文档：id 形如 "image:123"
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            Uri contentUri = null;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            if (contentUri != null && split.length > 1) {
                path = getDataColumn(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            path = getDataColumn(context, uri);
        }
        // A path is returned only when it names an existing regular file; a missing or unreadable
        // _data value falls through to copying the content.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String getDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor and accepts a null one, which the next line then
        // treats as no result.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the column is absent, which becomes null here.
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            // 没有 _data 列或无权读取
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        // Without a last path segment, the current time in milliseconds is used as the name.
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        // Every character except letters, digits, underscore and dot becomes "_", so "IMG
        // 01:2.jpg" is stored as "pick_IMG_01_2.jpg"; picking content with the same name again
        // overwrites the earlier copy.
        File file = new File(context.getCacheDir(), "pick_" + name.replaceAll("[^\\w.]", "_"));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream from the resolver is reported as null instead of an empty file path.
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            // On any read or write failure the partial copy is deleted, so no truncated file is
            // returned or left behind.
            file.delete();
            return null;
        }
    }

    /**
     * 加载模糊的背景图，加载中和失败时显示 defaultResId
     */
    public static void blurBgPic(Context context, ImageView view, String url, int defaultResId) {
        if (context == null || view == null) {
            return;
        }
        // An empty url sets the default image directly and starts no Glide request.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(defaultResId);
            return;
        }
        // The blur of radius 10 is applied to the bitmap; the same default resource is shown while
        // loading and on error.
        Glide.with(context)
                .load(url)
                .bitmapTransform(new BlurTransformation(context, 10))
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(view);
    }
}
