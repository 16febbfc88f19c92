/*
 * Wraps the Logger library as one shared instance whose level and tag are fixed by the first
 * getInstance call. Building the instance registers a CustomAndroidLogAdapter with a pretty format
 * that has no thread info and no method lines. Each log call is then routed to the Logger method
 * that matches the stored level.
 */
package com.tm.live.utils

import android.text.TextUtils
import android.util.Log
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

class LogUtils private constructor(private var priority: Int = Log.ERROR, tag: String? = "") {



    /**
     * 一次打印
     *
     * @param msg
     * @param args
     */
    fun log(msg: String, vararg args: Any) {
        if (TextUtils.isEmpty(msg)) {
            Logger.w("WARN:You print message is null or length is 0")
            return
        }
        // Only the five levels from VERBOSE to ERROR print; any other priority, such as
        // Log.ASSERT, drops the message without output.
        when (priority) {
            Log.VERBOSE -> Logger.v(msg, *args)
            Log.DEBUG -> Logger.d(msg, *args)
            Log.INFO -> Logger.i(msg, *args)
            Log.WARN -> Logger.w(msg, *args)
            Log.ERROR -> Logger.e(msg, *args)
        }
    }

    /**
     * 一次打印，对象被转换成字符串
     *
     * @param msg
     */
    fun log(msg: Any) {
        // Goes through the vararg overload with no args, so an empty toString() produces the
        // warning instead of the message.
        log(msg.toString())
    }

    /**
     * 打印json
     *
     * @param json
     */
    fun json(json: String?) {
        Logger.json(json)
    }

    companion object {
        private var instance: LogUtils? = null
        /**
         * Arguments count only on the first call; later calls return the existing instance with
         * its original priority and tag.
         */
        fun getInstance(priority: Int = Log.ERROR, tag: String? = ""): LogUtils {
            if (instance == null) {
                synchronized(LogUtils::class) {
                    if (instance == null) {
                        instance = LogUtils(priority, tag)
                    }
                }
            }
            return instance!!
        }
    }

    init {
        // A null or empty tag falls back to Live.
        val tag2 = if (TextUtils.isEmpty(tag)) "Live" else tag
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(false)
            .methodCount(0)
            .tag(tag2)
            .build()
        Logger.addLogAdapter(CustomAndroidLogAdapter(formatStrategy))
    }
}
