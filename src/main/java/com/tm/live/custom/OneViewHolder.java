/*
 * Shows a one-to-one waiting card (avatar, name, a countdown and an animated refuse button) inside
 * the parent passed to the constructor. setData adds the card, resets the count to 10 and starts a
 * Handler that ticks every 1000 ms. Each tick lowers and redisplays the count, and the tick after
 * it reaches 0 runs the complete callback. cancel stops the ticks and the animation, and hide
 * removes the card; closing the card fully needs both.
 */
package com.tm.live.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.bean.LiveBean;
import com.tm.live.glide.ImgLoader;

public class OneViewHolder {
    private Context mContext;
    private View mView;
    private ImageView mHead;
    private TextView mName;
    private TextView mCountDown;
    private View mBtnRefuse;
    private Runnable mComplete;
    private Handler mHandler;
    private int mCount;
    private ViewGroup mParent;

    public OneViewHolder(Context context, ViewGroup parent) {
        mContext = context;
        mParent = parent;
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_1v1_wait, parent, false);
        mHead = (ImageView) mView.findViewById(R.id.uhead);
        mName = (TextView) mView.findViewById(R.id.uname);
        mCountDown = (TextView) mView.findViewById(R.id.countDown);
        mBtnRefuse = mView.findViewById(R.id.btn_refuse);
        // The no-argument Handler binds to the constructing thread's Looper, so the holder must be
        // built on a thread that has one, such as the main thread. Tracing from 10: ten ticks
        // bring the display to 0, and the eleventh tick, about 11 s after setData, runs mComplete.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mCount > 0) {
                    mCount--;
                    mCountDown.setText(String.valueOf(mCount));
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    if (mComplete != null) {
                        mComplete.run();
                    }
                }
            }
        };
    }

    public void setData(LiveBean liveBean, Runnable complete, final Runnable onClick) {
        ImgLoader.display(liveBean.getAvatar(), mHead);
        mName.setText(liveBean.getUser_nicename());
        // The same view is added on every call, so hide must remove it before setData is called
        // again; otherwise the add fails because the view already has a parent.
        mParent.addView(mView);
        mCount = 10;
        mCountDown.setText(String.valueOf(mCount));
        mBtnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.run();
                }
            }
        });
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_1v1_refuse);
        mBtnRefuse.startAnimation(animation);
        mComplete = complete;
        // Clears any pending tick, so a repeated setData restarts from 10 instead of running two
        // countdowns at once.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Stops the countdown, so complete will not run, but leaves the card attached; call hide to
     * remove it.
     */
    public void cancel() {
        mBtnRefuse.clearAnimation();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void hide() {
        if (mParent != null) {
            mParent.removeView(mView);
        }
    }
}
