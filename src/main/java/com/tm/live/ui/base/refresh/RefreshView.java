/*
 * A FrameLayout that adds pull-to-refresh and pull-to-load to its inflated child. Header and
 * footer boxes are laid out just above and below the visible area, and dragging scrolls the whole
 * container instead of moving the boxes. A move is intercepted once it passes touch slop and the
 * scroll target cannot scroll further that way. dragBy scrolls by half the finger distance and
 * tells the handler when the limit is crossed. A release short of the limit springs back. A
 * release past it parks at the spring height, sets mBusy and calls the listener until
 * onFinishFreshAndLoad scrolls back to 0.
 */
package com.tm.live.ui.base.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 描述: 下拉刷新 / 上拉加载容器。XML 中的子 View 是内容，头部放在内容上方、尾部放在下方，
 * 拖动时整个容器滚动，松手超过临界高度就停在回弹高度并回调 OnFreshListener，
 * 直到 onFinishFreshAndLoad() 收回。
 */
public class RefreshView extends FrameLayout {

    public interface OnFreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * 头部 / 尾部的拖动回调
     */
    public interface DragHander {
        /**
         * getView is expected to add its view to dragView, and its return value is not used here.
         */
        View getView(LayoutInflater inflater, ViewGroup dragView);

        /** 超过该高度松手即刷新 / 加载 */
        int getDragLimitHeight(View rootView);

        /** 刷新 / 加载时停留的高度 */
        int getDragSpringHeight(View rootView);

        /** 最大拖动高度，0 为不限（按容器高度的一半） */
        int getDragMaxHeight(View rootView);

        /** 越过临界点时调用，upORdown 为此时的拖动方向是否向上 */
        void onLimitDes(View rootView, boolean upORdown);

        void onStartAnim();

        void onFinishAnim();

        void onDropAnim(View rootView, int dy);

        void onPreDrag(View rootView);
    }

    /**
     * mDrag records which edge is being pulled. It stays set while busy so that
     * onFinishFreshAndLoad knows which handler to finish.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_HEADER = 1;
    private static final int DRAG_FOOTER = 2;

    private DragHander mHeader;
    private DragHander mFooter;
    private FrameLayout mHeaderBox;
    private FrameLayout mFooterBox;
    private View mContentView;
    /** 判断能否继续滚动的 View，默认是内容 View */
    protected View mScrollTarget;
    private OnFreshListener mListener;

    private final int mTouchSlop;
    private float mLastY;
    private int mDrag = DRAG_NONE;
    /**
     * Tells whether the current offset is at or beyond the limit, and only a change of this value
     * triggers onLimitDes.
     */
    private boolean mOverLimit;
    /**
     * True from a release past the limit until onFinishFreshAndLoad, and new drags are refused
     * while it is set.
     */
    private boolean mBusy;
    private ValueAnimator mAnimator;

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs at inflation, before any box has been added, so the first XML child becomes the
        // content view.
        for (int i = 0; i < getChildCount() && mContentView == null; i++) {
            View child = getChildAt(i);
            if (child != mHeaderBox && child != mFooterBox) {
                mContentView = child;
            }
        }
    }

    public void setListener(OnFreshListener listener) {
        mListener = listener;
    }

    public void setHeader(DragHander header) {
        if (mHeaderBox != null) {
            // The old box is removed first, so setHeader leaves only one header box among the
            // children.
            removeView(mHeaderBox);
        }
        mHeader = header;
        mHeaderBox = createBox(header);
    }

    public void setFooter(DragHander footer) {
        if (mFooterBox != null) {
            removeView(mFooterBox);
        }
        mFooter = footer;
        mFooterBox = createBox(footer);
    }

    private FrameLayout createBox(DragHander hander) {
        FrameLayout box = new FrameLayout(getContext());
        // The handler must attach its own view to box.
        hander.getView(LayoutInflater.from(getContext()), box);
        addView(box, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return box;
    }

    /**
     * 刷新或加载结束，收起头部 / 尾部
     */
    public void onFinishFreshAndLoad() {
        // Only the handler of the busy side gets onFinishAnim. A call while not busy just clears
        // the drag state and scrolls back.
        if (mBusy) {
            mBusy = false;
            DragHander hander = mDrag == DRAG_HEADER ? mHeader : mFooter;
            if (hander != null) {
                hander.onFinishAnim();
            }
        }
        mDrag = DRAG_NONE;
        mOverLimit = false;
        animateTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderBox) {
                // The header sits above the top edge and the footer starts at the bottom edge, so
                // both are revealed only by scrolling.
                child.layout(0, -child.getMeasuredHeight(), width, 0);
            } else if (child == mFooterBox) {
                child.layout(0, height, width, height + child.getMeasuredHeight());
            } else {
                // Content is placed at the padding origin at its measured size.
                child.layout(getPaddingLeft(), getPaddingTop(),
                        getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // While a drag is running and nothing is busy, every move is intercepted.
                // Otherwise a move is taken only if tryStartDrag accepts it.
                return mDrag != DRAG_NONE && !mBusy || tryStartDrag(ev.getY());
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // While busy, moves are swallowed so that the parked header or footer is not
                // dragged any further.
                if (mBusy || mDrag == DRAG_NONE && !tryStartDrag(ev.getY())) {
                    return true;
                }
                dragBy(ev.getY() - mLastY);
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private boolean tryStartDrag(float y) {
        if (mBusy) {
            return false;
        }
        float dy = y - mLastY;
        View target = mScrollTarget != null ? mScrollTarget : mContentView;
        // A pull down picks the header only when the target cannot scroll up. For example, with a
        // slop of 8, a move of +10 at the top starts a header drag.
        if (dy > mTouchSlop && mHeader != null && (target == null || !target.canScrollVertically(-1))) {
            mDrag = DRAG_HEADER;
        } else if (dy < -mTouchSlop && mFooter != null && (target == null || !target.canScrollVertically(1))) {
            mDrag = DRAG_FOOTER;
        } else {
            return false;
        }
        // mLastY is reset so that the slop distance is not added to the offset.
        mLastY = y;
        mOverLimit = false;
        (mDrag == DRAG_HEADER ? mHeader : mFooter).onPreDrag(this);
        return true;
    }

    private void dragBy(float dy) {
        boolean header = mDrag == DRAG_HEADER;
        DragHander hander = header ? mHeader : mFooter;
        View box = header ? mHeaderBox : mFooterBox;
        int max = hander.getDragMaxHeight(this);
        if (max <= 0) {
            // A max of zero or less falls back to half the container height, or to the box height
            // if that is larger. A container 1920 tall with a 200 box gives 960.
            max = Math.max(getHeight() / 2, box.getHeight());
        }
        // 阻尼：手指移动的一半
        int offset = Math.abs(getScrollY()) + (int) (header ? dy / 2 : -dy / 2);
        // The offset is clamped to 0..max, so a reversed drag cannot scroll past rest to the other
        // side.
        offset = Math.max(0, Math.min(max, offset));
        scrollTo(0, header ? -offset : offset);
        hander.onDropAnim(this, offset);
        boolean over = offset >= limitOf(hander, box);
        if (over != mOverLimit) {
            mOverLimit = over;
            // The flag passed is header != over. For the header, crossing into over passes false
            // and dropping back passes true, and the footer is the reverse.
            hander.onLimitDes(this, header != over);
        }
    }

    private int limitOf(DragHander hander, View box) {
        int limit = hander.getDragLimitHeight(this);
        // A limit of zero or less falls back to the box height, at least 1, so an empty box never
        // counts as over at offset 0.
        return limit > 0 ? limit : Math.max(1, box.getHeight());
    }

    private void release() {
        // A release with no drag, or while busy, changes nothing.
        if (mDrag == DRAG_NONE || mBusy) {
            return;
        }
        boolean header = mDrag == DRAG_HEADER;
        // Below the limit the container scrolls back and the drag ends.
        if (!mOverLimit) {
            mDrag = DRAG_NONE;
            animateTo(0);
            return;
        }
        DragHander hander = header ? mHeader : mFooter;
        int spring = hander.getDragSpringHeight(this);
        if (spring <= 0) {
            spring = limitOf(hander, header ? mHeaderBox : mFooterBox);
        }
        // mBusy is set before the listener runs, so a listener that calls onFinishFreshAndLoad at
        // once finds it busy and undoes the refresh.
        mBusy = true;
        animateTo(header ? -spring : spring);
        hander.onStartAnim();
        if (mListener != null) {
            if (header) {
                mListener.onRefresh();
            } else {
                mListener.onLoadMore();
            }
        }
    }

    private void animateTo(int y) {
        // The running animation is cancelled first so that two animations do not both drive
        // scrollY.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (getScrollY() == y) {
            return;
        }
        // Each animation runs for 200 ms from the current scroll position.
        mAnimator = ValueAnimator.ofInt(getScrollY(), y).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
