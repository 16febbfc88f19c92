// Stand-in for FaceUnity Nama (com.faceunity.OnFUControlListener), not served: what the beauty panel
// (ui.BeautyControlView) tells the renderer. Levels run from 0 to 1.
package com.faceunity;

public interface OnFUControlListener {
    void onBlurLevelSelected(float level);

    void onColorLevelSelected(float level);

    void onRedLevelSelected(float level);
}
