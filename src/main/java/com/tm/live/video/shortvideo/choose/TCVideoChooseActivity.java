/*
 * Lists the device's videos, newest first, in a three-column grid, and turns a tapped video into a
 * preview request. Video loading starts only once storage permission is present: either right away
 * or from onPermissionsGranted. loadVideos queries the media store on a worker thread and hands
 * the finished list to the UI thread, which replaces mVideos and refreshes the adapter. A tap
 * calls choose, which rejects clips outside 5 to 60 seconds. For accepted clips it extracts a
 * first-frame JPEG through makeCover on a worker thread, then opens the preview screen from the UI
 * thread. mVideos is shared by the adapter and the click handlers, and it is only modified on the
 * UI thread.
 */
package com.tm.live.video.shortvideo.choose;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.activity.AbsActivity;
import com.tm.live.glide.ImgLoader;
import com.tm.live.utils.AndroidUtils;
import com.tm.live.utils.ToastUtil;
import com.tm.live.video.common.activity.videopreview.TCVideoPreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择本地视频：列出手机里的视频（新的在前），选中 5 到 60 秒的视频后取第一帧做封面，去预览页
 */
public class TCVideoChooseActivity extends AbsActivity {

    /**
     * Request code passed to requestPermission; the permission callbacks below do not check it.
     */
    private static final int REQUEST_CODE = 101;
    /**
     * Limits are in milliseconds, the same unit as the media store DURATION column they are
     * compared against.
     */
    private static final int MIN_DURATION = 5 * 1000;
    private static final int MAX_DURATION = 60 * 1000;

    private final List<LocalVideo> mVideos = new ArrayList<>();
    private VideoAdapter mAdapter;
    private TextView mTvEmpty;

    /**
     * One media store row: the file path and its duration in milliseconds as reported by the
     * index.
     */
    private static class LocalVideo {
        final String path;
        final int duration;

        LocalVideo(String path, int duration) {
            this.path = path;
            this.duration = duration;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_choose;
    }

    @Override
    protected void main() {
        findViewById(R.id.iv_choose_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvEmpty = findViewById(R.id.tv_choose_empty);
        RecyclerView recyclerView = findViewById(R.id.rv_choose_video);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new VideoAdapter();
        recyclerView.setAdapter(mAdapter);
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // With permission already granted the list loads at once; otherwise loading waits for
        // onPermissionsGranted.
        if (checkPermission(perms)) {
            loadVideos();
        } else {
            requestPermission("选择本地视频需要存储权限", REQUEST_CODE, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Loads for any request code, since this screen only ever requests storage.
        loadVideos();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        ToastUtil.show("没有存储权限，无法读取本地视频");
        // On denial the empty label is shown and the grid stays empty.
        mTvEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * 在子线程查询媒体库，只留下文件还在的视频
     */
    private void loadVideos() {
        AndroidUtils.getInstance().openThread(new Runnable() {
            @Override
            public void run() {
                // Filled entirely on the worker thread and published only through runOnUiThread,
                // so the adapter never sees a half-built list.
                final List<LocalVideo> list = new ArrayList<>();
                String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
                // try-with-resources closes the cursor on every path. Indexes 0 and 1 below follow
                // the projection order, and sorting by DATE_ADDED descending puts the newest video
                // first.
                try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Skips rows that are still indexed but whose file no longer exists.
                        if (path != null && new File(path).isFile()) {
                            list.add(new LocalVideo(path, cursor.getInt(1)));
                        }
                    }
                } catch (RuntimeException e) {
                    // 媒体库不可用，按没有视频处理
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces the list instead of appending, so loading again does not
                        // duplicate entries.
                        mVideos.clear();
                        mVideos.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mTvEmpty.setVisibility(mVideos.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    private void choose(final LocalVideo video) {
        // Both bounds are inclusive: 5000 and 60000 ms pass, 4999 ms is rejected, and an unknown
        // duration of 0 is rejected too.
        if (video.duration < MIN_DURATION || video.duration > MAX_DURATION) {
            ToastUtil.show("请选择5秒到60秒之间的视频");
            return;
        }
        AndroidUtils.getInstance().openThread(new Runnable() {
            @Override
            public void run() {
                // Decoding a frame and writing a file are slow, so they run off the UI thread;
                // only the result goes back to the UI thread.
                final String cover = makeCover(video.path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cover == null) {
                            ToastUtil.show("无法读取该视频");
                            return;
                        }
                        Intent intent = new Intent(TCVideoChooseActivity.this, TCVideoPreviewActivity.class);
                        // Type 4 tells the preview screen that the clip was picked from local
                        // storage rather than recorded; result 0 is passed as success.
                        intent.putExtra("type", 4);
                        intent.putExtra("result", 0);
                        intent.putExtra("path", video.path);
                        intent.putExtra("coverpath", cover);
                        intent.putExtra("duration", video.duration);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * 取视频第一帧存成 jpg 作封面，和录制的封面放在同一个目录；失败返回 null
     */
    private String makeCover(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Asks for time 0 with OPTION_CLOSEST_SYNC, which yields the sync frame nearest the
            // start; a null frame counts as failure.
            Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return null;
            }
            // Uses external cache when available, otherwise internal cache, under a "cover"
            // subdirectory.
            File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "cover");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            // The millisecond timestamp in the name keeps successive covers from overwriting each
            // other.
            File cover = new File(dir, getString(R.string.app_name) + "-" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(cover)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return cover.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            try {
                // Released in finally so the retriever is freed on success and failure alike;
                // errors from release are ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Vh> {

        @Override
        public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Vh(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_choose, parent, false));
        }

        @Override
        public void onBindViewHolder(Vh vh, int position) {
            LocalVideo video = mVideos.get(position);
            ImgLoader.display(new File(video.path), vh.thumb);
            // Rounds to whole seconds before formatting: 59500 ms becomes 60 and shows "01:00",
            // while 4400 ms becomes 4 and shows "00:04".
            int seconds = Math.round(video.duration / 1000f);
            vh.duration.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
        }

        @Override
        public int getItemCount() {
            return mVideos.size();
        }

        class Vh extends RecyclerView.ViewHolder {
            final ImageView thumb;
            final TextView duration;

            Vh(View itemView) {
                super(itemView);
                thumb = itemView.findViewById(R.id.iv_choose_thumb);
                duration = itemView.findViewById(R.id.tv_choose_duration);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position can be NO_POSITION while an adapter change is pending; such
                        // taps are ignored.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            choose(mVideos.get(position));
                        }
                    }
                });
            }
        }
    }
}
