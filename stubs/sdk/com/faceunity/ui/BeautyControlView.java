// Stand-in for FaceUnity Nama's beauty panel (com.faceunity.ui.BeautyControlView), not served: a panel of three
// sliders (磨皮, 美白, 红润) that report their level (0 to 1) to the OnFUControlListener. openFirstPanel shows the
// sliders, animCloseTop hides them.
package com.faceunity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.faceunity.OnFUControlListener;

public class BeautyControlView extends LinearLayout {
    private final LinearLayout panel;
    private final SeekBar blur;
    private final SeekBar color;
    private final SeekBar red;
    private OnFUControlListener listener;

    public BeautyControlView(Context context) {
        this(context, null);
    }

    public BeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        panel = new LinearLayout(context);
        panel.setOrientation(VERTICAL);
        panel.setVisibility(GONE);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        blur = slider("磨皮", 70);
        color = slider("美白", 30);
        red = slider("红润", 30);
    }

    public void setOnFUControlListener(OnFUControlListener listener) {
        this.listener = listener;
        report(blur);
        report(color);
        report(red);
    }

    public void openFirstPanel() {
        panel.setVisibility(VISIBLE);
    }

    public void animCloseTop() {
        panel.setVisibility(GONE);
    }

    private SeekBar slider(String label, int progress) {
        TextView text = new TextView(getContext());
        text.setText(label);
        panel.addView(text);
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(100);
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                report(seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        panel.addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    private void report(SeekBar bar) {
        if (listener == null) return;
        float level = bar.getProgress() / 100f;
        if (bar == blur) listener.onBlurLevelSelected(level);
        else if (bar == color) listener.onColorLevelSelected(level);
        else listener.onRedLevelSelected(level);
    }
}
