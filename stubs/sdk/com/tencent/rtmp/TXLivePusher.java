// Stand-in for Tencent LiteAV (com.tencent.rtmp.TXLivePusher), not loadable here (ARM-only native code): a camera
// pusher with no camera, encoder or RTMP link. startPusher reports connect and push begin, and once the preview
// runs too, first frame available; with no camera permission the preview reports PUSH_ERR_OPEN_CAMERA_FAIL, as
// on a phone. Events are posted on the main looper; events of a push stopped meanwhile are dropped. No camera
// textures exist, so the video process listener is never called; beauty and BGM settings have no effect.
package com.tencent.rtmp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height);

        void onDetectFacePoints(float[] points);

        void onTextureDestoryed();
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private int session;
    private boolean pushing;
    private boolean previewing;
    private boolean cameraOpen;
    private boolean firstFrameSent;
    private boolean frontCamera = true;

    public TXLivePusher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
    }

    public void setConfig(TXLivePushConfig config) {
        frontCamera = config.frontCamera;
    }

    public int startPusher(String url) {
        if (url == null || url.isEmpty()) return -1;
        session++;
        pushing = true;
        firstFrameSent = false;
        post(TXLiveConstants.PUSH_EVT_CONNECT_SUCC, "已经连接推流服务器");
        post(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, "已经与服务器握手完毕,开始推流");
        postFirstFrame();
        return 0;
    }

    public void stopPusher() {
        session++;
        pushing = false;
        firstFrameSent = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public void startCameraPreview(TXCloudVideoView view) {
        if (context.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            main.post(() -> deliver(TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL, "打开摄像头失败"));
            return;
        }
        previewing = true;
        main.post(() -> {
            if (!previewing || cameraOpen) return;
            cameraOpen = true;
            deliver(TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC, "打开摄像头成功");
            postFirstFrame();
        });
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewing = false;
        cameraOpen = false;
    }

    public void startScreenCapture() {
    }

    public void stopScreenCapture() {
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean setMirror(boolean mirror) {
        return true;
    }

    /** The front camera has no flash. */
    public boolean turnOnFlashLight(boolean on) {
        return cameraOpen && !frontCamera;
    }

    public void setRenderRotation(int rotation) {
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        return true;
    }

    public void setExposureCompensation(float value) {
    }

    public void setFaceSlimLevel(int level) {
    }

    public void setEyeScaleLevel(int level) {
    }

    public void setNoseSlimLevel(int level) {
    }

    public void setChinLevel(int level) {
    }

    public void setFaceVLevel(int level) {
    }

    public void setFaceShortLevel(int level) {
    }

    public void setFilter(Bitmap bitmap) {
    }

    public void setSpecialRatio(float ratio) {
    }

    public void setMotionTmpl(String path) {
    }

    public boolean setGreenScreenFile(String path) {
        return false;
    }

    /** Starts the background music of a local file: false when there is no such file. */
    public boolean playBGM(String path) {
        return path != null && new java.io.File(path).isFile();
    }

    public boolean pauseBGM() {
        return true;
    }

    public boolean resumeBGM() {
        return true;
    }

    public boolean stopBGM() {
        return true;
    }

    private void postFirstFrame() {
        final int s = session;
        main.post(() -> {
            if (s == session && pushing && cameraOpen && !firstFrameSent) {
                firstFrameSent = true;
                deliver(TXLiveConstants.PUSH_EVT_FIRST_FRAME_AVAILABLE, "首帧画面采集完成");
            }
        });
    }

    private void post(final int event, final String msg) {
        final int s = session;
        main.post(() -> {
            if (s == session) deliver(event, msg);
        });
    }

    private void deliver(int event, String msg) {
        if (listener == null) return;
        Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_MSG, msg);
        listener.onPushEvent(event, param);
    }
}
