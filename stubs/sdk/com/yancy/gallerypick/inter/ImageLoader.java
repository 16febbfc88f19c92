// Stand-in for GalleryPick 1.2 (com.yancy.gallerypick), not served: only what the app calls.
package com.yancy.gallerypick.inter;

import android.app.Activity;
import android.content.Context;

import com.yancy.gallerypick.widget.GalleryImageView;

/** Loads the picture at a local path into one cell of the picker. */
public interface ImageLoader {
    void displayImage(Activity activity, Context context, String path, GalleryImageView galleryImageView, int width, int height);

    void clearMemoryCache();
}
