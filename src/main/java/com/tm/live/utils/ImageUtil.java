/*
 * Places a drawable resource beside a TextView's text, on the side chosen by the TOP, BOTOOM,
 * RIGHT or LEFT constants, and can set the text as well. The drawable is shown either at its
 * natural size or scaled to a width derived from a dp size, keeping its aspect ratio. The class
 * also holds a dp-to-pixel helper.
 */
package com.tm.live.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.AppContext;

public class ImageUtil {

    public static void bind(String imageUrl, ImageView imageView, Context context) {
        //todo 图片加载
    }

    /**
     * The view with this id is cast to TextView, so it must exist in the activity's current layout
     * and actually be a TextView.
     */
    public static void drawTextViewAndSetText(Activity acitity, int id, int resId, int orientation, String text, int fixedSize) {
        TextView btn = (TextView) acitity.findViewById(id);
        ImageUtil.drawTextView(btn, resId, orientation, fixedSize);
        btn.setText(text);
    }


    /**
     * Default dp size used when the boolean variant is asked to scale; 50 gives a 16dp-wide image.
     */
    public static int InteagerfixedSize = 50;// 以后只要改这个吧

    /**
     * @param textView
     * @param left_top_right_bottom 0 上, 1 下, 2 右, 3 左
     * @param dip                   核心就这个参数 自己SHOW清楚了
     */
    public static void drawTextView(TextView textView, int resId, int left_top_right_bottom, boolean dip) {// 第三个参数
        // Resource id 0 means no image: every compound drawable on the view is cleared, not just
        // the one side.
        if (resId == 0) {
            textView.setCompoundDrawables(null, null, null, null);
            return;
        }
        // This is the gap between the image and the text, in pixels.
        textView.setCompoundDrawablePadding(5);
        Drawable img_one = textView.getContext().getResources().getDrawable(resId);
        if (dip) {
            drawableSetBound(img_one, InteagerfixedSize);
        } else {
            img_one.setBounds(0, 0, img_one.getMinimumWidth(), img_one.getMinimumHeight());
        }
        // A side value outside 0 to 3 leaves the existing compound drawables unchanged, while the
        // padding is still applied.
        if (left_top_right_bottom == ImageUtil.TOP) {
            textView.setCompoundDrawables(null, img_one, null, null);
        } else if (left_top_right_bottom == ImageUtil.RIGHT) {
            textView.setCompoundDrawables(null, null, img_one, null);
        } else if (left_top_right_bottom == ImageUtil.BOTOOM) {
            textView.setCompoundDrawables(null, null, null, img_one);
        } else if (left_top_right_bottom == ImageUtil.LEFT) {
            textView.setCompoundDrawables(img_one, null, null, null);
        }
    }

    /**
     * 图片统一参数 因为默认是这样的也 现在让一个放大但是又不变形的
     *
     * @param directionCondition
     * @param fixedSize
     */
    private static void drawableSetBound(Drawable directionCondition, int fixedSize) {
        // The width comes from fixedSize/3 in whole dp, and the height keeps the intrinsic ratio.
        // For example, fixedSize 50 gives 16dp, which is 32px at density 2, so a 40x20 drawable
        // gets bounds of 32x16.
        int height = ImageUtil.dip2px(fixedSize / 3);
        double num = directionCondition.getIntrinsicWidth();
        double colum = height * (directionCondition.getIntrinsicHeight() / num);
        directionCondition.setBounds(0, 0, height, (int) colum);// 修改高度
    }

    public static int dip2px(float dpValue) {
        // Density is read on each call, and adding 0.5 rounds positive values to the nearest
        // pixel.
        float scale = AppContext.sInstance.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Unlike the boolean form, this one always scales the drawable to fixedSize.
     */
    public static void drawTextView(TextView textView, int resId,
                                    int left_top_right_bottom, int fixedSize) {// 第三个参数
        if (resId == 0) {
            textView.setCompoundDrawables(null, null, null, null);
            return;
        }
        textView.setCompoundDrawablePadding(5);
        Drawable img_one = textView.getContext().getResources()
                .getDrawable(resId);
        drawableSetBound(img_one, fixedSize);
        if (left_top_right_bottom == TOP) {
            textView.setCompoundDrawables(null, img_one, null, null);
        } else if (left_top_right_bottom == RIGHT) {
            textView.setCompoundDrawables(null, null, img_one, null);
        } else if (left_top_right_bottom == BOTOOM) {
            textView.setCompoundDrawables(null, null, null, img_one);
        } else if (left_top_right_bottom == LEFT) {
            textView.setCompoundDrawables(img_one, null, null, null);
        }
    }

    /**
     * @param textView
     * @param left_top_right_bottom 0 上, 1 下, 2 右, 3 左
     * @param dip                   核心就这个参数 自己SHOW清楚了
     */
    public static void drawTextViewAndSetText(TextView textView, int resId, int left_top_right_bottom, String text, boolean dip) {
        drawTextView(textView, resId, left_top_right_bottom, dip);
        textView.setText(text);
    }

    public static void drawTextViewAndSetText(TextView textView, int resId, int left_top_right_bottom, String text, int fixedSize) {
        drawTextView(textView, resId, left_top_right_bottom, fixedSize);
        textView.setText(text);
    }

    public static final int TOP = 0;
    public static final int BOTOOM = 1;
    public static final int RIGHT = 2;
    public static final int LEFT = 3;

}
