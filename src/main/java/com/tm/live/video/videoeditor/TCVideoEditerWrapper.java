/*
 * Process-wide holder for the video currently being edited and its cut range in milliseconds,
 * reached through getInstance. setTXVideoInfo resets the range, so a caller must set the video
 * before setting the cut range.
 */
package com.tm.live.video.videoeditor;

import com.tencent.ugc.TXVideoEditConstants;

/**
 * 当前编辑中的短视频：视频信息和裁剪区间（毫秒）。预览页选定视频时写入，选封面页读取
 */
public class TCVideoEditerWrapper {

    private static TCVideoEditerWrapper sInstance;

    private TXVideoEditConstants.TXVideoInfo mTXVideoInfo = new TXVideoEditConstants.TXVideoInfo();
    private long mCutterStartTime;
    private long mCutterEndTime;

    /**
     * Lazily creates the single instance under a lock; the fields themselves are read and written
     * without synchronization.
     */
    public static synchronized TCVideoEditerWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new TCVideoEditerWrapper();
        }
        return sInstance;
    }

    private TCVideoEditerWrapper() {
    }

    /**
     * 换成另一段视频：裁剪区间回到整段（0, 0 表示未裁剪）
     */
    public void setTXVideoInfo(TXVideoEditConstants.TXVideoInfo info) {
        // A null argument is replaced by an empty info object, so getTXVideoInfo never returns
        // null.
        mTXVideoInfo = info != null ? info : new TXVideoEditConstants.TXVideoInfo();
        mCutterStartTime = 0;
        mCutterEndTime = 0;
    }

    public TXVideoEditConstants.TXVideoInfo getTXVideoInfo() {
        return mTXVideoInfo;
    }

    /**
     * Sets both ends of the range together, despite the method name.
     */
    public void setCutterStartTime(long startTime, long endTime) {
        mCutterStartTime = startTime;
        mCutterEndTime = endTime;
    }

    public long getCutterStartTime() {
        return mCutterStartTime;
    }

    public long getCutterEndTime() {
        return mCutterEndTime;
    }
}
