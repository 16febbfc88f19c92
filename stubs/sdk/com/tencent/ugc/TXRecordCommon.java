// Stand-in for Tencent LiteAV UGC (com.tencent.ugc.TXRecordCommon), not loadable here (ARM-only native code):
// the recorder's config, result and listener types.
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {
    public static final int RECORD_RESULT_OK = 0;
    public static final int RECORD_RESULT_OK_LESS_THAN_MINDURATION = 1;
    public static final int RECORD_RESULT_OK_REACHED_MAXDURATION = 2;

    public static final class TXUGCSimpleConfig {
        public int videoQuality;
        public int minDuration = 5000;
        public int maxDuration = 60000;
        public boolean isFront = true;
    }

    public static final class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }
}
