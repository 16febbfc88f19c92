/*
 * Draws a recording progress bar scaled to the maximum duration. The bar has three layers: a
 * translucent background, a filled part for recorded time, and a white marker at the minimum
 * duration. The fill is yellow while progress is below the minimum and pink from then on. Each
 * setter clamps its value and calls invalidate.
 */
package com.tm.live.video.shortvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录制进度条：已录时长占最长时长的比例，最短时长处画一条分隔线，未达到最短时长时进度为黄色
 */
public class RecordProgressView extends View {

    private final Paint mBgPaint = new Paint();
    private final Paint mProgressPaint = new Paint();
    private final Paint mMinPaint = new Paint();
    private int mMaxDuration = 60 * 1000;
    private int mMinDuration;
    private int mProgress;

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBgPaint.setColor(0x33FFFFFF);
        mProgressPaint.setColor(Color.parseColor("#FF5A8C"));
        mMinPaint.setColor(Color.WHITE);
    }

    /**
     * 最长时长（毫秒），即进度条满格的时长
     */
    public void setMaxDuration(int maxDuration) {
        // Kept at least 1, so the divisions in onDraw never divide by zero.
        mMaxDuration = Math.max(1, maxDuration);
        invalidate();
    }

    /**
     * 最短时长（毫秒），进度条上在此处画分隔线
     */
    public void setMinDuration(int minDuration) {
        mMinDuration = Math.max(0, minDuration);
        invalidate();
    }

    /**
     * 已录时长（毫秒），超过最长时长按满格显示
     */
    public void setProgress(int progress) {
        // Clamped against the current maximum, so setMaxDuration must come before setProgress or
        // progress may be cut short.
        mProgress = Math.max(0, Math.min(progress, mMaxDuration));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, mBgPaint);
        mProgressPaint.setColor(mProgress < mMinDuration ? Color.parseColor("#FFD700") : Color.parseColor("#FF5A8C"));
        // Example: width 600, max 60000 and progress 15000 fill 150 px.
        canvas.drawRect(0, 0, width * (float) mProgress / mMaxDuration, height, mProgressPaint);
        // No marker is drawn when the minimum is zero or not below the maximum.
        if (mMinDuration > 0 && mMinDuration < mMaxDuration) {
            float x = width * (float) mMinDuration / mMaxDuration;
            // The marker is half the height wide, with a 2 px floor: max 60000, min 5000 and width
            // 600 put it at x = 50.
            canvas.drawRect(x, 0, x + Math.max(2, height / 2f), height, mMinPaint);
        }
    }
}
