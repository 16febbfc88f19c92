/*
 * Glide transformation that crops the centre square of the source and paints it as a circle,
 * optionally with a border ring drawn inside that circle. getId includes the border colour and
 * width, so differently configured instances get distinct cache keys.
 */
package com.tm.live.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 居中裁剪成圆形，可加一圈边框（边框在圆内）
 */
public class CircleImageTransformation extends BitmapTransformation {

    private final int mBorderColor;
    private final int mBorderWidth;

    public CircleImageTransformation(Context context) {
        this(context, 0, 0);
    }

    public CircleImageTransformation(Context context, int borderColor, int borderWidth) {
        super(context);
        mBorderColor = borderColor;
        mBorderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The output side is the shorter source side, and outWidth and outHeight are ignored:
        // 300x200 becomes 200x200.
        int size = Math.min(source.getWidth(), source.getHeight());
        // Reuses a pooled bitmap when one fits, otherwise allocates a new one.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the shader so the centre square lands at the origin: for 300x200 the offset is
        // (-50, 0).
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // A width of 0, as in the one-argument constructor, draws no border.
        if (mBorderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(mBorderColor);
            border.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path, so shrinking the radius by half the width keeps the
            // ring inside the circle: width 4 on size 200 strokes radius 98, covering 96 to 100.
            canvas.drawCircle(r, r, r - mBorderWidth / 2f, border);
        }
        return result;
    }

    @Override
    public String getId() {
        return "CircleImageTransformation(" + mBorderColor + "," + mBorderWidth + ")";
    }
}
