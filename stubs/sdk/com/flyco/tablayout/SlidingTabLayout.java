// Stand-in for FlycoTabLayout 2.1 (com.flyco.tablayout), not served: only what the app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles (the pager adapter's page titles) bound to a ViewPager: tapping a tab turns
 * the pager there, and an indicator under the titles follows the pager as it scrolls. Where the layout
 * sets tl_textSelectColor or tl_textUnselectColor, the chosen title takes the one and the others the
 * other as the page changes; else the titles keep the colours their users give them.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout mTabs;
    private final Paint mIndicator = new Paint();
    private final float mDensity;
    private ViewPager mViewPager;
    private int mPosition;
    private float mOffset;
    private final boolean mColored;
    private final int mSelectColor;
    private final int mUnselectColor;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mDensity = context.getResources().getDisplayMetrics().density;
        // Only the indicator colour and the two title colours are read here; the library also
        // reads its other tl_ attributes, such as indicator height, text size and tab padding,
        // which have no effect on this stub.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
        mIndicator.setColor(a.getColor(R.styleable.SlidingTabLayout_tl_indicator_color, 0xffffffff));
        mColored = a.hasValue(R.styleable.SlidingTabLayout_tl_textSelectColor) || a.hasValue(R.styleable.SlidingTabLayout_tl_textUnselectColor);
        mSelectColor = a.getColor(R.styleable.SlidingTabLayout_tl_textSelectColor, 0xffffffff);
        mUnselectColor = a.getColor(R.styleable.SlidingTabLayout_tl_textUnselectColor, 0xaaffffff);
        a.recycle();
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) throw new IllegalStateException("ViewPager or its adapter can not be null");
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(this);
        mViewPager = vp;
        vp.addOnPageChangeListener(this);
        mTabs.removeAllViews();
        PagerAdapter adapter = vp.getAdapter();
        int pad = (int) (20 * mDensity);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        mPosition = vp.getCurrentItem();
        mOffset = 0;
        updateTitleColors(mPosition);
        invalidate();
    }

    private void updateTitleColors(int selected) {
        // Without either colour attribute this stub leaves title colours alone, while the library
        // always recolours the titles, by default white for the chosen one and translucent white
        // for the others.
        if (!mColored) return;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == selected ? mSelectColor : mUnselectColor);
        }
    }

    public int getTabCount() {
        return mTabs.getChildCount();
    }

    public TextView getTitleView(int tab) {
        return (TextView) mTabs.getChildAt(tab);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        View tab = mTabs.getChildAt(position);
        if (tab != null) smoothScrollTo(Math.max(0, tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2), 0);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTitleColors(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabs.getChildAt(mPosition);
        if (tab == null) return;
        float left = tab.getLeft(), right = tab.getRight();
        View next = mTabs.getChildAt(mPosition + 1);
        if (next != null && mOffset > 0) {
            left += mOffset * (next.getLeft() - left);
            right += mOffset * (next.getRight() - right);
        }
        float inset = (right - left) / 2 - 10 * mDensity;
        canvas.drawRect(left + Math.max(0, inset), getHeight() - 3 * mDensity, right - Math.max(0, inset), getHeight(), mIndicator);
    }
}
