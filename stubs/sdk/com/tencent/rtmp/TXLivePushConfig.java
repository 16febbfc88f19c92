// Stand-in for Tencent LiteAV (com.tencent.rtmp.TXLivePushConfig), not loadable here (ARM-only native code).
// Encoder and network settings are taken and have no effect (there is no encoder here); the camera side is
// kept and read by TXLivePusher.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    boolean frontCamera = true;

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public void enableAEC(boolean enable) {
    }

    public void setHardwareAcceleration(int mode) {
    }

    public void setTouchFocus(boolean touchFocus) {
    }

    public void setVideoEncoderXMirror(boolean mirror) {
    }

    public void setVideoFPS(int fps) {
    }

    public void setVideoEncodeGop(int gop) {
    }

    public void enablePureAudioPush(boolean enable) {
    }

    public void setAutoAdjustBitrate(boolean enable) {
    }

    public void setAudioSampleRate(int sampleRate) {
    }

    public void setVideoBitrate(int bitrate) {
    }

    public void setAudioChannels(int channels) {
    }

    public void enableNearestIP(boolean enable) {
    }

    public void setRtmpChannelType(int type) {
    }

    public void enableHighResolutionCaptureMode(boolean enable) {
    }

    public void setVideoResolution(int resolution) {
    }

    public void setPauseImg(Bitmap bitmap) {
    }

    public void setPauseImg(int time, int fps) {
    }

    public void setPauseFlag(int flag) {
    }

    public void setHomeOrientation(int orientation) {
    }
}
