/*
 * Plays the old live room's overlay animations on views that the room page injects through the
 * setters, and each play method returns quietly while its view is still unset. Hearts and bullet
 * comments are new TextViews added to mAnimContainer, and start's end listener removes them again.
 * The entry banner reuses one injected TextView and hides it through a posted runnable. Each
 * animator started here sits in mRunning until it ends, and gifts go to a LiveAnimHelper built
 * lazily once the container and SVGA view exist.
 */
package com.tm.live.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.tm.live.bean.ReceiveDanMuBean;
import com.tm.live.bean.ReceiveGiftBean;
import com.tm.live.bean.UserBean;
import com.tm.live.custom.FrameAnimImageView;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.LiveAnimHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

/**
 * 旧版直播间的动画：飘心、进场提示、礼物（交给 LiveAnimHelper 排队播放）、弹幕
 */
public class LiveAnimPresenter {

    /**
     * Time one bullet comment takes to cross, in milliseconds.
     */
    private static final long DANMU_TIME = 6000;

    private Context mContext;
    /**
     * Both stay 0 until setScreenDimens runs; every position and travel distance below is computed
     * from them.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private TextView mEnterRoomView;
    private ViewGroup mAnimContainer;
    private ImageView mGiftFrameView;
    private SVGAImageView mSvgaView;
    private FrameAnimImageView mEnterFrameView;
    private GifImageView mEnterGifView;
    private TextView mEnterWords;
    private LiveAnimHelper mGiftHelper;
    //正在播放的动画，clearAnimQueue 时全部停掉
    private final List<Animator> mRunning = new ArrayList<>();
    private final Random mRandom = new Random();
    //进场提示待执行的隐藏任务
    private Runnable mHideEnterRunnable;

    public LiveAnimPresenter(Context context) {
        mContext = context;
    }

    public void setScreenDimens(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    public void setEnterRoomView(TextView view) {
        mEnterRoomView = view;
    }

    public void setAnimContainer(ViewGroup container) {
        mAnimContainer = container;
    }

    public void setGiftAnimView(ImageView view) {
        mGiftFrameView = view;
    }

    /**
     * Overload of setGiftAnimView: the ImageView version is used only by clearAnimQueue, while
     * this SVGA view is one of the two views playGiftAnim needs to build the helper.
     */
    public void setGiftAnimView(SVGAImageView view) {
        mSvgaView = view;
    }

    public void setEnterRoomAnimView(FrameAnimImageView frameView, GifImageView gifView) {
        mEnterFrameView = frameView;
        mEnterGifView = gifView;
    }

    public void setEnterRoomWords(TextView view) {
        mEnterWords = view;
    }

    /**
     * 点亮：一颗心从底部飘上去
     */
    public void playFloatHeartAnim() {
        if (mAnimContainer == null) {
            return;
        }
        TextView heart = addText("❤", Color.rgb(255, 90, 95));
        // X lands in a band DpUtil.dp2px(30) wide that starts DpUtil.dp2px(60) left of the right
        // edge, so hearts arriving together do not stack exactly.
        heart.setX(mScreenWidth - DpUtil.dp2px(60) + mRandom.nextInt(DpUtil.dp2px(30)));
        heart.setY(mScreenHeight - DpUtil.dp2px(80));
        // Moves up to half the screen height over 2000 ms; on a 1920 px tall screen the end value
        // is 960.
        start(heart, ObjectAnimator.ofFloat(heart, "translationY", heart.getY(), mScreenHeight / 2f), 2000);
    }

    /**
     * 进场：名字从左边滑进来，停一会儿再消失
     */
    public void playEnterRoomAnim(UserBean bean) {
        if (mEnterRoomView == null) {
            return;
        }
        mEnterRoomView.setText(bean.getUser_nicename() + " 进入了直播间");
        mEnterRoomView.setVisibility(View.VISIBLE);
        final TextView view = mEnterRoomView;
        // Drops the previous entry's pending hide so it cannot blank this newer name partway
        // through.
        if (mHideEnterRunnable != null) {
            view.removeCallbacks(mHideEnterRunnable);
        }
        // Slides in from one screen width left of the resting position over 500 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", -mScreenWidth, 0);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when clearAnimQueue cancels this animator, so a hide is still posted
                // 1500 ms later in that case.
                mRunning.remove(animation);
                if (mHideEnterRunnable != null) {
                    view.removeCallbacks(mHideEnterRunnable);
                }
                mHideEnterRunnable = new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.INVISIBLE);
                    }
                };
                view.postDelayed(mHideEnterRunnable, 1500);
            }
        });
        mRunning.add(anim);
        anim.setDuration(500).start();
    }

    public void playGiftAnim(ReceiveGiftBean bean) {
        // The helper is created on the first gift that arrives after both views are set; gifts
        // before that are not shown.
        if (mGiftHelper == null && mAnimContainer != null && mSvgaView != null) {
            mGiftHelper = new LiveAnimHelper(mContext, mAnimContainer, mSvgaView);
        }
        if (mGiftHelper != null) {
            mGiftHelper.playGiftAnim(bean);
        }
    }

    /**
     * 弹幕：一行字从右向左飘过屏幕上半部分
     */
    public void addDanmu(ReceiveDanMuBean bean) {
        if (mAnimContainer == null || bean.getContent() == null) {
            return;
        }
        TextView text = addText(bean.getUname() + "：" + bean.getContent(), Color.WHITE);
        // 120 dp-converted units plus a random offset under a third of the height; Math.max keeps
        // the bound at least 1, because nextInt(0) throws while the height is still 0.
        text.setY(DpUtil.dp2px(120) + mRandom.nextInt(Math.max(1, mScreenHeight / 3)));
        // Runs from x = width to x = -width, e.g. 1080 to -1080 on a 1080 px wide screen.
        start(text, ObjectAnimator.ofFloat(text, "translationX", mScreenWidth, -mScreenWidth), DANMU_TIME);
    }

    public void clearAnimQueue() {
        // Iterates over a copy because cancel fires onAnimationEnd, and those listeners remove the
        // animator from mRunning during the loop.
        for (Animator anim : new ArrayList<>(mRunning)) {
            anim.cancel();
        }
        mRunning.clear();
        if (mGiftHelper != null) {
            mGiftHelper.dismissNormalView();
            mGiftHelper.dismissLuxuryView();
        }
        if (mEnterFrameView != null) {
            mEnterFrameView.stopAnim();
        }
        if (mEnterGifView != null) {
            mEnterGifView.setVisibility(View.INVISIBLE);
        }
        if (mEnterWords != null) {
            mEnterWords.setVisibility(View.INVISIBLE);
        }
        if (mGiftFrameView != null) {
            mGiftFrameView.setImageDrawable(null);
        }
    }

    /**
     * Needs mAnimContainer to be non-null, which both callers check; callers place the view with
     * setX/setY after it is added.
     */
    private TextView addText(String text, int color) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextColor(color);
        mAnimContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * 播放 anim，结束（或被取消）后把 view 从容器里拿掉
     */
    private void start(final View view, final ObjectAnimator anim, long duration) {
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRunning.remove(anim);
                mAnimContainer.removeView(view);
            }
        });
        mRunning.add(anim);
        anim.setDuration(duration).start();
    }
}
