/*
 * Converts horizontal scrolling of a VideoProgressView's RecyclerView into a video time.
 * setVideoProgressView installs a scroll listener on that RecyclerView. The listener stores the
 * time on every horizontal move and reports it to the single seek listener. When scrolling comes
 * to rest, it reports the last stored time as the finish. The display width must be set to the
 * same value given to the view's setViewWidth; while it is 0 or less, every time is 0.
 */
package com.tm.live.video.videoeditor.common.widget.videotimeline;

import android.support.v7.widget.RecyclerView;

/**
 * 把时间轴的拖动换算成视频时间：滚过的距离 / 显示宽度 × 视频时长
 */
public class VideoProgressController {

    private final long mVideoDuration;
    private int mVideoProgressDisplayWidth;
    private VideoProgressSeekListener mSeekListener;
    private long mCurrentTimeMs;

    /**
     * @param durationMs 视频时长（毫秒）
     */
    public VideoProgressController(long durationMs) {
        mVideoDuration = durationMs;
    }

    /**
     * 时长对应的宽度（像素），应与 VideoProgressView.setViewWidth 一致
     */
    public void setVideoProgressDisplayWidth(int width) {
        mVideoProgressDisplayWidth = width;
    }

    /**
     * 接管时间轴的滚动，之前的控制器不再收到
     */
    public void setVideoProgressView(VideoProgressView view) {
        RecyclerView recyclerView = view.getRecyclerView();
        // Removes every scroll listener on that RecyclerView, not only one added by an earlier
        // controller.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scroll callbacks with no horizontal movement, such as those after a layout pass,
                // leave the time unchanged.
                if (dx == 0) {
                    return;
                }
                mCurrentTimeMs = timeAt(recyclerView.computeHorizontalScrollOffset());
                if (mSeekListener != null) {
                    mSeekListener.onVideoProgressSeek(mCurrentTimeMs);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mSeekListener != null) {
                    // Reports the last stored time; if no horizontal scroll happened since, this
                    // is the earlier value, initially 0.
                    mSeekListener.onVideoProgressSeekFinish(mCurrentTimeMs);
                }
            }
        });
    }

    public void setVideoProgressSeekListener(VideoProgressSeekListener listener) {
        mSeekListener = listener;
    }

    private long timeAt(int offset) {
        if (mVideoProgressDisplayWidth <= 0) {
            return 0;
        }
        // The multiplication is done in long because mVideoDuration is long. Example: offset 300,
        // duration 10000 and width 600 give 5000 ms. The result is clamped to 0 through duration.
        long time = offset * mVideoDuration / mVideoProgressDisplayWidth;
        return Math.max(0, Math.min(time, mVideoDuration));
    }

    public interface VideoProgressSeekListener {
        /**
         * 拖动中，当前时间（毫秒）
         */
        void onVideoProgressSeek(long currentTimeMs);

        /**
         * 拖动停下
         */
        void onVideoProgressSeekFinish(long currentTimeMs);
    }
}
