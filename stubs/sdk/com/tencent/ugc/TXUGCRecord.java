// Stand-in for Tencent LiteAV UGC (com.tencent.ugc.TXUGCRecord), not loadable here (ARM-only native code): a
// short-video recorder with no camera or encoder. startRecord answers -5, the SDK's answer when no licence was
// set (the app sets none). Past that check, recording time runs on the clock while the preview is on and
// recording is not paused; progress is reported every 100 ms on the main looper, and recording stops by itself
// at the config's maxDuration. stopRecord writes the cover (a black JPEG) and the video (an MP4 header with no
// tracks: nothing was filmed) to the paths given to startRecord and reports onRecordComplete.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.FileOutputStream;
import java.io.IOException;

public class TXUGCRecord {
    /** No licence was set. */
    private static final boolean LICENCED = false;

    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height);

        void onDetectFacePoints(float[] points);

        void onTextureDestroyed();
    }

    /** An ISO-BMFF file type box: an MP4 file with no tracks. */
    private static final byte[] EMPTY_MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '2'};

    private static TXUGCRecord instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager parts = new TXUGCPartsManager();
    private final Runnable tick = this::tick;
    private TXRecordCommon.ITXVideoRecordListener listener;
    private TXRecordCommon.TXUGCSimpleConfig config = new TXRecordCommon.TXUGCSimpleConfig();
    private boolean previewing;
    private String videoPath;
    private String coverPath;
    private long partStart = -1;

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) instance = new TXUGCRecord();
        return instance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
    }

    public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        this.config = config;
        previewing = true;
        return 0;
    }

    public void stopCameraPreview() {
        pauseRecord();
        previewing = false;
    }

    public boolean switchCamera(boolean front) {
        config.isFront = front;
        return true;
    }

    /** The front camera has no flash. */
    public boolean toggleTorch(boolean on) {
        return previewing && !config.isFront;
    }

    public TXUGCPartsManager getPartsManager() {
        return parts;
    }

    /**
     * The SDK checks its licence first, set through TXUGCBase.setLicence, which the app never calls: so
     * it refuses with -5, as the SDK does without a licence.
     */
    public int startRecord(String videoPath, String coverPath) {
        if (!LICENCED) return -5;
        if (this.videoPath != null) return -1;
        if (!previewing) return -2;
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        parts.deleteAllParts();
        return resumeRecord();
    }

    public int pauseRecord() {
        if (partStart < 0) return -1;
        parts.addPart((int) (SystemClock.uptimeMillis() - partStart));
        partStart = -1;
        main.removeCallbacks(tick);
        return 0;
    }

    public int resumeRecord() {
        if (videoPath == null || partStart >= 0) return -1;
        if (!previewing) return -2;
        partStart = SystemClock.uptimeMillis();
        main.postDelayed(tick, 100);
        return 0;
    }

    public int stopRecord() {
        if (videoPath == null) return -1;
        pauseRecord();
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = videoPath;
        result.coverPath = coverPath;
        videoPath = null;
        coverPath = null;
        int duration = parts.getDuration();
        try {
            write(result.videoPath, EMPTY_MP4);
            Bitmap cover = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(result.coverPath)) {
                cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            result.retCode = duration < config.minDuration ? TXRecordCommon.RECORD_RESULT_OK_LESS_THAN_MINDURATION
                    : duration >= config.maxDuration ? TXRecordCommon.RECORD_RESULT_OK_REACHED_MAXDURATION
                    : TXRecordCommon.RECORD_RESULT_OK;
            result.descMsg = "";
        } catch (IOException e) {
            result.retCode = -1;
            result.descMsg = e.toString();
        }
        main.post(() -> {
            if (listener != null) listener.onRecordComplete(result);
        });
        return 0;
    }

    /** Drops an unfinished recording without writing it. */
    public void release() {
        pauseRecord();
        videoPath = null;
        coverPath = null;
        previewing = false;
        listener = null;
    }

    private void tick() {
        long ms = parts.getDuration() + SystemClock.uptimeMillis() - partStart;
        if (listener != null) listener.onRecordProgress(ms);
        if (ms >= config.maxDuration) stopRecord();
        else if (partStart >= 0) main.postDelayed(tick, 100);
    }

    private static void write(String path, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }
}
