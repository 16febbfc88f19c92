/*
 * Crops a bitmap to its centred square, paints it as a circle, and draws a border ring inside the
 * circle's edge, so the border never widens the image. The border paint is set up once in init.
 * Each transform call takes a square target from the bitmap pool, or creates one if the pool
 * returns null, and draws onto it.
 */
package com.tm.live.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource

/**
 * @description: 裁剪成圆形-边框为内部的图片
 */
class CircleBorderInternalTransform(context: Context, val borderColor: Int, private val borderWidth: Float) : Transformation<Bitmap> {
    private var mBitmapPool = Glide.get(context).bitmapPool
    private var borderPaint: Paint = Paint()

    /**
     * Color and width are part of the id, so results with different border settings get distinct
     * cache keys.
     */
    override fun getId(): String {
        return "ColorFilterTransformation(color=$borderColor,borderWidth=$borderWidth)"
    }

    override fun transform(resource: Resource<Bitmap>?, outWidth: Int, outHeight: Int): Resource<Bitmap> {
        if (resource == null) {
            return BitmapResource.obtain(null, mBitmapPool)!!
        } else {
            val source = resource.get()
            // width and height here hold crop offsets. For example, a 200x300 source gives size
            // 200, width 0 and height 50, so the middle 200 rows are used.
            val size = Math.min(source.width, source.height)
            val width = (source.width - size) / 2
            val height = (source.height - size) / 2
            var bitmap = mBitmapPool.get(size, size, Bitmap.Config.ARGB_8888)
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            }
            val canvas = Canvas(bitmap!!)
            val paint = Paint()
            val shader: BitmapShader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            // The shader is shifted only when the source is not already square; the translation
            // moves the crop origin to (0,0) of the target.
            if (width != 0 || height != 0) {
                val matrix = Matrix()
                matrix.setTranslate((-width).toFloat(), (-height).toFloat())
                shader.setLocalMatrix(matrix)
            }

            paint.shader = shader
            paint.isAntiAlias = true
            val r = size / 2f
            // The first draw fills the whole disc with the image. The second strokes a circle of
            // radius r - borderWidth with width 2*borderWidth, so the ring spans from r -
            // 2*borderWidth to r. For example, size 100 and border 4 give a ring from 42 to 50.
            canvas.drawCircle(r, r, r, paint)
            canvas.drawCircle(r, r, r - borderWidth, borderPaint)
            return BitmapResource.obtain(bitmap, mBitmapPool)!!
        }
    }

    init {
        borderPaint.isDither = true
        borderPaint.isAntiAlias = true
        borderPaint.color = borderColor
        // 设置样式
        borderPaint.style = Paint.Style.STROKE
        // 设置宽度
        borderPaint.strokeWidth = borderWidth * 2
    }
}
