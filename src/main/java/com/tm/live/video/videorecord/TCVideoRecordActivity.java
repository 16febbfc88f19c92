/*
 * Records a camera clip in step with a source video for type-5 duet posts. TXVodPlayer plays the
 * source while TXUGCRecord shows and records the camera. Each start, resume or pause of recording
 * also resumes or pauses the source player. mStarted separates the first start, which creates a
 * new file and rewinds the source, from a resume after pause. Progress callbacks drive the bar and
 * show the commit button once the minimum is reached; commit calls stopRecord. onRecordComplete
 * then clears all state and parts and opens the preview screen with the result.
 */
package com.tm.live.video.videorecord;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;
import com.tm.live.R;
import com.tm.live.activity.AbsActivity;
import com.tm.live.utils.L;
import com.tm.live.utils.ToastUtil;
import com.tm.live.video.common.activity.videopreview.TCVideoPreviewActivity;
import com.tm.live.video.shortvideo.view.RecordProgressView;

import java.io.File;
import java.util.List;

/**
 * 跟拍（type 5）：左边播放原视频（key_video_editer_path，时长 duration 秒），右边是摄像头，
 * 录制和原视频同步开始、暂停，最长录到原视频的长度（不超过 60 秒），完成后去预览页
 */
public class TCVideoRecordActivity extends AbsActivity implements TXRecordCommon.ITXVideoRecordListener {

    /**
     * Request code for the recording permissions; onPermissionsGranted does not check it.
     */
    private static final int REQUEST_CODE = 100;
    private static final int MAX_DURATION = 60 * 1000;
    private static final int MIN_DURATION = 5 * 1000;

    private TXUGCRecord mRecord;
    private TXRecordCommon.TXUGCSimpleConfig mConfig;
    private TXVodPlayer mSourcePlayer;
    private ComposeRecordBtn mBtnRecord;
    private RecordProgressView mProgressView;
    private View mBtnCommit;
    /**
     * 已开始一段录制（包括暂停中）
     */
    private boolean mStarted;
    /**
     * True only while frames are being captured; false before the first start and while paused.
     */
    private boolean mRecording;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_follow_record;
    }

    @Override
    protected void main() {
        String sourcePath = getIntent().getStringExtra("key_video_editer_path");
        if (TextUtils.isEmpty(sourcePath)) {
            ToastUtil.show("视频不存在");
            finish();
            return;
        }
        float sourceSeconds = getIntent().getFloatExtra("duration", 0);
        // The limit follows the source length: 12.3 s gives 12300 ms, 90 s is capped at 60000, and
        // a missing or zero duration uses 60000.
        int maxDuration = sourceSeconds > 0 ? Math.min(MAX_DURATION, Math.round(sourceSeconds * 1000)) : MAX_DURATION;
        mConfig = new TXRecordCommon.TXUGCSimpleConfig();
        mConfig.videoQuality = 2;
        mConfig.maxDuration = maxDuration;
        // The minimum never exceeds the maximum: for a 3 s source both are 3000 ms.
        mConfig.minDuration = Math.min(MIN_DURATION, maxDuration);
        mConfig.isFront = true;

        mProgressView = findViewById(R.id.record_progress_view);
        mProgressView.setMaxDuration(mConfig.maxDuration);
        mProgressView.setMinDuration(mConfig.minDuration);
        mBtnRecord = findViewById(R.id.btn_record_start);
        mBtnRecord.pauseRecord();
        mBtnCommit = findViewById(R.id.tv_follow_commit);
        findViewById(R.id.iv_follow_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while recording pauses instead of starting.
                if (mRecording) {
                    pauseRecord();
                    return;
                }
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (checkPermission(perms)) {
                    startRecord();
                } else {
                    requestPermission(getString(R.string.tip_record_video), REQUEST_CODE, perms);
                }
            }
        });
        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The commit button is only visible once the minimum is reached. The result
                // arrives later in onRecordComplete, not from this call.
                mRecord.stopRecord();
            }
        });

        mRecord = TXUGCRecord.getInstance(this);
        mRecord.setVideoRecordListener(this);
        // 原视频先准备好，停在开头，随录制一起播放
        mSourcePlayer = new TXVodPlayer(this);
        mSourcePlayer.setPlayerView((TXCloudVideoView) findViewById(R.id.vv_follow_source));
        mSourcePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        // With auto-play off, startPlay only prepares the source; playback first begins from
        // resume in startRecord.
        mSourcePlayer.setAutoPlay(false);
        mSourcePlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                // Only file-not-found and network-disconnect errors are reported; all other events
                // are ignored.
                if (event == TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND || event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                    ToastUtil.show("原视频播放失败");
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle status) {
            }
        });
        mSourcePlayer.startPlay(sourcePath);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Starts recording as soon as permission is granted, for any request code.
        startRecord();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRecord != null) {
            // The camera preview is restarted on every resume because onStop stops it. mRecord is
            // still null if main finished early for a missing path.
            mRecord.startCameraSimplePreview(mConfig, (TXCloudVideoView) findViewById(R.id.vv_follow_camera));
        }
    }

    @Override
    protected void onStop() {
        if (mRecord != null) {
            // Pauses first, so the button and source player match a paused recording before the
            // preview stops.
            pauseRecord();
            mRecord.stopCameraPreview();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mRecord != null) {
            // The listener is cleared before parts are deleted and the recorder released, so no
            // callbacks reach the destroyed activity.
            mRecord.setVideoRecordListener(null);
            mRecord.getPartsManager().deleteAllParts();
            mRecord.release();
        }
        if (mSourcePlayer != null) {
            mSourcePlayer.setVodListener(null);
            // stopPlay(true) also clears the last frame shown by the player view.
            mSourcePlayer.stopPlay(true);
        }
        super.onDestroy();
    }

    private void startRecord() {
        int code;
        if (mStarted) {
            // After a pause the same recording continues instead of starting a new file.
            code = mRecord.resumeRecord();
        } else {
            // 视频和封面同名，放在外部缓存的 video、cover 目录
            File cache = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
            File videoDir = new File(cache, "video");
            File coverDir = new File(cache, "cover");
            // mkdirs results are not checked; a failure surfaces as a non-zero code from
            // startRecord.
            videoDir.mkdirs();
            coverDir.mkdirs();
            // The video and the cover share one timestamped base name, differing only in extension
            // and directory.
            String name = getString(R.string.app_name) + "-" + System.currentTimeMillis();
            code = mRecord.startRecord(new File(videoDir, name + ".mp4").getAbsolutePath(),
                    new File(coverDir, name + ".jpg").getAbsolutePath());
            if (code == 0) {
                mStarted = true;
                // The source is rewound only when a new recording starts, so a resume continues
                // from where it paused.
                mSourcePlayer.seek(0);
            }
        }
        if (code != 0) {
            L.e("TCVideoRecordActivity", "record start failed: " + code);
            // Code -5 gets the not-authorized message; any other non-zero code is shown in the
            // generic retry message.
            ToastUtil.show(code == -5 ? "录制功能未授权，暂时无法使用" : "录制失败(" + code + ")，请稍后重试");
            return;
        }
        mRecording = true;
        mBtnRecord.startRecord();
        mSourcePlayer.resume();
    }

    private void pauseRecord() {
        // State and UI change only when the recorder accepts the pause (returns 0); otherwise
        // everything stays in the recording state.
        if (mRecording && mRecord.pauseRecord() == 0) {
            mRecording = false;
            mBtnRecord.pauseRecord();
            mSourcePlayer.pause();
        }
    }

    @Override
    public void onRecordEvent(int event, Bundle param) {
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        mProgressView.setProgress((int) milliSecond);
        // The commit button appears once recorded time reaches the minimum: with a 5000 ms minimum
        // it is hidden at 4999 and shown at 5000.
        mBtnCommit.setVisibility(milliSecond >= mConfig.minDuration ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        // Read before deleteAllParts, so it reflects the parts just recorded.
        int duration = mRecord.getPartsManager().getDuration();
        mRecord.getPartsManager().deleteAllParts();
        // Clearing mStarted makes the next tap create a fresh file rather than resume.
        mStarted = false;
        mRecording = false;
        mBtnRecord.pauseRecord();
        mSourcePlayer.pause();
        mProgressView.setProgress(0);
        mBtnCommit.setVisibility(View.GONE);
        if (result == null) {
            return;
        }
        // A negative code is treated as failure; zero or positive codes go to the preview with
        // their message.
        if (result.retCode < 0) {
            ToastUtil.show(result.retCode + "录制失败，请稍后重试");
            return;
        }
        Intent intent = new Intent(this, TCVideoPreviewActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("result", result.retCode);
        intent.putExtra("descmsg", result.descMsg);
        intent.putExtra("path", result.videoPath);
        intent.putExtra("coverpath", result.coverPath);
        // Passed as whole milliseconds, unlike the float-seconds duration this screen receives.
        intent.putExtra("duration", duration);
        startActivity(intent);
    }
}
