/*
 * Keeps an app-wide registry, keyed by package name, of which reward id and type a pending
 * download should claim once its package is installed.
 */
package com.tm.live.receiver

/**
 * 下载包名
 */
object DownloadPackageManager {
    private val downloadPackage = linkedMapOf<String, DownloadAdInfo>()

    /**
     * 添加下载
     */
    fun addDownload(packageName: String, rewardId: String, type: Int) {
        // Adding the same package again replaces its earlier entry.
        this.downloadPackage[packageName] = DownloadAdInfo(rewardId, type)
    }


    /**
     * 根据包名获取广告id
     */
    fun getRewardIdByPackage(packageName: String?): DownloadAdInfo? {
        return downloadPackage[packageName]
    }


    /**
     * 移除
     */
    fun remove(packageName: String?) {
        this.downloadPackage.remove(packageName)
    }
}
