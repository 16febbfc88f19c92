/*
 * Lets the user preview a recorded or edited short video, give it a title, pick a cover frame and
 * a share platform, and then publish it or save it as a draft. The intent extras set the video and
 * cover paths, the playback rotation, the mode and a prefilled title. In upload mode (uploadType
 * 0) the files first go through UploadUtil, and the server is told only when the transfer
 * completes; otherwise the stored paths go straight to HttpUtil.uploadVideo together with the
 * videoId extra. After a successful publish the video may be shared, and temporary files are
 * removed on destroy when the nocache extra was set.
 */
package com.tm.live.video.shortvideo.publisher;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidubce.services.bos.callback.BosProgressCallback;
import com.baidubce.services.bos.model.PutObjectRequest;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.activity.AbsActivity;
import com.tm.live.activity.MainActivityNew;
import com.tm.live.bean.UploadBean;
import com.tm.live.custom.ActivityManagers;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.receiver.ConnectivityReceiver;
import com.tm.live.utils.SharedSdkUitl;
import com.tm.live.utils.ToastUtil;
import com.tm.live.utils.WordUtil;
import com.tm.live.video.common.utils.ProgressPopWinFactory;
import com.tm.live.video.common.utils.UploadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TCVideoPublisherActivity extends AbsActivity implements View.OnClickListener, ITXLivePlayListener {
    /**
     * True only when the "type" extra equals 2; any other value, including a missing extra, leaves
     * it false.
     */
    boolean mIsPlayRecordType = false;
    private String mCoverPath;
    /**
     * Both this and mLocalVideoPath come from the same "path" extra. This one is played and
     * uploaded, and the other is handed to the thumbnail picker and the media scanner.
     */
    private String mVideoPath;
    private View mBtnBack;
    private TextView mBtnPublish;
    private TextView mBtnDraft;
    private EditText mTitleEditText;

    private int mRotation;
    private TXLivePlayer mTXLivePlayer = null;
    private TXCloudVideoView mTXCloudVideoView;
    private TXLivePlayConfig mTXPlayConfig = null;

    private RecyclerView mRecyclerView;
    private PublishShareAdapter mAdapter;
    private TextView mTvCount;
    private ErrorDialogFragment mErrDlgFragment;

    /**
     * Set from the "nocache" extra; when true, deleteCache removes the video and cover files on
     * destroy.
     */
    private boolean mDisableCache;

    private String mLocalVideoPath;

    @Override
    protected void main() {

        initView();
    }


    public void initView() {
        Window window = getWindow();
        // Let the layout extend under a solid colored status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Set the status bar background color
        window.setStatusBarColor(this.getColor(R.color.colorAccent));

        mErrDlgFragment = new ErrorDialogFragment();

        // A missing cover or video path would make new File throw later in uploadVideoToQiNiu, so
        // callers must supply both extras in upload mode.
        mVideoPath = getIntent().getStringExtra("path");
        mCoverPath = getIntent().getStringExtra("coverpath");
        mRotation = getIntent().getIntExtra("rotation", 0);
        mDisableCache = getIntent().getBooleanExtra("nocache", false);
        mLocalVideoPath = getIntent().getStringExtra("path");
        mIsPlayRecordType = getIntent().getIntExtra("type", 0) == 2;

        mBtnBack = findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);

        mBtnPublish = (TextView) findViewById(R.id.btn_publish);
        mBtnDraft = (TextView) findViewById(R.id.btn_draft);

        mBtnPublish.setOnClickListener(this);
        mBtnDraft.setOnClickListener(this);

        mTitleEditText = (EditText) findViewById(R.id.edit_text);

        // The title is prefilled only when the extra is present and non-empty, which avoids
        // overwriting the hint with a blank.
        if (getIntent().getStringExtra("title") != null && !getIntent().getStringExtra("title").isEmpty()) {
            mTitleEditText.setText(getIntent().getStringExtra("title"));
        }

        mTvCount = findViewById(R.id.tv_count);
        findViewById(R.id.tv_select_thumb).setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recyclerView);
        ivResultThumb = findViewById(R.id.iv_result_thumb);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        // A grid of four columns of share targets built from the configured share types; the
        // adapter's getType later tells which one, if any, the user picked.
        mAdapter = new PublishShareAdapter(AppConfig.getInstance().getConfig().getShare_type());
        mRecyclerView.setAdapter(mAdapter);

        mTXLivePlayer = new TXLivePlayer(this);
        mTXPlayConfig = new TXLivePlayConfig();

        mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.video_view);
        mCity = findViewById(R.id.city);
        // Playback starts here, and onResume and onPause then resume and pause this same player.
        startPlay();

        mTitleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // The counter shows the current character count so the user can stay within the
                // 50-character limit that onClick enforces on publish.
                mTvCount.setText(mTitleEditText.getText().length() + "");
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void startPlay() {
        mTXLivePlayer.setPlayerView(mTXCloudVideoView);
        mTXLivePlayer.setPlayListener(this);
        // Software decoding is used, and the rotation extra (default 0) is applied to the render
        // before the local file starts.
        mTXLivePlayer.enableHardwareDecode(false);
        mTXLivePlayer.setRenderRotation(mRotation);
        mTXLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        mTXLivePlayer.setConfig(mTXPlayConfig);
        mTXLivePlayer.startPlay(mVideoPath, TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO);
    }

    /**
     * Type "1" publishes and "2" saves a draft. The progress popup shown here is hidden only in
     * requestUpload's success callback.
     */
    private void uploadVideoToQiNiu(final String title, final String type) {
        ProgressPopWinFactory.getInstance().show(TCVideoPublisherActivity.this);

        File coverFile = new File(mCoverPath);
        File videoFile = new File(mVideoPath);
        // The bean carries each file together with its own file name, and those names are later
        // rewritten to the server-side names.
        final UploadBean datas = new UploadBean(videoFile,videoFile.getName(),coverFile,coverFile.getName());
        UploadUtil.getInstance().uploadBaiDuCloud(datas,new BosProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(final PutObjectRequest request, long currentSize, final long totalSize) {
                Log.e(currentSize + "", totalSize + "");
                // currentSize is the bytes sent so far and totalSize the total, so equal values mean
                // the upload is complete; only then is the server told about the video.
                if (currentSize == totalSize) {
                    // The server request reads the title field and shows toasts, so it is posted
                    // to the UI thread rather than run on the callback's thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("VideoPublisher", request.getKey());
                            datas.setCoverPicName(request.getKey());
                            // The video name gets a platform prefix, for example "abc.mp4" becomes
                            // "Android_abc.mp4", and the cover name is replaced by the uploaded
                            // object's key.
                            datas.setVideoName("Android_" + datas.getVideoName());
                            requestUpload(mTitleEditText.getText().toString(), datas, type);
                        }
                    });
                    Log.e("VideoPublisher", " 上传成功！");
                }
            }
        });
    }


    /**
     * Used after an upload: the title argument is passed through for sharing, and the empty string
     * is sent as the video id. The info array's first entry is parsed as JSON holding the new
     * video's id and thumb.
     */
    private void requestUpload(String title, UploadBean bean, final String type) {
        HttpUtil.uploadVideo(title, bean.getCoverPicName(), bean.getVideoName(), type, "", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                ProgressPopWinFactory.getInstance().hide();
                if (code == 0) {
                    ToastUtil.show(WordUtil.getString(R.string.publish_success));
                    // Only type "1" (publish) counts as published, so drafts of type "2" are never
                    // shared.
                    shareIfChosen("1".equals(type), title, JSON.parseObject(info[0]));
                    ActivityManagers.getActivityManager().finishOthersActivity(MainActivityNew.class);
                }
            }
        });
    }

    /**
     * Used when no upload is needed: the existing cover and video paths are sent together with the
     * videoId extra. Type "3" is a publish and "4" a draft.
     */
    private void requestUpload(String title, String coverPath, String videoPath, final String type) {
        HttpUtil.uploadVideo(title, coverPath, videoPath, type, getIntent().getStringExtra("videoId"), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                ProgressPopWinFactory.getInstance().hide();
                if (code == 0) {
                    ToastUtil.show(WordUtil.getString(R.string.publish_success));
                    shareIfChosen("3".equals(type), title, JSON.parseObject(info[0]));
                    finish();
                }
            }
        });
    }


    /**
     * A published video (not a draft) goes to the platform chosen under 分享到, if any.
     */
    private void shareIfChosen(boolean published, String title, JSONObject video) {
        // Both a real publish and a selected platform are needed; a null type from the adapter
        // means no platform was chosen.
        if (published && mAdapter.getType() != null) {
            share(mAdapter.getType(), title, video.getString("id"), video.getString("thumb"));
        }
    }

    private void share(String platform, String title, String videoId, String imgurl) {
        // An empty title is replaced by the user's nickname followed by the configured share
        // description, for example "Amy" plus " shared a video".
        if ("".equals(title)) {
            title = AppConfig.getInstance().getUserBean().getUser_nicename() +
                    AppConfig.getInstance().getConfig().getVideo_share_des();
        }
        SharedSdkUitl.getInstance().share(platform, AppConfig.getInstance().getConfig().getVideo_share_title()
                , title, imgurl, "http://api.video-app.example//index.php?g=appapi&m=video&a=index&videoid=" + videoId, new SharedSdkUitl.ShareListener() {
                    @Override
                    public void onSuccess(Platform platform) {
                        ToastUtil.show(WordUtil.getString(R.string.share_success));
                        finish();
                    }

                    @Override
                    public void onError(Platform platform) {
                        ToastUtil.show(WordUtil.getString(R.string.share_error));
                        finish();
                    }

                    @Override
                    public void onCancel(Platform platform) {
                        ToastUtil.show(WordUtil.getString(R.string.share_cancel));
                        finish();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_publisher;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_draft:
                // Draft saving skips the network and length checks that publish performs below.
                if (getIntent().getIntExtra("uploadType", 0) == 0) {
                    uploadVideoToQiNiu(mTitleEditText.getText().toString(), "2");
                } else {
                    requestUpload(mTitleEditText.getText().toString(), mCoverPath, mVideoPath, "4");
                }
                break;
            case R.id.btn_publish:

                if (!ConnectivityReceiver.isNetworkAvailable()) {
                    ToastUtil.show(WordUtil.getString(R.string.net_work_exception));
                    return;
                }
                // Titles over 50 characters are rejected, so a 51-character title shows the length
                // warning and nothing is sent.
                if (mTitleEditText.getText().toString().length() > 50) {
                    ToastUtil.show(WordUtil.getString(R.string.video_publish_word_length));
                    return;
                }
                // The preview is paused before the upload starts so it does not keep playing under
                // the progress popup.
                mTXLivePlayer.pause();
                mTXCloudVideoView.onPause();

                if (getIntent().getIntExtra("uploadType", 0) == 0) {
                    uploadVideoToQiNiu(mTitleEditText.getText().toString(), "1");
                } else {
                    requestUpload(mTitleEditText.getText().toString(), mCoverPath, mVideoPath, "3");
                }
                break;
            case R.id.tv_select_thumb:
                jumpSelectPage();
                break;
        }
    }

    private void jumpSelectPage() {
        Intent i = new Intent(this, SelectThumbPageActivity.class);
        i.putExtra("path", mLocalVideoPath);
        startActivityForResult(i, SELECT_THUMB_PAGE_CODE);
    }

    private static final int SELECT_THUMB_PAGE_CODE = 1;
    private ImageView ivResultThumb;
    private TextView mCity;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns the chosen frame as encoded bytes under "selectedThumb"; a null
        // result intent or any other request code is ignored.
        if (data != null && requestCode == SELECT_THUMB_PAGE_CODE) {
            byte[] bytes = data.getByteArrayExtra("selectedThumb");
            Bitmap selectedThumb = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            ivResultThumb.setImageBitmap(selectedThumb);
            // In upload mode the chosen thumbnail is saved to a file and becomes the cover to upload.
            if (getIntent().getIntExtra("uploadType", 0) == 0) {
                // The timestamp gives each pick its own file name; if writing fails, the old cover
                // path stays in place.
                File thumbFile = new File(getCacheDir(), "thumb_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(thumbFile)) {
                    selectedThumb.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    mCoverPath = thumbFile.getAbsolutePath();
                } catch (IOException e) {
                    Log.e("VideoPublisher", "save thumb failed", e);
                }
            }
            // The video view is hidden so that the chosen thumbnail image is what remains visible.
            mTXCloudVideoView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs only when nocache was set. mCoverPath may by then point at a thumbnail saved in
     * onActivityResult, so that file is deleted too.
     */
    private void deleteCache() {
        //删除临时文件
        if (mDisableCache) {
            File file = new File(mVideoPath);
            if (file.exists()) {
                file.delete();
            }
            if (!TextUtils.isEmpty(mCoverPath)) {
                file = new File(mCoverPath);
                if (file.exists()) {
                    file.delete();
                }
            }

            if (mLocalVideoPath != null) {
                // The scan broadcast lets the media store notice that the local video file is
                // gone.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(Uri.fromFile(new File(mLocalVideoPath)));
                sendBroadcast(scanIntent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTXLivePlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTXLivePlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and its listener detached before the files are deleted, so no play
        // events arrive after destroy.
        mTXCloudVideoView.onDestroy();
        stopPlay(true);
        deleteCache();
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {

        // A network-disconnect event shows the error dialog; a play-end event seeks to the start
        // and resumes, which makes the preview loop.
        if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            showErrorAndQuit("网络异常，请检查网络");
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // Loop the preview
            if (mTXLivePlayer != null) {
                mTXLivePlayer.seek(0);
                mTXLivePlayer.resume();
            }
        }

    }

    protected void stopPlay(boolean clearLastFrame) {
        if (mTXLivePlayer != null) {
            // The listener is cleared first so that stopping does not fire further events into
            // this activity.
            mTXLivePlayer.setPlayListener(null);
            mTXLivePlayer.stopPlay(clearLastFrame);
        }
    }


    protected void showErrorAndQuit(String errorMsg) {
        // The check stops the dialog from being added twice or added while the activity is
        // finishing. commitAllowingStateLoss lets the commit go through even after the state has
        // been saved.
        if (!mErrDlgFragment.isAdded() && !this.isFinishing()) {
            Bundle args = new Bundle();
            args.putString("errorMsg", errorMsg);
            mErrDlgFragment.setArguments(args);
            mErrDlgFragment.setCancelable(false);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(mErrDlgFragment, "loading");
            ft.commitAllowingStateLoss();
        }

    }


    @Override
    public void onNetStatus(Bundle status) {

    }
}
