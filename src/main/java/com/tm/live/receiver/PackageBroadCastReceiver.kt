/*
 * Reacts to package install, removal and replace broadcasts. On an install it looks the package up
 * in DownloadPackageManager and, if an entry exists, claims that reward through
 * HttpUtil.receiveReward with the stored uid and token. Removal and replace are only logged.
 */
package com.tm.live.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.tm.live.AppConfig
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.utils.L

/**
 * 接收安装 卸载 广播的接收器
 */
class PackageBroadCastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        L.e("包管理器")
        if (intent == null) return
        val action = intent.action
        if (TextUtils.isEmpty(action)) return
        val uri = intent.data
        // Package broadcasts carry a package: URI, so the scheme-specific part is the bare package
        // name; a missing or empty name ends handling.
        val packageName = uri?.schemeSpecificPart
        if (TextUtils.isEmpty(packageName)) return
        when (action) {
            Intent.ACTION_PACKAGE_ADDED -> {
                L.e("${"安装" + "‘" + packageName + "’"}")
                val uid = AppConfig.getInstance().uid
                val token = AppConfig.getInstance().token
                val downloadAdInfo = DownloadPackageManager.getRewardIdByPackage(packageName)
                        ?: return
                val rewardId = downloadAdInfo.rewardId
                val type = downloadAdInfo.type
                // The entry is dropped before the request goes out, so a later install of the same
                // package finds nothing and the reward is requested at most once per entry.
                DownloadPackageManager.remove(packageName)
                HttpUtil.receiveReward(uid, token, rewardId, type,
                        object : HttpCallback() {
                            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {

                            }

                        })
            }
            Intent.ACTION_PACKAGE_REMOVED -> {
                L.e("${"卸载" + "‘" + packageName + "’"}")
            }
            Intent.ACTION_PACKAGE_REPLACED -> {
                L.e("${"覆盖安装" + "‘" + packageName + "’"}")
            }
        }
    }
}
