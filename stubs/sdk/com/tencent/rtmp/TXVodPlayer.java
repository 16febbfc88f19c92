// Stand-in for Tencent LiteAV (com.tencent.rtmp.TXVodPlayer), not loadable here (ARM-only native code): an
// on-demand player with no decoder; see TXPlayerBase for the events it reports.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

public class TXVodPlayer extends TXPlayerBase {
    private ITXLivePlayListener playListener;
    private ITXVodPlayListener vodListener;
    private boolean autoPlay = true;

    public TXVodPlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        playListener = listener;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        vodListener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** No audio is played here. */
    public void setMute(boolean mute) {
    }

    /** Length in seconds; nothing is decoded here, so it is unknown (0). */
    public float getDuration() {
        return 0;
    }

    public int startPlay(String url) {
        return start(url, url != null && (url.startsWith("/") || url.startsWith("file://")), autoPlay);
    }

    @Override
    void deliver(int event, Bundle param) {
        if (vodListener != null) vodListener.onPlayEvent(this, event, param);
        if (playListener != null) playListener.onPlayEvent(event, param);
    }
}
