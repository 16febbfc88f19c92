// Stand-in for Tencent LiteAV (com.tencent.rtmp), not loadable here (ARM-only native code): play event callback.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
