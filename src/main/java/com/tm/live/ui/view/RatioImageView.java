/*
 * Image view whose height follows its width by a fixed ratio, taken from the RatioImageView
 * attribute or from setRatio; onMeasure rewrites the height spec before the normal measure runs.
 */
package com.tm.live.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.tm.live.R;

public class RatioImageView extends AppCompatImageView {

    private float ratio;

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);//获取自定义属性集合
        // Reads index 0 of the styleable with a default of 0, and a ratio of 0 leaves measuring
        // unchanged; the other constructors leave ratio at 0 until setRatio is called.
        ratio = a.getFloat(0, 0);//必须也要用上面得到style作为参数
        a.recycle();//回收style
    }

    public RatioImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int newHeightMeasureSpec = heightMeasureSpec;
        // Only an exact width is scaled: width 300 with ratio 1.5 gives an exact height of 200.
        // With a wrap or at-most width, or with ratio 0, the parent's height spec is kept.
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
}
