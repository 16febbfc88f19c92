/*
 * Drives frames with one self-reposting Runnable on the view's message queue: each run shows the
 * next resource and schedules itself FRAME_TIME later, and the run after the last frame tears
 * everything down.
 */
package com.tm.live.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.List;

/**
 * 逐帧动画：依次显示 setSource 给出的图片资源（每帧 FRAME_TIME 毫秒），放完隐藏自己并回调 onEnd
 */
public class FrameAnimImageView extends ImageView {

    private static final int FRAME_TIME = 80;

    private List<Integer> mSource;
    private int mIndex;
    private Runnable mOnEnd;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            // The last frame stays up for a full FRAME_TIME: with 10 frames, the end comes about
            // 800 ms after the first run.
            if (mSource != null && mIndex < mSource.size()) {
                setImageResource(mSource.get(mIndex++));
                postDelayed(this, FRAME_TIME);
            } else {
                // stopAnim never calls onEnd by itself; only running past the end of the list
                // does.
                stopAnim();
                if (mOnEnd != null) {
                    mOnEnd.run();
                }
            }
        }
    };

    public FrameAnimImageView(Context context) {
        this(context, null);
    }

    public FrameAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(List<Integer> source) {
        mSource = source;
    }

    /**
     * 从第一帧开始播放；没有帧时直接回调 onEnd
     */
    public void startAnim(Runnable onEnd) {
        mOnEnd = onEnd;
        // Dropping a pending frame first keeps a restart from running two frame chains at once.
        removeCallbacks(mNextFrame);
        mIndex = 0;
        setVisibility(VISIBLE);
        post(mNextFrame);
    }

    public void stopAnim() {
        removeCallbacks(mNextFrame);
        setImageDrawable(null);
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the queued frame so nothing runs after detach; onEnd is not called in this case.
        removeCallbacks(mNextFrame);
        super.onDetachedFromWindow();
    }
}
