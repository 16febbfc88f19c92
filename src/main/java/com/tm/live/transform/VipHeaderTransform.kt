/*
 * Draws a bitmap onto a target of the same size as a circle whose diameter is the source width and
 * whose bottom touches the bottom edge. The target comes from the bitmap pool, or is created if
 * the pool returns nothing.
 */
package com.tm.live.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * @description: 裁剪成贴合底部的圆形图片
 */
class VipHeaderTransform(val context: Context, val borderColor: Int, private val borderWidth: Float) : BitmapTransformation(context) {
    override fun getId(): String {
        return javaClass.name
    }

    override fun transform(pool: BitmapPool?, toTransform: Bitmap?, outWidth: Int, outHeight: Int): Bitmap? {
        if (pool != null && toTransform != null) {
            // The output keeps the source's full width and height instead of being cropped to a
            // square.
            var bitmap = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
            }
            val canvas = Canvas(bitmap)
            val paint = Paint()
            val shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            paint.shader = shader
            paint.isAntiAlias = true
            val r = toTransform.width / 2f
            // The centre sits at (r, height - r). For example, a 100x140 source gives r 50 and
            // centre y 90, so the circle covers y 40 to 140 and the top 40 rows are not drawn.
            canvas.drawCircle(r, toTransform.height - r, r, paint)
            return bitmap
        } else {
            // A null pool or null source yields null.
            return null
        }
    }
}
