/*
 * Builds, in code, a vertical panel with one labelled slider row per beauty setting and keeps all
 * their values in one BeautyParams. The constructor sets starting levels and then adds the rows.
 * Each row's SeekBar listener writes its progress into the matching field and passes that same
 * BeautyParams object, together with the changed key, to the listener set through
 * setBeautyParamsChangeListener. Only five BeautyParams fields are written here; the others keep
 * Java defaults.
 */
package com.tm.live.video.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 美颜设置面板：美颜、美白、红润、瘦脸、大眼五个滑杆（0~9），
 * 拖动时把当前参数和改动的项（BEAUTYPARAM_*）交给 IOnBeautyParamsChangeListener
 */
public class BeautySettingPannel extends LinearLayout {

    /**
     * These keys are passed to the listener as its key argument and are not a continuous range:
     * ruddy is 10.
     */
    public static final int BEAUTYPARAM_BEAUTY = 1;
    public static final int BEAUTYPARAM_WHITE = 2;
    public static final int BEAUTYPARAM_FACE_LIFT = 3;
    public static final int BEAUTYPARAM_BIG_EYE = 4;
    public static final int BEAUTYPARAM_RUDDY = 10;

    public interface IOnBeautyParamsChangeListener {
        /**
         * beautyParams is the panel's own instance, passed as the same object on every call, so a
         * listener that keeps it also sees later changes.
         */
        void onBeautyParamsChange(BeautyParams beautyParams, int key);
    }

    /**
     * 推流器的美颜参数
     */
    public static class BeautyParams {
        /**
         * Plain public fields, changed in place rather than replaced.
         */
        public float mExposure;
        public int mBeautyStyle;
        public int mBeautyLevel;
        public int mWhiteLevel;
        public int mRuddyLevel;
        public int mFaceSlimLevel;
        public int mBigEyeLevel;
        public Bitmap mFilterBmp;
        public int mFilterMixLevel;
        public String mMotionTmplPath;
        public String mGreenFile;
        public int mNoseScaleLevel;
        public int mChinSlimLevel;
        public int mFaceVLevel;
        public int mFaceShortLevel;
    }

    /**
     * The one instance every slider writes into and every listener call receives.
     */
    private final BeautyParams mParams = new BeautyParams();
    private IOnBeautyParamsChangeListener mListener;

    public BeautySettingPannel(Context context) {
        this(context, null);
    }

    public BeautySettingPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 0xcc000000 is black with alpha 0xcc (204 of 255), about 80% opaque.
        setBackgroundColor(0xcc000000);
        // Levels are set before addItem so the sliders open at 5, 3 and 2; face slim and big eye
        // open at 0, matching their defaults.
        mParams.mBeautyLevel = 5;
        mParams.mWhiteLevel = 3;
        mParams.mRuddyLevel = 2;
        addItem("美颜", BEAUTYPARAM_BEAUTY, mParams.mBeautyLevel);
        addItem("美白", BEAUTYPARAM_WHITE, mParams.mWhiteLevel);
        addItem("红润", BEAUTYPARAM_RUDDY, mParams.mRuddyLevel);
        addItem("瘦脸", BEAUTYPARAM_FACE_LIFT, 0);
        addItem("大眼", BEAUTYPARAM_BIG_EYE, 0);
    }

    public void setBeautyParamsChangeListener(IOnBeautyParamsChangeListener listener) {
        mListener = listener;
    }

    private void addItem(String name, final int key, int level) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // This is 10 dp in pixels: at density 3.0 it gives 30 px at the sides and 15 px at the top
        // and bottom.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        TextView label = new TextView(getContext());
        label.setText(name);
        label.setTextColor(0xffffffff);
        row.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        SeekBar seekBar = new SeekBar(getContext());
        // A max of 9 gives levels 0 to 9.
        seekBar.setMax(9);
        // The starting progress is set before the listener is attached, so it does not call the
        // listener.
        seekBar.setProgress(level);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for programmatic changes alike, since fromUser is not
                // checked; an unknown key changes no field but still notifies.
                switch (key) {
                    case BEAUTYPARAM_BEAUTY:
                        mParams.mBeautyLevel = progress;
                        break;
                    case BEAUTYPARAM_WHITE:
                        mParams.mWhiteLevel = progress;
                        break;
                    case BEAUTYPARAM_RUDDY:
                        mParams.mRuddyLevel = progress;
                        break;
                    case BEAUTYPARAM_FACE_LIFT:
                        mParams.mFaceSlimLevel = progress;
                        break;
                    case BEAUTYPARAM_BIG_EYE:
                        mParams.mBigEyeLevel = progress;
                        break;
                }
                // The value is recorded even when no listener is set yet.
                if (mListener != null) {
                    mListener.onBeautyParamsChange(mParams, key);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Zero width with weight 1 makes the slider take all the row space left after the label.
        row.addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
