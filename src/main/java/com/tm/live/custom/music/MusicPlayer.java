/*
 * Wraps the pusher's BGM calls: play stops any current track, starts the new file and shows its
 * name in one lazily created view inside the parent; pause and resume pass straight through; and
 * close stops the track, removes the view and runs onClose.
 */
package com.tm.live.custom.music;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.rtmp.TXLivePusher;
import com.tm.live.R;
import com.tm.live.bean.LiveLrcBean;
import com.tm.live.utils.ToastUtil;

import java.io.File;

/**
 * 主播直播时的伴奏：用推流器播放本地音乐文件（混进推流），在直播间上显示正在播放的曲名和关闭按钮。
 * 关闭后从直播间移除，并执行构造时传入的 onClose
 */
public class MusicPlayer {

    private final ViewGroup mParent;
    private final TXLivePusher mPusher;
    private final Runnable mOnClose;
    private View mView;

    public MusicPlayer(ViewGroup parent, TXLivePusher pusher, Runnable onClose) {
        mParent = parent;
        mPusher = pusher;
        mOnClose = onClose;
    }

    /**
     * 播放 path 指向的音乐，之前的伴奏先停止
     */
    public void play(String path, LiveLrcBean lrcBean) {
        mPusher.stopBGM();
        // playBGM reports failure with false; a toast then shows, and no view is created or
        // renamed.
        if (!mPusher.playBGM(path)) {
            ToastUtil.show("伴奏文件不存在");
            return;
        }
        // Inflated once and reused by later play calls; close drops it, so the next play inflates
        // a new one.
        if (mView == null) {
            mView = LayoutInflater.from(mParent.getContext()).inflate(R.layout.view_live_music, mParent, false);
            mView.findViewById(R.id.btn_music_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            mParent.addView(mView);
        }
        String name = new File(path).getName();
        // Only a .mp3 suffix is stripped: song.mp3 shows as song, while song.wav stays as is.
        if (name.endsWith(".mp3")) {
            name = name.substring(0, name.length() - 4);
        }
        ((TextView) mView.findViewById(R.id.tv_music_name)).setText(name);
    }

    public void pause() {
        mPusher.pauseBGM();
    }

    public void resume() {
        mPusher.resumeBGM();
    }

    /**
     * 停止伴奏并移除显示
     */
    public void close() {
        mPusher.stopBGM();
        if (mView != null) {
            mParent.removeView(mView);
            mView = null;
        }
        // Runs on every close call, even when no view was shown.
        if (mOnClose != null) {
            mOnClose.run();
        }
    }
}
