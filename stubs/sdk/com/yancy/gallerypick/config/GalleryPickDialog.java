// Stand-in for GalleryPick 1.2 (com.yancy.gallerypick), not served: only what the app calls.
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yancy.gallerypick.widget.GalleryImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker screen: a grid of the device's pictures, newest first, drawn by the config's
 * ImageLoader, with a camera cell first when asked. With single select a tap picks at once; with
 * multi select taps mark up to maxSize pictures (the config's pathList starts marked) and 完成
 * returns them.
 */
class GalleryPickDialog extends Dialog {
    private static final String CAMERA = "";
    private final Activity mActivity;
    private final GalleryConfig mConfig;
    private final List<String> mPaths = new ArrayList<>();
    private final List<String> mChosen;
    private boolean mDone;
    private TextView mDoneView;

    /**
     * This stub shows the picker as a full-screen Dialog over the calling activity. The library's
     * open() instead starts a picker activity of its own, so the caller's activity is not paused
     * or stopped while the user picks here.
     */
    GalleryPickDialog(Activity activity, GalleryConfig config) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mActivity = activity;
        mConfig = config;
        mChosen = new ArrayList<>(config.pathList);
        if (config.showCamera) mPaths.add(CAMERA);
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) mPaths.add(cursor.getString(0));
            cursor.close();
        }
        setContentView(build());
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                if (!mDone) GalleryPick.cancel(mConfig);
            }
        });
    }

    private View build() {
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(mActivity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = text("取消");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bar.addView(back);
        TextView title = text("图片");
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        mDoneView = text("");
        mDoneView.setVisibility(mConfig.multiSelect ? View.VISIBLE : View.INVISIBLE);
        mDoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done(new ArrayList<>(mChosen));
            }
        });
        bar.addView(mDoneView);
        root.addView(bar);
        final GridView grid = new GridView(mActivity);
        grid.setNumColumns(3);
        final int size = mActivity.getResources().getDisplayMetrics().widthPixels / 3;
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mPaths.size();
            }

            @Override
            public Object getItem(int position) {
                return mPaths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String path = mPaths.get(position);
                if (CAMERA.equals(path)) {
                    TextView camera = text("拍照");
                    camera.setGravity(Gravity.CENTER);
                    camera.setLayoutParams(new GridView.LayoutParams(size, size));
                    return camera;
                }
                GalleryImageView image = new GalleryImageView(mActivity);
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                mConfig.imageLoader.displayImage(mActivity, mActivity, path, image, size, size);
                image.setAlpha(mChosen.contains(path) ? 0.5f : 1f);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(mPaths.get(position));
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
        updateDone();
        return root;
    }

    private void pick(String path) {
        if (CAMERA.equals(path)) {
            mDone = true;
            dismiss();
            GalleryPick.takePhoto(mActivity, mConfig, mConfig.multiSelect ? mChosen : new ArrayList<String>());
        } else if (!mConfig.multiSelect) {
            List<String> one = new ArrayList<>();
            one.add(path);
            done(one);
        } else if (mChosen.contains(path)) {
            mChosen.remove(path);
        } else if (mChosen.size() < mConfig.maxSize) {
            mChosen.add(path);
        }
        updateDone();
    }

    private void updateDone() {
        mDoneView.setText("完成(" + mChosen.size() + "/" + mConfig.maxSize + ")");
    }

    private void done(List<String> paths) {
        mDone = true;
        dismiss();
        GalleryPick.finish(mConfig, paths);
    }

    private TextView text(String s) {
        TextView t = new TextView(mActivity);
        t.setText(s);
        t.setTextColor(Color.WHITE);
        int p = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
        t.setPadding(p, p, p, p);
        return t;
    }
}
