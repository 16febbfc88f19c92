// Stand-in for GalleryPick 1.2 (com.yancy.gallerypick), not served: only what the app calls.
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a picker with the current GalleryConfig: open() shows the device's pictures (the camera
 * first when the config asks) and openCamera() takes a photo straight away. The chosen paths, or
 * the cropped copy when cropping is on, go to the config's IHandlerCallBack.
 */
public class GalleryPick {
    private static final GalleryPick INSTANCE = new GalleryPick();
    private GalleryConfig config;

    public static GalleryPick getInstance() {
        return INSTANCE;
    }

    public GalleryPick setGalleryConfig(GalleryConfig config) {
        this.config = config;
        return this;
    }

    public void open(Activity activity) {
        config.iHandlerCallBack.onStart();
        new GalleryPickDialog(activity, config).show();
    }

    public void openCamera(Activity activity) {
        config.iHandlerCallBack.onStart();
        takePhoto(activity, config, new ArrayList<>(config.pathList));
    }

    static void takePhoto(Activity activity, GalleryConfig config, List<String> chosen) {
        CameraFragment fragment = new CameraFragment();
        fragment.config = config;
        fragment.chosen = chosen;
        activity.getFragmentManager().beginTransaction().add(fragment, "gallery_pick_camera").commitAllowingStateLoss();
    }

    /** Ends a run: crops when asked, then reports the paths. */
    static void finish(GalleryConfig config, List<String> paths) {
        try {
            if (config.crop && !paths.isEmpty()) paths.set(paths.size() - 1, crop(config, paths.get(paths.size() - 1)));
            config.iHandlerCallBack.onSuccess(paths);
        } catch (Exception e) {
            config.iHandlerCallBack.onError();
        }
        config.iHandlerCallBack.onFinish();
    }

    static void cancel(GalleryConfig config) {
        config.iHandlerCallBack.onCancel();
        config.iHandlerCallBack.onFinish();
    }

    /** Cuts the middle of the picture to the aspect ratio and scales it to the output size. */
    private static String crop(GalleryConfig config, String path) throws Exception {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) throw new IllegalArgumentException("not a picture: " + path);
        int w = source.getWidth(), h = source.getHeight();
        float ratio = config.aspectX / config.aspectY;
        int cw = Math.min(w, Math.round(h * ratio)), ch = Math.min(h, Math.round(cw / ratio));
        Bitmap cut = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
        Bitmap out = Bitmap.createScaledBitmap(cut, config.outputX, config.outputY, true);
        File file = new File(config.filePath, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return file.getAbsolutePath();
    }

    /** Asks the camera app for a photo into the config's folder and reports it. */
    public static class CameraFragment extends Fragment {
        GalleryConfig config;
        List<String> chosen;
        private File photo;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (config == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            try {
                File dir = new File(config.filePath);
                dir.mkdirs();
                photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                Uri uri = FileProvider.getUriForFile(getActivity(), config.provider, photo);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                config.iHandlerCallBack.onError();
                config.iHandlerCallBack.onFinish();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode == Activity.RESULT_OK && photo.length() > 0) {
                chosen.add(photo.getAbsolutePath());
                finish(config, chosen);
            } else {
                cancel(config);
            }
        }
    }
}
