/*
 * Shows a strip of video thumbnails that scrolls horizontally under a fixed white line in the
 * centre. setViewWidth pads both sides by half the width, and each thumbnail gets width divided by
 * count. When that width equals the view's own width, offset 0 puts the start of the strip under
 * the line and scrolling the full width brings its end there. VideoProgressController reads the
 * RecyclerView through getRecyclerView to turn the scroll offset into time, so both must use the
 * same width. Thumbnails come from setThumbnailData and are shown in list order.
 */
package com.tm.live.video.videoeditor.common.widget.videotimeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频缩略图时间轴：一排缩略图共占 setViewWidth 给出的宽度，两侧各留半个宽度，
 * 中间的竖线对准的位置就是当前时间；拖动由 VideoProgressController 换算成时间
 */
public class VideoProgressView extends FrameLayout {

    private final RecyclerView mRecyclerView;
    private final ThumbnailAdapter mAdapter = new ThumbnailAdapter();
    private int mViewWidth;

    public VideoProgressView(Context context) {
        this(context, null);
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Lets thumbnails draw inside the padding, so they stay visible as they scroll toward the
        // centre line.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setAdapter(mAdapter);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View indicator = new View(context);
        indicator.setBackgroundColor(Color.WHITE);
        // The line is 2 dp wide, but never narrower than 2 px.
        int lineWidth = Math.max(2, Math.round(2 * getResources().getDisplayMetrics().density));
        addView(indicator, new LayoutParams(lineWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
    }

    /**
     * 时间轴的宽度（像素）：全部缩略图共占这个宽度
     */
    public void setViewWidth(int width) {
        mViewWidth = width;
        // Half-width padding on each side lets either end of the strip reach the centre.
        mRecyclerView.setPadding(width / 2, 0, width / 2, 0);
        // Rebinds every item so the thumbnails pick up the new per-item width.
        mAdapter.notifyDataSetChanged();
    }

    public void setThumbnailData(List<Bitmap> thumbnails) {
        // Copies the caller's list, so later changes to it do not reach the adapter.
        mAdapter.mThumbnails = new ArrayList<>(thumbnails);
        mAdapter.notifyDataSetChanged();
    }

    RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    private class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Bitmap> mThumbnails = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView view = (ImageView) holder.itemView;
            // Width is split evenly with integer division: 600 px over 10 thumbnails gives 60
            // each, while 7 thumbnails get 85 each and span 595 px.
            int width = mThumbnails.isEmpty() ? 0 : mViewWidth / mThumbnails.size();
            view.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setImageBitmap(mThumbnails.get(position));
        }

        @Override
        public int getItemCount() {
            return mThumbnails.size();
        }
    }
}
