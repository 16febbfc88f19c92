/*
 * Operations for updating a video page's cai, zan, attention and count widgets, driving its
 * lifecycle, and setting its click listener.
 */
package com.tm.live.custom.video;

public interface IVideoAction {

    void setCai();

    void setZan(String isLike);

    void setAttention();

    void setShareNum(String shareNum);

    void setZanNum(String zanNum);

    void setCommentNum(String commentNum);

    void showHeart();

    void onPause();

    void onResume();

    void onDestroy();

    void setActionListener(VideoClickListener actionListener);

}
