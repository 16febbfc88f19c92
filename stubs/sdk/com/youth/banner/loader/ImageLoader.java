// Stand-in for Banner 1.4 (com.youth.banner), not served: only what the app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Makes each banner page's ImageView and loads one item (whatever was given to setImages) into it. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
