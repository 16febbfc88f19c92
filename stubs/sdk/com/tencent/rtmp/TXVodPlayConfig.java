// Stand-in for Tencent LiteAV (com.tencent.rtmp.TXVodPlayConfig), not loadable here (ARM-only native code).
// Cache settings are taken and have no effect: there is no decoder or cache here.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    public void setCacheFolderPath(String path) {
    }

    public void setMaxCacheItems(int count) {
    }
}
