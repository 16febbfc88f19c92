/*
 * Own-videos variant of MyVideoFragment whose empty hint opens video recording instead of
 * reloading.
 */
package com.tm.live.fragment;

import com.tm.live.activity.VideoRecordActivity;

/**
 * 我的视频（MyVideoActivity）：自己发布的视频列表；还没有视频时，点空白提示去拍摄
 */
public class MyVideoFragmentInfo extends MyVideoFragment {

    @Override
    protected void main() {
        // The base setup must run first because it assigns mTvEmpty.
        super.main();
        mTvEmpty.setText("还没有发布过视频，点击去拍摄");
    }

    @Override
    protected void onEmptyClick() {
        VideoRecordActivity.Companion.starter(mContext);
    }
}
