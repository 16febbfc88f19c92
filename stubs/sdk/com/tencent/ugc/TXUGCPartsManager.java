// Stand-in for Tencent LiteAV UGC (com.tencent.ugc.TXUGCPartsManager), not loadable here (ARM-only native code):
// the recorded parts of the current recording (their total length).
package com.tencent.ugc;

public class TXUGCPartsManager {
    private int duration;

    void addPart(int ms) {
        duration += ms;
    }

    /** Total length of the recorded parts, in milliseconds. */
    public int getDuration() {
        return duration;
    }

    public void deleteAllParts() {
        duration = 0;
    }
}
