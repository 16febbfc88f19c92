/*
 * Loads an image into itself through Glide, cropped to a circle with a colored ring whose color
 * depends on the member flag.
 */
package com.tm.live.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.tm.live.transform.CircleBorderInternalTransform;

/**
 * 圆形头像，会员用金色描边，非会员用白色描边
 */
public class VipHeadView extends AppCompatImageView {

    /**
     * Both colors are opaque ARGB values with alpha FF.
     */
    private static final int COLOR_VIP = 0xFFF5C46B;
    private static final int COLOR_NORMAL = 0xFFFFFFFF;

    public VipHeadView(Context context) {
        this(context, null);
    }

    public VipHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadHead(String url, boolean isVip) {
        // Converts 2 dp to pixels; a density of 3.0 gives a 6 px ring.
        float border = 2 * getResources().getDisplayMetrics().density;
        Glide.with(getContext())
                .load(url)
                .bitmapTransform(new CircleBorderInternalTransform(getContext(), isVip ? COLOR_VIP : COLOR_NORMAL, border))
                .into(this);
    }
}
