// Stand-in for XPopup 1.x (com.lxj.xpopup), not served: only what the app calls.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.interfaces.SimpleCallback;

/**
 * A popup drawn over its activity: show() adds it, with a dimming shadow, on top of the window's
 * decor view; dismiss() takes it off again. The content is the layout named by getImplLayoutId(),
 * inflated once before onCreate() runs. A tap on the shadow or the back key dismisses it when the
 * builder allows.
 */
public class BasePopupView extends FrameLayout {
    private final FrameLayout mContainer;
    private boolean mCreated;
    private boolean mShowing;
    private boolean mDismissOnBackPressed = true;
    private boolean mDismissOnTouchOutside = true;
    boolean mEnableDrag = true;
    private boolean mHasStatusBarShadow = false;
    private SimpleCallback mCallback;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x7f000000);
        mContainer = new FrameLayout(context);
        mContainer.setClickable(true);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity()));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDismissOnTouchOutside) dismiss();
            }
        });
        setFocusableInTouchMode(true);
    }

    /** Called by XPopup.Builder with its settings. */
    public void configure(boolean dismissOnBackPressed, boolean dismissOnTouchOutside, boolean enableDrag,
                          boolean hasStatusBarShadow, SimpleCallback callback) {
        mDismissOnBackPressed = dismissOnBackPressed;
        mDismissOnTouchOutside = dismissOnTouchOutside;
        mEnableDrag = enableDrag;
        mHasStatusBarShadow = hasStatusBarShadow;
        mCallback = callback;
    }

    int gravity() {
        return Gravity.CENTER;
    }

    /** The container of the content view, for subclasses that move it. */
    View container() {
        return mContainer;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** A fixed content height in pixels, or 0 to keep the layout's own. */
    protected int getPopupHeight() {
        return 0;
    }

    protected void onCreate() {
    }

    public BasePopupView show() {
        if (mShowing) return this;
        Activity activity = activity(getContext());
        if (activity == null) throw new IllegalStateException("a popup needs an Activity context");
        if (!mCreated) {
            mCreated = true;
            if (getImplLayoutId() != 0) {
                View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), mContainer, false);
                if (getPopupHeight() > 0) content.getLayoutParams().height = getPopupHeight();
                mContainer.addView(content);
                LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
                lp.width = content.getLayoutParams().width == LayoutParams.MATCH_PARENT ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            }
            onCreate();
        }
        if (mCallback != null) mCallback.beforeShow();
        if (!mHasStatusBarShadow) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            setPadding(0, id > 0 ? getResources().getDimensionPixelSize(id) : 0, 0, 0);
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mShowing = true;
        requestFocus();
        return this;
    }

    public void dismiss() {
        dismissWith(null);
    }

    /** Dismisses the popup, then runs the given task. */
    public void dismissWith(Runnable after) {
        if (!mShowing) return;
        mShowing = false;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        if (mCallback != null) mCallback.onDismiss();
        if (after != null) after.run();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mShowing) {
            if (event.getAction() == KeyEvent.ACTION_UP && mDismissOnBackPressed) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
