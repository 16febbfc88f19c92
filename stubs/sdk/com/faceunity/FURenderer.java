// Stand-in for FaceUnity Nama (com.faceunity.FURenderer), not served (its face tracker is native code): a beauty
// renderer that passes frames through: the levels the beauty panel sets have no effect, onDrawFrame returns the
// input texture, and reports "no face tracked" (0) to the tracking listener on the first frame.
package com.faceunity;

import android.content.Context;

import com.faceunity.entity.Effect;

public class FURenderer implements OnFUControlListener {
    public interface OnTrackingStatusChangedListener {
        void onTrackingStatusChanged(int status);
    }

    private final OnTrackingStatusChangedListener trackingListener;
    private int trackingStatus = -1;

    private FURenderer(Builder builder) {
        trackingListener = builder.trackingListener;
    }

    public void onSurfaceCreated() {
        trackingStatus = -1;
    }

    public int onDrawFrame(int textureId, int width, int height) {
        if (trackingStatus != 0) {
            trackingStatus = 0;
            if (trackingListener != null) trackingListener.onTrackingStatusChanged(0);
        }
        return textureId;
    }

    public void onSurfaceDestroyed() {
    }

    @Override
    public void onBlurLevelSelected(float level) {
    }

    @Override
    public void onColorLevelSelected(float level) {
    }

    @Override
    public void onRedLevelSelected(float level) {
    }

    public static class Builder {
        private OnTrackingStatusChangedListener trackingListener;

        public Builder(Context context) {
        }

        public Builder inputTextureType(int type) {
            return this;
        }

        public Builder createEGLContext(boolean create) {
            return this;
        }

        public Builder needReadBackImage(boolean readBack) {
            return this;
        }

        public Builder setNeedFaceBeauty(boolean need) {
            return this;
        }

        public Builder setOnTrackingStatusChangedListener(OnTrackingStatusChangedListener listener) {
            trackingListener = listener;
            return this;
        }

        public Builder defaultEffect(Effect effect) {
            return this;
        }

        public FURenderer build() {
            return new FURenderer(this);
        }
    }
}
