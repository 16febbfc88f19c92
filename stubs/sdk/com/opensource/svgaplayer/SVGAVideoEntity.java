// Stand-in for SVGAPlayer 2.x (com.opensource.svgaplayer), not served: only what the app calls.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;

/** A parsed animation: its canvas size, frame rate and count, pictures, and per-sprite frames. */
public class SVGAVideoEntity {
    final float width, height;
    final int fps, frames;
    final Map<String, Bitmap> images;
    final List<Sprite> sprites;

    SVGAVideoEntity(float width, float height, int fps, int frames, Map<String, Bitmap> images, List<Sprite> sprites) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frames = frames;
        this.images = images;
        this.sprites = sprites;
    }

    /** One picture and, for each frame, its alpha, box and transform (a b c d tx ty). */
    static class Sprite {
        String imageKey;
        float[][] frames; // alpha, x, y, w, h, a, b, c, d, tx, ty
    }
}
