/*
 * Static helpers for app and device info: the distribution channel, the version code and name, a
 * random mid-tone color, and device or subscriber IDs with an Android ID fallback. All of them are
 * reached through the companion object, since the class itself cannot be instantiated.
 */
package com.tm.live.utils

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.util.Random

class CommonUtil private constructor() {

    init {
        // Any construction, even by reflection, fails here at once.
        throw UnsupportedOperationException("The class " + javaClass.simpleName + " can not be instance...")
    }

    companion object {

        /**
         * Prefers the channel stored in preferences. Only when that is null or empty does it read
         * the UMENG_CHANNEL manifest metadata, so the result is never null and is "" when neither
         * source has a value.
         */
        fun getChannel(context: Context): String {
            var channelName: String? = SharedPreferencesUtil.getInstance().getChannel()
            if (TextUtils.isEmpty(channelName)) {
                try {
                    val applicationInfo = context.packageManager.getApplicationInfo(
                            context.packageName, PackageManager.GET_META_DATA)
                    channelName = applicationInfo.metaData.getString("UMENG_CHANNEL")
                    channelName = channelName ?: ""
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    channelName = ""
                }
            }
            return channelName ?: ""
        }

        fun getVersionCode(context: Context): Int {
            var versionCode = 0
            try {
                versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                L.e("TAG", e.toString())
            }

            return versionCode
        }

        fun getVersionName(context: Context): String {
            var versionName = ""
            try {
                // If the package lookup fails, the name stays empty.
                versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                L.e("TAG", e.toString())
            }

            return versionName
        }

        fun generateBeautifulColor(): Int {
            val random = Random()
            // Each channel falls in 50..199, which avoids near-black and near-white; for example,
            // draws of 0, 75 and 149 give rgb(50, 125, 199).
            return Color.rgb(random.nextInt(150) + 50, random.nextInt(150) + 50,
                    random.nextInt(150) + 50)
        }

        fun getIMEI(context: Context): String {
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Reading the ID can throw, for example without phone-state permission, and then
                // the Android ID is returned instead.
                return tm.deviceId
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return Settings.Secure.getString(context.contentResolver,
                    Settings.Secure.ANDROID_ID)
        }

        /**
         * Uses the same fallback as getIMEI, but reads the subscriber ID.
         */
        fun getIMSI(context: Context): String {
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                return tm.subscriberId
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return Settings.Secure.getString(context.contentResolver,
                    Settings.Secure.ANDROID_ID)
        }
    }

}
