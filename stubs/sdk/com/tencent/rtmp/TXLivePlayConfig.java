// Stand-in for Tencent LiteAV (com.tencent.rtmp.TXLivePlayConfig), not loadable here (ARM-only native code).
// Cache and network settings are taken and have no effect: there is no decoder here.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    public void enableAEC(boolean enable) {
    }

    public void setEnableNearestIP(boolean enable) {
    }

    public void setCacheFolderPath(String path) {
    }

    public void setAutoAdjustCacheTime(boolean enable) {
    }

    public void setCacheTime(float seconds) {
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
    }
}
