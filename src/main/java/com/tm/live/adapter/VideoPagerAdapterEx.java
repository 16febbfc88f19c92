/*
 * Supplies ViewPager pages of VideoWrap views, one per VideoBean. Wraps released by destroyItem go
 * into a pool that instantiateItem reuses before it inflates a new one. A single VideoInnerView is
 * shared by all pages: when the primary page changes, it is moved into the new wrap and played,
 * and the previous wrap is told it scrolled out. Pause, resume and listener calls act on that
 * shared view, while onDestroy reaches both pooled and attached wraps.
 */
package com.tm.live.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tm.live.R;
import com.tm.live.bean.VideoBean;
import com.tm.live.custom.video.IVideoAction;
import com.tm.live.custom.video.VideoClickListener;
import com.tm.live.custom.video.VideoInnerView;
import com.tm.live.custom.video.VideoWrap;

import java.util.LinkedList;
import java.util.List;

public class VideoPagerAdapterEx extends PagerAdapter {

    private VideoWrap mCurVideoWrap;
    private VideoInnerView mInnerView;
    private List<VideoBean> mVideoList;
    /**
     * Pool of detached wraps; instantiateItem takes from the front and destroyItem adds to the
     * back.
     */
    private LinkedList<VideoWrap> mViewList;
    /**
     * Wraps currently in the container, tracked so onDestroy can reach the ones that are not
     * pooled.
     */
    private LinkedList<VideoWrap> mAttachedList = new LinkedList<>();
    private LayoutInflater mInflater;

    public VideoPagerAdapterEx(Context context, List<VideoBean> list) {
        mVideoList = list;
        mViewList = new LinkedList<>();
        mInflater = LayoutInflater.from(context);
        mInnerView = (VideoInnerView) mInflater.inflate(R.layout.view_video_layout_inner, null, false);
    }


    @Override
    public int getCount() {
        return mVideoList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VideoWrap videoWrap;
        if (mViewList.size() > 0) {
            videoWrap = mViewList.getFirst();
            mViewList.removeFirst();
        } else {
            videoWrap = (VideoWrap) mInflater.inflate(R.layout.view_video_layout_wrap_2, container, false);
        }
        // loadData rebinds the wrap for this position whether it was pooled or freshly inflated.
        videoWrap.loadData(mVideoList.get(position));
        container.addView(videoWrap);
        mAttachedList.add(videoWrap);
        return videoWrap;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            VideoWrap videoWrap = (VideoWrap) object;
            container.removeView(videoWrap);
            mAttachedList.remove(videoWrap);
            // The removed wrap goes back into the pool instead of being discarded.
            mViewList.addLast(videoWrap);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls this repeatedly for the same page, so the identity check makes the inner
        // view move and start playing only when the page actually changes.
        if (mCurVideoWrap != object) {
            if (mCurVideoWrap != null) {
                mCurVideoWrap.onScrollOut();
            }
            mCurVideoWrap = (VideoWrap) object;
            mCurVideoWrap.addInnerView(mInnerView);
            mInnerView.play();
        }
    }

    /**
     * Always returns the shared inner view, whichever page is current.
     */
    public IVideoAction getCurVideoLayout() {
        return mInnerView;
    }


    /**
     * Destroys the wraps held in the pool and those still attached.
     */
    public void onDestroy() {
        mInnerView.setActionListener(null);
        for (VideoWrap videoWrap : mViewList) {
            videoWrap.onDestroy();
        }
        for (VideoWrap videoWrap : mAttachedList) {
            videoWrap.onDestroy();
        }
    }

    public void onPause() {
        if (mInnerView != null) {
            mInnerView.onPause();
        }
    }

    public void onResume() {
        if (mInnerView != null) {
            mInnerView.onResume();
        }
    }

    public void setActionListener(VideoClickListener listener) {
        if (mInnerView != null) {
            mInnerView.setActionListener(listener);
        }
    }
}
