/*
 * Keeps one SVGAParser for the app, wraps its parsing in a simpler callback and plays a parsed
 * clip once in an SVGAImageView. Callers decode from a URL or from a local file, then pass the
 * SVGAVideoEntity from onComplete to play. onError reports parse failures and, for files,
 * exceptions thrown while opening the stream or starting the parse. The instance and its parser
 * are built from the context given to the first getInstance call.
 */
package com.tm.live.utils

import android.content.Context
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.File
import java.io.FileInputStream
import java.net.URL
import java.nio.charset.Charset
import java.security.MessageDigest

class SVGAHelper private constructor(context: Context) {
    companion object {
        private var instance: SVGAHelper? = null

        /**
         * Later calls ignore their context argument and return the existing instance.
         */
        fun getInstance(context: Context): SVGAHelper {
            if (instance == null) {
                synchronized(SVGAHelper::class) {
                    if (instance == null) {
                        instance = SVGAHelper(context)
                    }
                }
            }
            return instance!!
        }

    }

    private var mSvgaParser: SVGAParser = SVGAParser(context)


    /**
     * URL(url) runs before parsing, so a malformed string throws MalformedURLException to the
     * caller instead of reaching onError; with a null callback the result is discarded.
     */
    fun decodeFromUrl(url: String, callback: OnParseCallback? = null) {
        mSvgaParser.parse(URL(url), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                callback?.onComplete(videoItem)
            }

            override fun onError() {
                callback?.onError()
            }
        })
    }

    fun decodeFromFile(file: File, callback: OnParseCallback? = null) {
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(file)
            // The cache key is the MD5 of the file name only, so files with the same name in
            // different folders share one key.
            mSvgaParser.parse(fis, buildCacheKey(file.name), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // The stream stays open until the parser reports back, and each outcome closes
                    // it before notifying the caller.
                    fis?.close()
                    callback?.onComplete(videoItem)
                }

                override fun onError() {
                    fis?.close()
                    callback?.onError()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            if (fis != null) {
                // Runs when opening or submitting the parse throws.
                fis.close()
            }
            callback?.onError()

        }
    }

    fun play( videoItem: SVGAVideoEntity,iv: SVGAImageView) {
        val drawable = SVGADrawable(videoItem)
        // loops = 1 plays the clip a single time instead of repeating it.
        iv.loops = 1
        iv.setImageDrawable(drawable)
        iv.startAnimation()
    }


    /**
     * Produces 32 lowercase hex characters, two for each of the 16 digest bytes; %02x adds 256 to
     * a negative byte, so -1 becomes ff and 10 becomes 0a.
     */
    private fun buildCacheKey(cacheKey: String): String {
        val messageDigest = MessageDigest.getInstance("MD5")
        val messageDigestBytes = messageDigest.run {
            update(cacheKey.toByteArray(Charset.forName("UTF-8")))
            digest()
        }
        var cacheKeyRet = ""
        for (byte in messageDigestBytes) {
            cacheKeyRet += String.format("%02x", byte)
        }
        return cacheKeyRet
    }

    interface OnParseCallback {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }


}
