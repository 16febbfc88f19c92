// Stand-in for GalleryPick 1.2 (com.yancy.gallerypick), not served: only what the app calls.
package com.yancy.gallerypick.widget;

import android.content.Context;
import android.widget.ImageView;

/** The square picture cell of the picker grid. */
public class GalleryImageView extends ImageView {
    public GalleryImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
