// Stand-in for Tencent LiteAV players (com.tencent.rtmp), not loadable here (ARM-only native code): the part
// TXLivePlayer and TXVodPlayer share. There is no decoder, so a started stream reports what a player reports
// once its first frame is shown (first I-frame, play begin) and then plays on until stopped; a local file that
// does not exist reports PLAY_ERR_FILE_NOT_FOUND. Events are posted on the main looper; an event from a stream
// that was stopped or restarted meanwhile is dropped.
package com.tencent.rtmp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;

public abstract class TXPlayerBase {
    TXPlayerBase() {
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private int session;
    private boolean started;
    private boolean playing;
    private boolean begun;

    abstract void deliver(int event, Bundle param);

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    /** Starts a stream; with autoPlay off it stops at "prepared" and waits for resume(). */
    int start(String url, boolean local, boolean autoPlay) {
        if (url == null || url.isEmpty()) return -1;
        stopPlay(true);
        started = true;
        if (local && !new File(url.startsWith("file://") ? url.substring(7) : url).isFile()) {
            post(TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND, "文件不存在");
            started = false;
            return 0;
        }
        if (autoPlay) resume(); else post(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, "");
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        if (!started || playing) return;
        playing = true;
        if (!begun) {
            begun = true;
            post(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, "");
            post(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "");
        }
    }

    /** Seeking needs no work: nothing is decoded. */
    public void seek(int seconds) {
    }

    public int stopPlay(boolean clearLastFrame) {
        session++;
        started = false;
        playing = false;
        begun = false;
        return 0;
    }

    private void post(final int event, String msg) {
        final int s = session;
        final Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_MSG, msg);
        main.post(() -> {
            if (s == session) deliver(event, param);
        });
    }
}
