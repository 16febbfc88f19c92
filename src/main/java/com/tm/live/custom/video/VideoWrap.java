/*
 * Hosts one page of a video feed: a full-size cover image holding the video's thumbnail, stacked
 * above a container that receives a VideoInnerView when the page becomes active. loadData sets the
 * bean and requests the thumbnail, addInnerView moves the inner view in and makes it load that
 * bean, and onScrollOut takes it out and shows the cover again. Every IVideoAction call is
 * forwarded to the attached inner view and does nothing when none is attached.
 */
package com.tm.live.custom.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tm.live.bean.VideoBean;
import com.tm.live.glide.ImgLoader;

public class VideoWrap extends FrameLayout implements IVideoAction {

    private Context mContext;
    private FrameLayout mContainer;
    /**
     * Set by addInnerView and cleared by onScrollOut; every forwarding method checks it for null.
     */
    private IVideoAction mInnerView;
    private ImageView mBg;
    private VideoBean mVideoBean;

    public VideoWrap(Context context) {
        this(context, null);
    }

    public VideoWrap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContainer = new FrameLayout(mContext);
        mContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mContainer);

        mBg = new ImageView(mContext);
        mBg.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mBg.setClickable(true);//为了拦截事件
        // Added after mContainer, so it is drawn over the inner view until the player reports
        // PLAY_BEGIN and hideBg runs.
        addView(mBg);
    }

    public void showBg() {
        if (mBg.getVisibility() != VISIBLE) {
            mBg.setVisibility(VISIBLE);
        }
    }

    public void hideBg() {
        if (mBg != null && mBg.getVisibility() == VISIBLE) {
            mBg.setVisibility(INVISIBLE);
        }
    }


    /**
     * Should run before addInnerView, because the inner view reads the bean back through
     * getVideoBean.
     */
    public void loadData(final VideoBean bean) {
        mVideoBean = bean;
        ImgLoader.displayBitmap(bean.getThumb(), new ImgLoader.BitmapCallback() {
            @Override
            public void callback(Bitmap bitmap) {
                // The bitmap is used only if the cover is still visible and the page still holds
                // the same bean instance; otherwise it is recycled, e.g. when playback already hid
                // the cover or the page was rebound to another video.
                if (mBg != null && mBg.getVisibility() == VISIBLE && mVideoBean == bean) {
                    mBg.setImageBitmap(bitmap);
                } else {
                    bitmap.recycle();
                }
            }
        });
    }

    public void addInnerView(VideoInnerView innerView) {
        mInnerView = innerView;
        // A view can have only one parent, so the inner view is detached from its previous page
        // first.
        ViewGroup vg = (ViewGroup) innerView.getParent();
        if (vg != null) {
            vg.removeView(innerView);
        }
        mContainer.addView(innerView);
        // The wrap is set before loadData because loadData returns early without it.
        innerView.setVideoWrap(VideoWrap.this);
        innerView.loadData();
    }

    public void onScrollOut() {
        // Only addInnerView puts children into mContainer, so child 0 is the inner view.
        if (mContainer.getChildCount() > 0) {
            VideoInnerView innerView = (VideoInnerView) mContainer.getChildAt(0);
            innerView.onScrollOut();
            mContainer.removeView(innerView);
            mInnerView = null;
        }
        // The cover returns so the page shows its thumbnail while no player is attached.
        showBg();
    }

    public VideoBean getVideoBean() {
        return mVideoBean;
    }

    @Override
    public void setCai() {
        if (mInnerView != null) {
            mInnerView.setCai();
        }
    }

    @Override
    public void setZan(String islike) {
        if (mInnerView != null) {
            mInnerView.setZan(islike);
        }
    }

    @Override
    public void setAttention() {
        if (mInnerView != null) {
            mInnerView.setAttention();
        }
    }

    @Override
    public void setShareNum(String num) {
        if (mInnerView != null) {
            mInnerView.setShareNum(num);
        }
    }

    @Override
    public void setZanNum(String num) {
        if (mInnerView != null) {
            mInnerView.setZanNum(num);
        }
    }

    @Override
    public void setCommentNum(String num) {
        if (mInnerView != null) {
            mInnerView.setCommentNum(num);
        }
    }

    @Override
    public void showHeart() {
        if (mInnerView != null) {
            mInnerView.showHeart();
        }
    }

    @Override
    public void onPause() {
        if (mInnerView != null) {
            mInnerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mInnerView != null) {
            mInnerView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (mInnerView != null) {
            mInnerView.onDestroy();
        }
        // hideBg and the thumbnail callback check mBg for null, so they become no-ops after this.
        mBg = null;
    }

    @Override
    public void setActionListener(VideoClickListener actionListener) {
        // Has effect only once addInnerView has attached an inner view; called earlier, the
        // listener is dropped.
        if (mInnerView != null) {
            mInnerView.setActionListener(actionListener);
        }
    }

}
