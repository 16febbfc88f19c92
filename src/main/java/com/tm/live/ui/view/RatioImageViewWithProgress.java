/*
 * Ratio-sized image view that also draws a progress mask. The height follows the width exactly as
 * in RatioImageView. onDraw darkens the unfinished top part of the image and prints the
 * percentage. setProgress stores the value and requests a redraw, and that stored value drives
 * each later draw.
 */
package com.tm.live.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.tm.live.R;

public class RatioImageViewWithProgress extends AppCompatImageView {

    private float ratio;

    private Paint mPaint = new Paint();

    public RatioImageViewWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RatioImageViewWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);//获取自定义属性集合
        ratio = a.getFloat(0, 0);//必须也要用上面得到style作为参数
        a.recycle();//回收style
    }

    public RatioImageViewWithProgress(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int newHeightMeasureSpec = heightMeasureSpec;
        if (modeW == MeasureSpec.EXACTLY && getRatio() != 0) {

            //高度  = 宽度 ÷ 比例

            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (size / getRatio()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Read as a percent from 0 to 100; both the mask height and the label are derived from it.
     */
    private int progress = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#70000000"));
        // The dark band runs from the top down to the height minus progress percent. With height
        // 200 and progress 25 it ends at y=150, and the bottom 50 pixels get the fully transparent
        // paint, so the image shows through there.
        canvas.drawRect(0, 0, getWidth(), (getHeight() - 1.0f * getHeight() * progress / 100), mPaint);
        mPaint.setColor(Color.parseColor("#00000000"));
        canvas.drawRect(0, (getHeight() - 1.0f * getHeight() * progress / 100), getWidth(), getHeight(), mPaint);
        mPaint.setTextSize(30);
        mPaint.setColor(Color.parseColor("#FFFFFF"));
        mPaint.setStrokeWidth(2);
        if (progress < 100) {
            Rect r = new Rect();
            // Centring on the width of the widest label, 100%, keeps the start x fixed as the
            // digit count changes; the text baseline sits at the vertical centre, and no label is
            // drawn once progress reaches 100.
            mPaint.getTextBounds("100%", 0, 4, r);
            canvas.drawText(progress + "%", getWidth() / 2f - r.width() / 2f, getHeight() / 2f, mPaint);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets a worker thread update progress without first switching to the UI
        // thread.
        postInvalidate();
    }
}
