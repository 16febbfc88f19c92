/*
 * Drives one banner view through states kept in fields: parked off screen, sliding in (mInAnim
 * set), shown, and fading out (mOutAnim set) back to parked. startAnim decides between a fresh
 * gift and a combo, using the last sender and gift name, and dismiss ends the display; a startAnim
 * that arrives during the fade cancels it and keeps the banner up.
 */
package com.tm.live.custom.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.bean.ReceiveGiftBean;
import com.tm.live.glide.ImgLoader;

/**
 * 普通礼物横幅：头像、昵称、"送出了xx"、礼物图标和连送数量。
 * 横幅平时停在 offsetX（屏幕外），startAnim 时滑入到 0；同一人连送同一礼物时只把数量加一并弹跳一下。
 * dismiss 淡出后回到 offsetX，等下一个礼物。
 */
public class GiftAnimHolder {

    private static final long IN_DURATION = 300;
    private static final long OUT_DURATION = 300;

    private final View mView;
    private final ImageView mAvatar;
    private final TextView mName;
    private final TextView mContent;
    private final ImageView mGiftIcon;
    private final TextView mCount;
    private final int mOffsetX;

    //横幅是否在屏幕上
    private boolean mShowing;
    //是否空闲（没有礼物在播）
    private boolean mIdle = true;
    private int mGiftCount;
    private String mLastUid;
    private String mLastGiftName;
    private ObjectAnimator mInAnim;
    private ObjectAnimator mOutAnim;

    public GiftAnimHolder(ViewGroup parent, int offsetX, int y) {
        mOffsetX = offsetX;
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_live_gift_anim, parent, false);
        mAvatar = mView.findViewById(R.id.iv_gift_uhead);
        mName = mView.findViewById(R.id.tv_gift_uname);
        mContent = mView.findViewById(R.id.tv_gift_content);
        mGiftIcon = mView.findViewById(R.id.iv_gift_icon);
        mCount = mView.findViewById(R.id.tv_gift_count);
        // Parked at offsetX and hidden until the first gift, so the first startAnim slides in from
        // there.
        mView.setTranslationX(offsetX);
        mView.setTranslationY(y);
        mView.setVisibility(View.INVISIBLE);
        parent.addView(mView);
    }

    public void setIdle(boolean idle) {
        mIdle = idle;
    }

    /**
     * 显示一个礼物
     */
    public void startAnim(ReceiveGiftBean bean) {
        mIdle = false;
        // A combo needs the banner still showing and both the same sender uid and the same gift
        // name; a null uid or name never counts. Three sends of one gift by one user show x1, x2,
        // x3, and a different gift resets the count to x1.
        boolean combo = mShowing && bean.getUid() != null && bean.getUid().equals(mLastUid)
                && bean.getGiftname() != null && bean.getGiftname().equals(mLastGiftName);
        mGiftCount = combo ? mGiftCount + 1 : 1;
        mLastUid = bean.getUid();
        mLastGiftName = bean.getGiftname();
        // Avatar, name, text and icon are reloaded only for a new gift; a combo updates just the
        // count.
        if (!combo) {
            ImgLoader.display(bean.getUhead(), mAvatar);
            mName.setText(bean.getUname());
            mContent.setText(mView.getContext().getString(R.string.send_a) + bean.getGiftname());
            ImgLoader.display(bean.getGifticon(), mGiftIcon);
        }
        mCount.setText("x" + mGiftCount);
        // A pending fade is cancelled so the banner stays up for this gift; its listener sees the
        // cancel and skips the reset to parked.
        if (mOutAnim != null) {
            mOutAnim.cancel();
            mOutAnim = null;
            mView.setAlpha(1f);
        }
        if (!mShowing) {
            mShowing = true;
            mView.setAlpha(1f);
            mView.setTranslationX(mOffsetX);
            mView.setVisibility(View.VISIBLE);
            mInAnim = ObjectAnimator.ofFloat(mView, "translationX", mOffsetX, 0);
            mInAnim.setDuration(IN_DURATION);
            mInAnim.setInterpolator(new DecelerateInterpolator());
            mInAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mInAnim = null;
                    bounceCount();
                }
            });
            mInAnim.start();
        } else if (mInAnim == null) {
            mView.setTranslationX(0);
            bounceCount();
        }
    }

    /**
     * 连送数量弹跳
     */
    private void bounceCount() {
        ObjectAnimator.ofPropertyValuesHolder(mCount,
                PropertyValuesHolder.ofFloat("scaleX", 1.8f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.8f, 1f))
                .setDuration(200)
                .start();
    }

    /**
     * 淡出并回到屏幕外，之后空闲
     */
    public void dismiss() {
        // Nothing is on screen, so just mark idle and run no fade.
        if (!mShowing) {
            mIdle = true;
            return;
        }
        if (mInAnim != null) {
            mInAnim.cancel();
            mInAnim = null;
        }
        // Fades from full alpha; the position is restored only when the fade ends.
        mOutAnim = ObjectAnimator.ofFloat(mView, "alpha", 1f, 0f);
        mOutAnim.setDuration(OUT_DURATION);
        mOutAnim.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ObjectAnimator also calls onAnimationEnd after a cancel, so without this flag a
                // startAnim that cancels the fade would still see the banner hidden and its combo
                // state wiped.
                if (mCanceled) {
                    return;
                }
                mOutAnim = null;
                mShowing = false;
                mIdle = true;
                mGiftCount = 0;
                mLastUid = null;
                mLastGiftName = null;
                mView.setVisibility(View.INVISIBLE);
                mView.setTranslationX(mOffsetX);
                mView.setAlpha(1f);
            }
        });
        mOutAnim.start();
    }
}
