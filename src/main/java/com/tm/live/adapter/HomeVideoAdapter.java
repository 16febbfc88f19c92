/*
 * Adds nothing to MyVideoAdapter; it only passes the activity and video list to its constructor.
 */
package com.tm.live.adapter;

import android.app.Activity;

import com.tm.live.bean.VideoBean;

import java.util.List;

/**
 * 视频列表（喜欢的视频、首页视频）：与 MyVideoAdapter 相同的两列视频格子，点开进 VideoActivityNew
 */
public class HomeVideoAdapter extends MyVideoAdapter {

    public HomeVideoAdapter(Activity context, List<VideoBean> list) {
        super(context, list);
    }
}
