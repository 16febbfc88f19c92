// Stand-in for glide-transformations 2.0 (jp.wasabeef.glide.transformations, Glide 3 API), not served: only what the app calls.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/** Blurs the picture: three box-blur passes of the given radius each way, in plain Java. */
public class BlurTransformation implements Transformation<Bitmap> {
    private final BitmapPool mBitmapPool;
    private final int mRadius;

    public BlurTransformation(Context context, int radius) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        mRadius = radius;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // The Blurry library blurs with RenderScript, falls back to a stack blur, and can scale
        // the bitmap down by a sampling factor first. This stub uses three separable box-blur
        // passes at full size instead, so its pixels only approximate the library's result.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, 1, w, mRadius);
            boxBlur(tmp, pixels, h, w, w, 1, mRadius);
        }
        Bitmap bitmap = mBitmapPool.get(w, h, Bitmap.Config.ARGB_8888);
        if (bitmap == null) bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    /**
     * Averages each pixel with its neighbours within r along one direction. Lines have length len
     * with step between pixels; there are count lines, lineStep apart.
     */
    private static void boxBlur(int[] in, int[] out, int len, int count, int step, int lineStep, int r) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            long a = 0, rr = 0, g = 0, b = 0;
            int n = 0;
            for (int i = -r; i <= r; i++) {
                if (i < 0 || i >= len) continue;
                int c = in[base + i * step];
                a += c >>> 24; rr += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                n++;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (int) (a / n) << 24 | (int) (rr / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                int leave = i - r, enter = i + r + 1;
                if (leave >= 0) {
                    int c = in[base + leave * step];
                    a -= c >>> 24; rr -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff;
                    n--;
                }
                if (enter < len) {
                    int c = in[base + enter * step];
                    a += c >>> 24; rr += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                    n++;
                }
            }
        }
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + mRadius + ")";
    }
}
