/*
 * Builds GalleryPick configurations for three picking modes. All three share the same ImageLoader
 * wrapper around ImgLoader, the package-based file provider authority and a cache directory as the
 * output path. Avatar picking is single-select with a square crop, and normal picking is
 * single-select without a crop. The third mode allows multi-select with preselected paths and
 * hides the camera.
 */
package com.tm.live.utils

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.tm.live.glide.ImgLoader
import com.yancy.gallerypick.config.GalleryConfig
import com.yancy.gallerypick.inter.IHandlerCallBack
import com.yancy.gallerypick.inter.ImageLoader
import com.yancy.gallerypick.widget.GalleryImageView
import java.io.File

fun getAvatarGalleryConfig(context: Context, callback: IHandlerCallBack): GalleryConfig {
    // getExternalCacheDir can return null when external storage is unavailable, so the internal
    // cache directory is used in that case.
    val appExternalCacheDirPath = context.getExternalCacheDir()?.absolutePath
            ?: context.cacheDir.absolutePath
    val imageLoader = object : ImageLoader {
        override fun displayImage(activity: Activity, context: Context, path: String,
                                  galleryImageView: GalleryImageView, width: Int, height: Int) {
            // Width and height are ignored; the cast relies on GalleryImageView being an ImageView
            // subclass.
            ImgLoader.display(File(path), galleryImageView as ImageView)
        }

        // Left empty, so the gallery's cache-clear request has no effect here.
        override fun clearMemoryCache() {
        }

    }

    return GalleryConfig.Builder()
            .imageLoader(imageLoader)          // ImageLoader 加载框架
            .iHandlerCallBack(callback)        // 监听接口
            .provider(context.packageName + ".fileprovider")        // provider
            .multiSelect(false)                 // 是否多选
            .crop(true, 1f, 1f, 500, 500)        // 开启裁剪，1:1，500x500
            .isShowCamera(true)                 // 是否显示相机
            .filePath(appExternalCacheDirPath)  // 图片存放路径
            .build()
}

/**
 * An extension on Context that differs from the avatar variant only by turning cropping off.
 */
fun Context.getNormalGalleryConfig(callback: IHandlerCallBack): GalleryConfig {
    val context = this
    val appExternalCacheDirPath = context.getExternalCacheDir()?.absolutePath
            ?: context.cacheDir.absolutePath
    val imageLoader = object : ImageLoader {
        override fun displayImage(activity: Activity, context: Context, path: String,
                                  galleryImageView: GalleryImageView, width: Int, height: Int) {
            ImgLoader.display(File(path), galleryImageView as ImageView)
        }

        override fun clearMemoryCache() {
        }

    }

    return GalleryConfig.Builder()
            .imageLoader(imageLoader)          // ImageLoader 加载框架
            .iHandlerCallBack(callback)        // 监听接口
            .provider(context.packageName + ".fileprovider")        // provider
            .multiSelect(false)                 // 是否多选
            .crop(false)        // 不裁剪
            .isShowCamera(true)                 // 是否显示相机
            .filePath(appExternalCacheDirPath)  // 图片存放路径
            .build()
}

/**
 * maxCount caps the number of selected images, and selectList is passed as the already-selected
 * paths; the camera entry is hidden in this mode.
 */
fun Context.getLeftGalleryConfig(maxCount: Int,
                         selectList: List<String>,
                         callback: IHandlerCallBack): GalleryConfig {
    val context = this
    val appExternalCacheDirPath = context.getExternalCacheDir()?.absolutePath
            ?: context.cacheDir.absolutePath
    val imageLoader = object : ImageLoader {
        override fun displayImage(activity: Activity, context: Context, path: String,
                                  galleryImageView: GalleryImageView, width: Int, height: Int) {
            ImgLoader.display(File(path), galleryImageView as ImageView)
        }
        override fun clearMemoryCache() {
        }
    }

    return GalleryConfig.Builder()
            .imageLoader(imageLoader)          // ImageLoader 加载框架
            .iHandlerCallBack(callback)        // 监听接口
            .provider(context.packageName + ".fileprovider")        // provider
            .multiSelect(true, maxCount)        // 多选，第二个参数是最多可选的数量
            .pathList(selectList)          // 记录已选的图片
            .crop(false)        // 不裁剪
            .isShowCamera(false)                 // 是否显示相机
            .filePath(appExternalCacheDirPath)  // 图片存放路径
            .build()
}
