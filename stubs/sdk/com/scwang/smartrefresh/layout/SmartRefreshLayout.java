// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), not served: only what the app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout around one scrolling content view. Pulling the content down past the header's height
 * (while it is at its top) and letting go refreshes; pulling it up past the footer's height (while
 * it is at its end) loads more. With auto load-more, a RecyclerView scrolled to its end loads more
 * by itself. finishRefresh/finishLoadMore put the content back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private View mContent;
    private InternalClassics mHeader;
    private InternalClassics mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableOverScrollDrag = false;
    private int mState = IDLE;
    private int mSpinner;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader) mHeader = (InternalClassics) child;
            else if (child instanceof ClassicsFooter) mFooter = (InternalClassics) child;
            else if (mContent == null) setContent(child);
        }
    }

    private void setContent(View content) {
        mContent = content;
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && mEnableAutoLoadMore && !rv.canScrollVertically(1)) startLoadMore();
                }
            });
        }
    }

    private View content() {
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeader && child != mFooter) {
                    setContent(child);
                    break;
                }
            }
        }
        return mContent;
    }

    public void setRefreshHeader(ClassicsHeader header) {
        if (mHeader != null) removeView(mHeader);
        mHeader = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        if (mFooter != null) removeView(mFooter);
        mFooter = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
    }

    public void setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
    }

    /** Lets the content be pulled (and spring back) even where refresh or load-more is off. */
    public void setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
    }

    /** This layout never bounces the content after a fling, so there is nothing to switch off. */
    public void setEnableOverScrollBounce(boolean enabled) {
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == REFRESHING) {
            if (mHeader != null) mHeader.onState(InternalClassics.STATE_DONE);
            settle();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == LOADING) {
            if (mFooter != null) mFooter.onState(InternalClassics.STATE_DONE);
            settle();
        }
        return this;
    }

    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoadMore();
            }
        }, Math.max(0, delayed));
        return this;
    }

    /**
     * Puts the content back at once, with no animation. The library animates it back and, after a
     * refresh, first shows the header's finished state for a moment.
     */
    private void settle() {
        mState = IDLE;
        moveSpinner(0);
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        requestLayout();
    }

    private InternalClassics header() {
        if (mHeader == null) setRefreshHeader(new ClassicsHeader(getContext()));
        return mHeader;
    }

    private InternalClassics footer() {
        if (mFooter == null) setRefreshFooter(new ClassicsFooter(getContext()));
        return mFooter;
    }

    private void startRefresh() {
        mState = REFRESHING;
        header().onState(InternalClassics.STATE_BUSY);
        moveSpinner(header().getMeasuredHeight());
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (mState != IDLE || !mEnableLoadMore || mLoadMoreListener == null) return;
        mState = LOADING;
        footer().onState(InternalClassics.STATE_BUSY);
        moveSpinner(-footer().getMeasuredHeight());
        mLoadMoreListener.onLoadMore(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mState != IDLE || content == null || Math.abs(dy) <= mTouchSlop) break;
                if (dy > 0 && (mEnableRefresh || mEnableOverScrollDrag) && !content.canScrollVertically(-1)) {
                    header().onState(InternalClassics.STATE_PULL);
                    mDragging = true;
                } else if (dy < 0 && (mEnableLoadMore || mEnableOverScrollDrag) && !content.canScrollVertically(1)) {
                    footer().onState(InternalClassics.STATE_PULL);
                    mDragging = true;
                }
                if (mDragging) mDownY = ev.getY();
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            // Touches the content did not take come here directly; look for the start of a pull.
            onInterceptTouchEvent(ev);
            if (!mDragging) return mState == IDLE;
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Follows half the finger's travel, with no limit. The library damps the pull more
                // as it grows and stops it at a multiple of the header's height.
                int spinner = (int) ((ev.getY() - mDownY) / 2);
                if (spinner > 0) {
                    header().onState(spinner >= header().getMeasuredHeight() && mEnableRefresh
                            ? InternalClassics.STATE_RELEASE : InternalClassics.STATE_PULL);
                } else if (spinner < 0) {
                    footer().onState(-spinner >= footer().getMeasuredHeight() && mEnableLoadMore
                            ? InternalClassics.STATE_RELEASE : InternalClassics.STATE_PULL);
                }
                moveSpinner(spinner);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (up && mEnableRefresh && mSpinner > 0 && mSpinner >= header().getMeasuredHeight()) {
                    startRefresh();
                } else if (up && mSpinner < 0 && -mSpinner >= footer().getMeasuredHeight() && mLoadMoreListener != null && mEnableLoadMore) {
                    startLoadMore();
                } else {
                    moveSpinner(0);
                }
                return true;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerW = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int innerH = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean edge = child == mHeader || child == mFooter;
            // Header and footer are always measured at their wrap height, with their layout height
            // ignored. The library honours a fixed height from their layout params.
            child.measure(innerW, edge ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop(), right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        View content = content();
        if (content != null) {
            content.layout(left, top + mSpinner, right, top + mSpinner + content.getMeasuredHeight());
        }
        if (mHeader != null) {
            int h = mHeader.getMeasuredHeight();
            // Every style but Scale moves with the content here. The library keeps FixedBehind and
            // FixedFront headers and footers in place while the content moves.
            if (mHeader.getSpinnerStyle() == SpinnerStyle.Scale) {
                mHeader.layout(left, top, right, top + Math.max(0, mSpinner));
            } else {
                mHeader.layout(left, top + mSpinner - h, right, top + mSpinner);
            }
        }
        if (mFooter != null) {
            int h = mFooter.getMeasuredHeight();
            if (mFooter.getSpinnerStyle() == SpinnerStyle.Scale) {
                mFooter.layout(left, bottom + Math.min(0, mSpinner), right, bottom);
            } else {
                mFooter.layout(left, bottom + mSpinner, right, bottom + mSpinner + h);
            }
        }
    }
}
