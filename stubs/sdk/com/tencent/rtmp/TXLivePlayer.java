// Stand-in for Tencent LiteAV (com.tencent.rtmp.TXLivePlayer), not loadable here (ARM-only native code): a live
// or file player with no decoder; see TXPlayerBase for the events it reports.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

public class TXLivePlayer extends TXPlayerBase {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

    private ITXLivePlayListener listener;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public int startPlay(String url, int type) {
        return start(url, type == PLAY_TYPE_LOCAL_VIDEO, true);
    }

    @Override
    void deliver(int event, Bundle param) {
        if (listener != null) listener.onPlayEvent(event, param);
    }
}
