/*
 * Plays the video at the path extra in a loop under its cover image, then passes path and cover on
 * to TCVideoPublisherActivity. main() rejects a failed result or a missing file before any view or
 * player exists, which is why the lifecycle methods check mVodPlayer and mVideoView for null. The
 * tap handler, onResume and onPause share pause state through mPausedByUser. publish stores the
 * video info in TCVideoEditerWrapper before starting the publisher.
 */
package com.tm.live.video.common.activity.videopreview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;
import com.tm.live.R;
import com.tm.live.activity.AbsActivity;
import com.tm.live.glide.ImgLoader;
import com.tm.live.utils.ToastUtil;
import com.tm.live.video.shortvideo.publisher.TCVideoPublisherActivity;
import com.tm.live.video.videoeditor.TCVideoEditerWrapper;

import java.io.File;
import java.util.Locale;

/**
 * 短视频预览：循环播放刚录好（type 3 录制、5 跟拍）或选好（type 4 本地视频）的视频，
 * "下一步" 带着视频和封面去发布页。
 * 参数：type、result（录制结果码，小于 0 为失败，失败原因在 descmsg）、path、coverpath、duration（毫秒）
 */
public class TCVideoPreviewActivity extends AbsActivity implements ITXVodPlayListener {

    private String mVideoPath;
    private String mCoverPath;
    private int mDuration;
    private TXVodPlayer mVodPlayer;
    private TXCloudVideoView mVideoView;
    private ImageView mIvCover;
    private boolean mPausedByUser;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_preview;
    }

    @Override
    protected void main() {
        // A missing result extra defaults to 0 and counts as success.
        if (getIntent().getIntExtra("result", 0) < 0) {
            String desc = getIntent().getStringExtra("descmsg");
            ToastUtil.show(TextUtils.isEmpty(desc) ? "录制失败，请稍后重试" : desc);
            finish();
            return;
        }
        mVideoPath = getIntent().getStringExtra("path");
        mCoverPath = getIntent().getStringExtra("coverpath");
        mDuration = getIntent().getIntExtra("duration", 0);
        // Besides being non-empty, the path must name an existing regular file, not a directory.
        if (TextUtils.isEmpty(mVideoPath) || !new File(mVideoPath).isFile()) {
            ToastUtil.show("视频不存在");
            finish();
            return;
        }
        mVideoView = findViewById(R.id.video_view);
        mIvCover = findViewById(R.id.iv_preview_cover);
        if (!TextUtils.isEmpty(mCoverPath)) {
            ImgLoader.display(new File(mCoverPath), mIvCover);
        }
        // Milliseconds round to whole seconds: for example, 65500 ms gives 66 s and shows "01:06".
        // A missing duration shows "00:00".
        int seconds = Math.round(mDuration / 1000f);
        ((TextView) findViewById(R.id.tv_preview_duration)).setText(
                String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
        findViewById(R.id.iv_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_preview_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag records a pause the user chose, so onResume does not restart it when
                // the activity comes back to the foreground.
                if (mVodPlayer.isPlaying()) {
                    mVodPlayer.pause();
                    mPausedByUser = true;
                } else {
                    mVodPlayer.resume();
                    mPausedByUser = false;
                }
            }
        });
        mVodPlayer = new TXVodPlayer(this);
        mVodPlayer.setPlayerView(mVideoView);
        // ADJUST_RESOLUTION fits the whole frame while keeping its aspect ratio.
        mVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mVodPlayer.setVodListener(this);
        mVodPlayer.startPlay(mVideoPath);
    }

    /**
     * 记下这段视频的信息（选封面页按它的时长取帧），再去发布页
     */
    private void publish() {
        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(mVideoPath);
        // A null info or a non-positive duration is replaced by one that carries only the intent's
        // duration.
        if (info == null || info.duration <= 0) {
            info = new TXVideoEditConstants.TXVideoInfo();
            info.duration = mDuration;
        }
        TCVideoEditerWrapper.getInstance().setTXVideoInfo(info);
        // This only pauses and leaves mPausedByUser unchanged, so returning from the publisher
        // resumes playback unless the user had paused.
        mVodPlayer.pause();
        Intent intent = new Intent(this, TCVideoPublisherActivity.class);
        intent.putExtra("path", mVideoPath);
        intent.putExtra("coverpath", mCoverPath);
        startActivity(intent);
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        switch (event) {
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                // The cover stays visible until playback begins.
                mIvCover.setVisibility(View.GONE);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                // 循环播放
                player.seek(0);
                player.resume();
                break;
            case TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND:
                // Only a toast is shown; the activity stays open.
                ToastUtil.show("视频不存在");
                break;
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVodPlayer != null && !mPausedByUser) {
            mVodPlayer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVodPlayer != null) {
            mVodPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVodPlayer != null) {
            // The listener is cleared first so no play events reach the activity during teardown.
            // stopPlay(true) also clears the last rendered frame.
            mVodPlayer.setVodListener(null);
            mVodPlayer.stopPlay(true);
        }
        if (mVideoView != null) {
            mVideoView.onDestroy();
        }
        super.onDestroy();
    }
}
