/*
 * Callbacks a video page fires when one of its controls is tapped; each passes the current
 * VideoBean except back, and OtoO also carries the two message strings loaded with the video info.
 */
package com.tm.live.custom.video;

import com.tm.live.bean.VideoBean;

public interface VideoClickListener {

    void onMoreClick(VideoBean videoBean);

    void onZanClick(VideoBean videoBean);

    void onCaiClick(VideoBean videoBean);

    void onAttentionClick(VideoBean videoBean);

    void onCommentClick(VideoBean videoBean);

    void onInputClick(VideoBean videoBean);

    void onShareClick(VideoBean videoBean);

    void onRootClick(VideoBean videoBean);

    void onHeadImgClick(VideoBean videoBean);

    void onBackClick();

    void onOtoOClick(VideoBean videoBean, String msg_yuyue, String msg_xianmian);

}
