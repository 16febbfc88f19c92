// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), not served: only what the app calls.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** The classic header/footer body: a spinner and a line of text that follows the pull state. */
public abstract class InternalClassics<T extends InternalClassics> extends LinearLayout {
    public static final int STATE_PULL = 0, STATE_RELEASE = 1, STATE_BUSY = 2, STATE_DONE = 3;
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;
    private final ProgressBar mProgress;
    private final TextView mTitle;

    protected InternalClassics(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        float d = context.getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (60 * d));
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(View.GONE);
        addView(mProgress, new LayoutParams((int) (20 * d), (int) (20 * d)));
        mTitle = new TextView(context);
        mTitle.setTextColor(0xff666666);
        mTitle.setPadding((int) (8 * d), 0, 0, 0);
        addView(mTitle);
        onState(STATE_PULL);
    }

    /** The texts for pull, release, busy and done, in that order. */
    protected abstract String[] texts();

    @SuppressWarnings("unchecked")
    public T setSpinnerStyle(SpinnerStyle style) {
        mSpinnerStyle = style;
        return (T) this;
    }

    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    public void onState(int state) {
        mTitle.setText(texts()[state]);
        mProgress.setVisibility(state == STATE_BUSY ? View.VISIBLE : View.GONE);
    }
}
