// Stand-in for Tencent LiteAV UGC (com.tencent.ugc.TXVideoInfoReader), not loadable here (ARM-only native code):
// the app only obtains the instance.
package com.tencent.ugc;

public class TXVideoInfoReader {
    private static final TXVideoInfoReader INSTANCE = new TXVideoInfoReader();

    public static TXVideoInfoReader getInstance() {
        return INSTANCE;
    }
}
