// Stand-in for android-slanted-textview 1.2 (com.haozhang.lib), not served: only what the app calls.
package com.haozhang.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/** A corner ribbon: a band slanted at 45 degrees across the top-left corner, with its text along it. */
public class SlantedTextView extends View {
    private final Paint mBand = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private String mText = "";

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBand.setColor(0xffff6868);
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), size = Math.min(w, h), band = size / 2.5f;
        // The band runs between the diagonals at distances size - band and size from the corner.
        mPath.reset();
        mPath.moveTo(size - band, 0);
        mPath.lineTo(size, 0);
        mPath.lineTo(0, size);
        mPath.lineTo(0, size - band);
        mPath.close();
        canvas.drawPath(mPath, mBand);
        canvas.save();
        float mid = size - band / 2;
        canvas.rotate(-45, mid / 2, mid / 2);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.drawText(mText, mid / 2, mid / 2 - (fm.ascent + fm.descent) / 2, mTextPaint);
        canvas.restore();
    }
}
