/*
 * Bridges a beauty-settings panel to a live-stream pusher. The constructor inflates the panel into
 * a full-width bottom popup and registers itself as the panel's change listener. show() opens that
 * popup over the given parent, and each change callback forwards the matching value from the
 * panel's parameter object to the pusher. The pusher is held by reference and may be null, in
 * which case every change is ignored.
 */
package com.tm.live.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tencent.rtmp.TXLivePusher;
import com.tm.live.AppContext;
import com.tm.live.R;
import com.tm.live.video.common.widget.BeautySettingPannel;

/**
 * 美颜设置面板
 */

public class LiveBeautyView implements BeautySettingPannel.IOnBeautyParamsChangeListener {
    private TXLivePusher mLivePusher;
    private PopupWindow mPopupWindow;
    private ViewGroup mParent;

    /**
     * Inflates the layout with the application context and no parent, so the panel does not depend
     * on the caller's context. The popup is created focusable, so it takes key and touch focus
     * while shown.
     */
    public LiveBeautyView(ViewGroup parent, TXLivePusher livePusher) {
        mParent = parent;
        mLivePusher = livePusher;
        View v = LayoutInflater.from(AppContext.sInstance).inflate(R.layout.fragment_live_beauty, null, false);
        BeautySettingPannel beautySettingPannel = (BeautySettingPannel) v.findViewById(R.id.beauty);
        beautySettingPannel.setBeautyParamsChangeListener(this);
        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // An empty ColorDrawable gives the popup a transparent background; on older Android
        // releases a PopupWindow with no background does not close on an outside touch or on the
        // back key.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setAnimationStyle(R.style.bottomToTopAnim);
    }

    /**
     * The parent must already be attached to a window; the popup is anchored to the bottom edge
     * with zero offset and uses the bottom-to-top animation set in the constructor.
     */
    public void show() {
        mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onBeautyParamsChange(BeautySettingPannel.BeautyParams beautyParams, int key) {
        // The key tells which control changed, and each case reads only the field that control
        // affects. Keys 1, 2, 9 and 10 all reapply the whole beauty filter, passing the style and
        // the three levels together because the pusher sets them in one call. Unknown keys fall to
        // default and do nothing.
        switch (key) {
            case 0://曝光
                if (mLivePusher != null) {
                    mLivePusher.setExposureCompensation(beautyParams.mExposure);
                }
                break;
            case 1://美颜
                if (mLivePusher != null) {
                    mLivePusher.setBeautyFilter(beautyParams.mBeautyStyle, beautyParams.mBeautyLevel, beautyParams.mWhiteLevel, beautyParams.mRuddyLevel);
                }
                break;
            case 2:
                if (mLivePusher != null) {
                    mLivePusher.setBeautyFilter(beautyParams.mBeautyStyle, beautyParams.mBeautyLevel, beautyParams.mWhiteLevel, beautyParams.mRuddyLevel);
                }
                break;
            case 3://瘦脸
                if (mLivePusher != null) {
                    mLivePusher.setFaceSlimLevel(beautyParams.mFaceSlimLevel);
                }
                break;
            case 4://大眼
                if (mLivePusher != null) {
                    mLivePusher.setEyeScaleLevel(beautyParams.mBigEyeLevel);
                }
                break;
            case 5:
                if (mLivePusher != null) {
                    mLivePusher.setFilter(beautyParams.mFilterBmp);
                }
                break;
            case 6:
                if (mLivePusher != null) {
                    // The mix level is scaled down by ten, so a level of 5 becomes a ratio of 0.5f
                    // and a level of 10 becomes 1.0f.
                    mLivePusher.setSpecialRatio(beautyParams.mFilterMixLevel / 10.0f);
                }
                break;
            case 7:
                if (mLivePusher != null) {
                    mLivePusher.setMotionTmpl(beautyParams.mMotionTmplPath);
                }
                break;
            case 8:
                if (mLivePusher != null) {
                    mLivePusher.setGreenScreenFile(beautyParams.mGreenFile);
                }
                break;
            case 9:
                if (mLivePusher != null) {
                    mLivePusher.setBeautyFilter(beautyParams.mBeautyStyle, beautyParams.mBeautyLevel, beautyParams.mWhiteLevel, beautyParams.mRuddyLevel);
                }
                break;
            case 10:
                if (mLivePusher != null) {
                    mLivePusher.setBeautyFilter(beautyParams.mBeautyStyle, beautyParams.mBeautyLevel, beautyParams.mWhiteLevel, beautyParams.mRuddyLevel);
                }
                break;
            case 11:
                if (mLivePusher != null) {
                    mLivePusher.setNoseSlimLevel(beautyParams.mNoseScaleLevel);
                }
                break;
            case 12:
                if (mLivePusher != null) {
                    mLivePusher.setChinLevel(beautyParams.mChinSlimLevel);
                }
                break;
            case 13:
                if (mLivePusher != null) {
                    mLivePusher.setFaceVLevel(beautyParams.mFaceVLevel);
                }
                break;
            case 14:
                if (mLivePusher != null) {
                    mLivePusher.setFaceShortLevel(beautyParams.mFaceShortLevel);
                }
                break;
            default:
                break;
        }
    }
}
