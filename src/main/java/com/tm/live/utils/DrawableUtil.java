/*
 * Builds rectangular GradientDrawable backgrounds with a fill color and per-corner radii, and
 * optionally a 1dp border. The one-color form gives square corners.
 */
package com.tm.live.utils;

import android.graphics.drawable.GradientDrawable;

public class DrawableUtil {

    /**
     * Only the static factories are meant to be used; constructing an instance, even by
     * reflection, throws.
     */
    private DrawableUtil() {
        throw new UnsupportedOperationException("The class " + getClass().getSimpleName() + " can not be instantiated!");
    }

    /**
     * 创建圆角的drawabl
     */
    public static GradientDrawable createRectangleDrawable(int color,
                                                           float leftTop,
                                                           float rightTop,
                                                           float leftBottom,
                                                           float rightBottom) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable takes eight values as x/y radius pairs, clockwise from top-left, so
        // bottom-right comes before bottom-left even though the parameters list leftBottom first.
        gradientDrawable.setCornerRadii(new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom});
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    /**
     * 创建圆角的drawabl
     */
    public static GradientDrawable createRectangleDrawable(int strokeColor,
                                                           int color,
                                                           float leftTop,
                                                           float rightTop,
                                                           float leftBottom,
                                                           float rightBottom) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom});
        // The border width is 1dp converted to pixels, e.g. 2.75 + 0.5 truncated to 3 pixels at
        // density 2.75.
        gradientDrawable.setStroke(DpUtil.dp2px(1) /*边框宽度*/, strokeColor/*边框颜色*/);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    public static GradientDrawable createRectangleDrawable(int color) {
        // All radii zero gives sharp corners and no border.
        return createRectangleDrawable(color, 0, 0, 0, 0);
    }
}
