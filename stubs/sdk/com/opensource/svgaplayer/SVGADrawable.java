// Stand-in for SVGAPlayer 2.x (com.opensource.svgaplayer), not served: only what the app calls.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Draws one frame of an animation, scaled to fit its bounds. */
public class SVGADrawable extends Drawable {
    final SVGAVideoEntity mVideoItem;
    int mCurrentFrame;
    boolean mCleared;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix mMatrix = new Matrix();

    public SVGADrawable(SVGAVideoEntity videoItem) {
        mVideoItem = videoItem;
    }

    void setFrame(int frame) {
        mCurrentFrame = frame;
        mCleared = false;
        invalidateSelf();
    }

    /**
     * Fits the animation inside the bounds, centred, whatever the ImageView's scale type, and
     * draws only bitmap sprites. The library's drawer follows the scale type and also draws vector
     * shapes.
     */
    @Override
    public void draw(Canvas canvas) {
        if (mCleared || mVideoItem.width <= 0 || mVideoItem.height <= 0) return;
        Rect b = getBounds();
        float scale = Math.min(b.width() / mVideoItem.width, b.height() / mVideoItem.height);
        float dx = b.left + (b.width() - mVideoItem.width * scale) / 2;
        float dy = b.top + (b.height() - mVideoItem.height * scale) / 2;
        for (SVGAVideoEntity.Sprite sprite : mVideoItem.sprites) {
            if (mCurrentFrame >= sprite.frames.length) continue;
            float[] f = sprite.frames[mCurrentFrame];
            Bitmap bitmap = mVideoItem.images.get(sprite.imageKey);
            if (bitmap == null || f[0] <= 0 || f[3] <= 0 || f[4] <= 0) continue;
            mMatrix.reset();
            mMatrix.postScale(f[3] / bitmap.getWidth(), f[4] / bitmap.getHeight());
            mMatrix.postTranslate(f[1], f[2]);
            Matrix transform = new Matrix();
            transform.setValues(new float[]{f[5], f[7], f[9], f[6], f[8], f[10], 0, 0, 1});
            mMatrix.postConcat(transform);
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate(dx, dy);
            mPaint.setAlpha((int) (f[0] * 255));
            canvas.drawBitmap(bitmap, mMatrix, mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) mVideoItem.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) mVideoItem.height;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
