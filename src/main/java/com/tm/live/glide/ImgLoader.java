/*
 * Static helpers that load images from URLs, resource ids or files into ImageViews through Glide,
 * each one building a request with its own caching, animation and transformation settings. Every
 * method goes through the one shared RequestManager made in the static initializer, and the circle
 * and blur transformations are shared static instances reused across calls. AppContext.sInstance
 * must already be set when ImgLoader is first used, because the static initializer and the
 * transformation fields read it when the class loads. Results reach either the ImageView directly,
 * a custom target, or a BitmapCallback.
 */
package com.tm.live.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.tm.live.AppContext;
import com.tm.live.utils.DpUtil;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;

@SuppressWarnings({"Convert2Lambda", "ConstantConditions"})
public class ImgLoader {
    // Shared manager for every request in this class, created once when the class loads.
    private static RequestManager sManager;

    static {
        sManager = Glide.with(AppContext.sInstance);
    }

    private RequestManager sManager1;


    /**
     * 圆形
     */
    private static CircleImageTransformation sCircle = new CircleImageTransformation(AppContext.sInstance);
    //宽1dp,白色边框 圆形
    public static CircleImageTransformation sCircleWhiteBorder = new CircleImageTransformation(AppContext.sInstance, 0xFFFFffff, DpUtil.dp2px(1));
    //宽1dp,FC307A边框 圆形
    public static CircleImageTransformation sCirclePinkBorder = new CircleImageTransformation(AppContext.sInstance, 0xFFFC307A, DpUtil.dp2px(1));
    /**
     * 模糊效果
     */
    private static BlurTransformation sBlur = new BlurTransformation(AppContext.sInstance, 20);

    /**
     * 加载网络图片
     * @param url
     * @param imageView
     */
    public static void display(String url, ImageView imageView) {
        // A null view makes the call a no-op instead of starting a request with nowhere to put the
        // result.
        if (imageView == null) {
            return;
        }
        sManager.load(url).into(imageView);
    }

    /**
     * 加载网络图片
     * @param url
     * @param imageView
     */
    public static void my(String url, final ImageView imageView,int width,int height) {
        if (imageView == null) {
            return;
        }
        // The bitmap goes into a SimpleTarget rather than straight into the view, so the view is
        // only touched when onResourceReady runs; imageView is final so the anonymous target can
        // reach it.
        sManager.load(url)
                .asBitmap()//GIF图会改成静态的只显第一帧
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);
                    }
                });
    }

    /**
     * 加载网络图片  头像
     * @param url
     * @param imageView
     */
    public static void displayUser(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // The placeholder shows until the avatar arrives, and DiskCacheStrategy.ALL keeps both the
        // downloaded data and the decoded result on disk.
        sManager.load(url)
                .crossFade().dontAnimate()
                .placeholder(com.tm.live.R.mipmap.default_user_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * 加载资源图片
     * @param resId
     * @param imageView
     */
    public static void display(int resId, ImageView imageView) {
        // Unlike the URL overload, there is no null check on imageView here, so callers must pass
        // a real view.
        sManager.load(resId).into(imageView);
    }

    public static void displayCenterCrop(String url, ImageView imageView) {
        // centerCrop scales the image to fill the view and cuts off whatever overflows.
        sManager.load(url)
                .centerCrop()
                .into(imageView);
    }

    /**
     * 加载网络图片, 不加载加载动画
     * @param url
     * @param imageView
     */
    public static void displayNoAnimate(String url, ImageView imageView) {
        // RESULT caches only the final decoded and resized image on disk, not the downloaded
        // source, while skipMemoryCache(false) keeps the memory cache in use.
        sManager.load(url)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(false)
                .into(imageView);
    }

    /**
     * 加载本地
     * @param file
     * @param imageView
     */
    public static void display(File file, ImageView imageView) {
        sManager.load(file).into(imageView);
    }

    /**
     * 加载网络图片
     * @param url
     * @param imageView
     */
    public static void displaySource(String url, ImageView imageView) {

        // SOURCE caches only the original downloaded data on disk, so the image is decoded again
        // for each target size.
        sManager.load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 加载网络图片
     * @param url
     * @param imageView
     * @param errorResId
     */
    public static void display(String url, ImageView imageView, int errorResId) {
        // errorResId is shown if the load fails, and no placeholder is set.
        sManager.load(url).error(errorResId).into(imageView);
    }

    /**
     * 加载网络图片(圆形)
     * @param url
     * @param imageView
     */
    public static void displayCircle(String url, ImageView imageView) {
        // The source is cached on disk and the circle crop is applied each time it is decoded from
        // that source.
        sManager.load(url)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(sCircle)
                .into(imageView);
    }

    public static void displayCircle(int resId, ImageView imageView) {
        // Same pipeline as the URL version, with a drawable resource id as the model.
        sManager.load(resId)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(sCircle)
                .into(imageView);
    }

    public static void displayTransform(String url, ImageView imageView, int holder, Transformation... transformation) {
        // Builds the common part of the request first, so transformations can be added
        // conditionally before it runs.
        DrawableRequestBuilder<String> load = sManager.load(url)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);
        // With an empty varargs array no transformation is set. For example, passing only
        // sCircleWhiteBorder gives a round image with a white border, and passing nothing gives
        // the plain image with the placeholder.
        if (transformation.length > 0) {
            // The Glide builder is changed in place, so the returned builder does not need to be
            // reassigned to load.
            load.bitmapTransform(transformation);
        }
        // holder is set as the placeholder whether or not any transformation was given.
        load.placeholder(holder)
                .into(imageView);


    }

    public static void displayTransform(int url, ImageView imageView, Transformation... transformation) {
        // Resource-id form of the method above, without a placeholder.
        DrawableRequestBuilder<Integer> load = sManager.load(url)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);
        if (transformation.length > 0) {
            load.bitmapTransform(transformation);
        }
        load.into(imageView);


    }


    /**
     * 加载网络图片(模糊, 圆形)
     *
     */
    public static void displayBlurredCircle(String url, ImageView imageView) {
        // Transformations run in the order given, so the image is blurred first and the blurred
        // result is then cropped to a circle.
        sManager.load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(sBlur, sCircle)
                .into(imageView);
    }

    /**
     * 加载网络图片(圆形)
     *
     */
    public static void displayCircle(String url, ImageView imageView, CircleImageTransformation transformation) {
        // The caller chooses the circle style, for example sCircleWhiteBorder or
        // sCirclePinkBorder; dontAnimate is not set here, so Glide's default animation applies.
        sManager.load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(transformation).into(imageView);
    }

    /**
     * 加载本地图片(圆形)
     *
     */
    public static void displayCircle(File file, ImageView imageView) {
        // No disk cache strategy is set, so the File load uses Glide's default.
        sManager.load(file).bitmapTransform(sCircle).into(imageView);
    }



    /**
     * 加载动画
     * @param url
     * @param imageView
     */
    public static void displayGifFile(ImageView imageView , File url) {
        // GlideDrawableImageViewTarget with a count of 1 plays an animated image once instead of
        // looping.
        sManager.load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<File, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its normal error handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        // Returning false lets the target show the resource as usual.
                        return false;
                    }
                })
                .into(new GlideDrawableImageViewTarget(imageView, 1));
    }

    /**
     * 加载图片(模糊)
     *
     */
    public static void displayBlur(String url, ImageView imageView) {
        sManager.load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(sBlur).into(imageView);
    }

    /**
     * 加载图片(指定半径模糊)
     *
     */
    public static void displayRadius(String url, int radius, ImageView imageView) {
        // A new BlurTransformation is made for each call with the caller's radius, unlike the
        // shared sBlur, which is fixed at 20.
        BlurTransformation transformation = new BlurTransformation(AppContext.sInstance, radius);
        sManager.load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(transformation).into(imageView);
    }

    /**
     * 播放gif图
     *
     */
    public static void displayGif(String url, ImageView imageView) {
        // asGif keeps the animated drawable instead of decoding a still bitmap.
        sManager.load(url)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 播放gif图
     *
     */
    public static void displayGif(String url, int loopCount, ImageView imageView) {
        // Without asGif, still images also load, and loopCount only limits how many times an
        // animated image repeats.
        sManager.load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new GlideDrawableImageViewTarget(imageView, loopCount));
    }


    /**
     * 播放gif图
     *
     */
    public static void displayGif(int url, ImageView imageView) {
        // Loads the resource id straight into the view, so an animated resource uses the view
        // target's default looping.
        sManager.load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 播放gif图
     *
     */
    public static void displayGif(int url, ImageView imageView, int loopCount) {
        // Same as the URL loop-count version, with a resource id as the model.
        sManager.load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new GlideDrawableImageViewTarget(imageView, loopCount));
    }

    public static void displayBitmap(String url, BitmapCallback bitmapCallback) {
        // skipMemoryCache(true) makes each call decode the image again instead of reusing a bitmap
        // from the memory cache.
        sManager.load(url).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // A null callback is allowed, and then the decoded bitmap is dropped; nothing is
                // called on failure, because only onResourceReady is overridden.
                if (bitmapCallback != null) {
                    bitmapCallback.callback(resource);
                }
            }
        });
    }

    // Receives the decoded Bitmap from displayBitmap once the load succeeds.
    public interface BitmapCallback {
        void callback(Bitmap bitmap);
    }
}
