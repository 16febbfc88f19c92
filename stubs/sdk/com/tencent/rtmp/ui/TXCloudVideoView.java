// Stand-in for Tencent LiteAV (com.tencent.rtmp.ui.TXCloudVideoView), not loadable here (ARM-only native code):
// the video surface of pushers and players. There is no decoder or camera here, so it draws nothing but its
// own background.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void stop(boolean clearLastFrame) {
    }
}
