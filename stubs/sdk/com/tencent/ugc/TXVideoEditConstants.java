// Stand-in for Tencent LiteAV UGC (com.tencent.ugc.TXVideoEditConstants), not loadable here (ARM-only native code):
// the video file information the editor reports.
package com.tencent.ugc;

public class TXVideoEditConstants {

    public static final class TXVideoInfo {
        /** Length in milliseconds. */
        public long duration;
    }
}
