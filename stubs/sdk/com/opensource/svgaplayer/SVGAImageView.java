// Stand-in for SVGAPlayer 2.x (com.opensource.svgaplayer), not served: only what the app calls.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/** Plays an SVGADrawable frame by frame at its frame rate, loops times (0 = for ever), then clears it. */
public class SVGAImageView extends ImageView {
    private int mLoops;
    private ValueAnimator mAnimator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLoops() {
        return mLoops;
    }

    public void setLoops(int loops) {
        mLoops = loops;
    }

    public void startAnimation() {
        stopAnimation(false);
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SVGADrawable)) return;
        final SVGADrawable svga = (SVGADrawable) drawable;
        SVGAVideoEntity item = svga.mVideoItem;
        int frames = Math.max(1, item.frames);
        mAnimator = ValueAnimator.ofInt(0, frames - 1);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(frames * 1000L / Math.max(1, item.fps));
        mAnimator.setRepeatCount(mLoops <= 0 ? ValueAnimator.INFINITE : mLoops - 1);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                svga.setFrame((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Always wipes the frame after the last loop. The library does so only while
                // clearsAfterStop is true, which is its default.
                svga.mCleared = true;
                svga.invalidateSelf();
            }
        });
        mAnimator.start();
    }

    /** Stops playing; with clear the last frame is wiped too. */
    public void stopAnimation(boolean clear) {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
        Drawable drawable = getDrawable();
        if (clear && drawable instanceof SVGADrawable) {
            ((SVGADrawable) drawable).mCleared = true;
            drawable.invalidateSelf();
        }
    }
}
