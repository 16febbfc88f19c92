/*
 * Lets the user pick a cover frame from a local video, given by the "path" extra, and returns it
 * as JPEG bytes. A worker thread extracts one frame per whole second, posting a growing snapshot
 * of the list to a main-looper handler after each frame. Each post refreshes the timeline strip
 * and preview and builds a fresh progress controller. Seeking on the timeline shows the frame for
 * that second, and the confirm button sends it back.
 */
package com.tm.live.video.shortvideo.publisher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.tm.live.R;
import com.tm.live.activity.AbsActivity;
import com.tm.live.utils.AndroidUtils;
import com.tm.live.video.videoeditor.TCVideoEditerWrapper;
import com.tm.live.video.videoeditor.common.widget.videotimeline.VideoProgressController;
import com.tm.live.video.videoeditor.common.widget.videotimeline.VideoProgressView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SelectThumbPageActivity extends AbsActivity implements View.OnClickListener {

    private VideoProgressView vpvSelectVideoThumb;
    private ImageView ivSelectedThumbPicture;
    private String videoPathUrl;
    private List<Bitmap> thumbList = new ArrayList<>();
    private String videoMillTime;
    private ImageView ivSelectThumbOk;
    private ImageView ivSelectThumbCancel;
    private Bitmap selectedBitmap;
    long mVideoDuration;

    /**
     * Picks frame index currentTimeMs / 1000: at 3500 ms that is index 3, the frame taken at 4 s,
     * since frames start at 1 s.
     */
    private VideoProgressController.VideoProgressSeekListener mVideoProgressSeekListener = new VideoProgressController.VideoProgressSeekListener() {
        @Override
        public void onVideoProgressSeek(long currentTimeMs) {
            long thumbNum = currentTimeMs / 1000;
            // Frames still loading, or a seek past the last whole second, keep the previous
            // selection.
            if (thumbNum >= thumbList.size()) {
                return;
            }
            selectedBitmap = thumbList.get((int) thumbNum);
            ivSelectedThumbPicture.setImageBitmap(selectedBitmap);
        }

        @Override
        public void onVideoProgressSeekFinish(long currentTimeMs) {
        }
    };

    /**
     * Runs once per extracted frame, so the strip, the preview (reset to the first frame) and the
     * controller are rebuilt each time.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            thumbList = (List<Bitmap>) msg.obj;
            vpvSelectVideoThumb.setViewWidth(AndroidUtils.getInstance().getScreenWidth(SelectThumbPageActivity.this));
            vpvSelectVideoThumb.setThumbnailData(thumbList);
            ivSelectedThumbPicture.setImageBitmap(thumbList.get(0));
            long s = TCVideoEditerWrapper.getInstance().getCutterStartTime();
            long e = TCVideoEditerWrapper.getInstance().getCutterEndTime();

            long cutDura = e - s;
            // With equal start and end, for example both 0, the full video duration from the
            // editor's info is used instead of the cut length.
            if (cutDura != 0) {
                mVideoDuration = cutDura;
            } else {
                mVideoDuration = TCVideoEditerWrapper.getInstance().getTXVideoInfo().duration;
            }
            // Passes 0 and the chosen duration to the editor wrapper before the controller is
            // built with that same duration.
            TCVideoEditerWrapper.getInstance().setCutterStartTime(0, mVideoDuration);

            VideoProgressController mgr = new VideoProgressController(mVideoDuration);
            mgr.setVideoProgressView(vpvSelectVideoThumb);
            mgr.setVideoProgressSeekListener(mVideoProgressSeekListener);

            mgr.setVideoProgressDisplayWidth(AndroidUtils.getInstance().getScreenWidth(SelectThumbPageActivity.this));

        }
    };

    @Override
    protected void main() {
        AndroidUtils.getInstance().setFullScreen(this);
        videoPathUrl = getIntent().getStringExtra("path");
        // The thread starts before the views are looked up. Its results reach the UI only through
        // the main-looper handler, which runs after main() returns and the views are assigned.
        setThumbPicture();
        initViewId();
        initViewListener();
    }

    private void initViewListener() {
        ivSelectThumbOk.setOnClickListener(this);
        ivSelectThumbCancel.setOnClickListener(this);

    }

    private void initViewId() {
        vpvSelectVideoThumb = (VideoProgressView) findViewById(R.id.vpv_select_video_thumb);
        ivSelectedThumbPicture = (ImageView) findViewById(R.id.iv_selected_thumb_picture);
        ivSelectThumbOk = (ImageView) findViewById(R.id.iv_select_thumb_ok);
        ivSelectThumbCancel = (ImageView) findViewById(R.id.iv_select_thumb_cancel);

    }

    public void setThumbPicture() {
        AndroidUtils.getInstance().openThread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                List<Bitmap> frames = new ArrayList<>();
                try {
                media.setDataSource(videoPathUrl);// videoPath 本地视频的路径
                    videoMillTime = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);// 播放时长单位为毫秒
                // Integer division drops the fraction: 7800 ms gives 7 frames at 1 s to 7 s, and a
                // clip under 1 s yields no frames and no message.
                int videoTime = Integer.valueOf(videoMillTime) / 1000;// 转换秒,得到视频的秒数
                for (int i = 1; i <= videoTime; i++) {
                    //获取多帧可以用下面这个方法
                    Bitmap bitmap = media.getFrameAtTime(1000 * 1000 * i,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    frames.add(bitmap);
                    Message message = Message.obtain();
                    // A copy is posted so the UI's list is not changed by later adds on this
                    // thread.
                    message.obj = new ArrayList<>(frames);
                    handler.sendMessage(message);
                    // Each frame is also written as a JPEG, quality 80, to Pictures on external
                    // storage, named by the current millisecond time; a failed write is printed
                    // and the loop continues.
                    String picturePath = Environment.getExternalStorageDirectory() + "/Pictures" + File.separator + System.currentTimeMillis() + ".jpg";
                    try {
                        //压缩
                        FileOutputStream fos = new FileOutputStream(picturePath);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                } finally {
                    try {
                        // Released in finally, so a failing data source or duration parse still
                        // frees the retriever.
                        media.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_thubm_page;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_thumb_ok:
                finishEditThumb();
                break;
            case R.id.iv_select_thumb_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    private void finishEditThumb() {
        Intent intent = new Intent();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Without any frame, the activity stays open and sets no result.
        if (selectedBitmap == null && thumbList.isEmpty()) {
            return;
        }
        // JPEG, as the frames are saved: a full-size PNG can outgrow what a result Intent carries.
        if (selectedBitmap != null) {
            // A seeked frame wins; otherwise the first extracted frame is used.
            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        } else {
            thumbList.get(0).compress(Bitmap.CompressFormat.JPEG, 80, baos);
        }
        intent.putExtra("selectedThumb", baos.toByteArray());
        // Result code 2 carries the JPEG bytes under "selectedThumb".
        setResult(2, intent);
        finish();
    }

}
