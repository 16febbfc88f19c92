/*
 * Draws a round record button sized by the smaller of width and height. A white ring is always
 * drawn; inside it is a filled disc when idle or a rounded square while recording. startRecord and
 * pauseRecord only switch that flag and redraw; recording itself is driven by the click listener
 * set by the caller, and the view is made clickable for that.
 */
package com.tm.live.video.videorecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录制按钮：暂停（未录制）时是白圈中的红色圆，录制中变成红色圆角方块
 */
public class ComposeRecordBtn extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mRecording;

    public ComposeRecordBtn(Context context) {
        this(context, null);
    }

    public ComposeRecordBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComposeRecordBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(Color.WHITE);
        mCorePaint.setColor(Color.parseColor("#FF5A8C"));
        setClickable(true);
    }

    /**
     * 显示为录制中
     */
    public void startRecord() {
        mRecording = true;
        invalidate();
    }

    /**
     * 显示为未录制（暂停）
     */
    public void pauseRecord() {
        mRecording = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Worked sizes for a 120 px button: stroke 10, ring radius 55 so the stroke stays inside
        // the bounds, idle disc radius 40, and recording square half-side 24 with corner radius 6.
        float stroke = size / 12f;
        mRingPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, size / 2f - stroke / 2f, mRingPaint);
        if (mRecording) {
            float half = size / 5f;
            mRect.set(cx - half, cy - half, cx + half, cy + half);
            canvas.drawRoundRect(mRect, half / 4f, half / 4f, mCorePaint);
        } else {
            canvas.drawCircle(cx, cy, size / 2f - stroke * 2, mCorePaint);
        }
    }
}
