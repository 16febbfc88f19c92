/*
 * Bottom-sheet dialog offering actions on one video passed in the "bean" argument: sharing to each
 * configured platform, copying its link and saving the file. The video's owner can also delete it,
 * while any other user can blacklist or report it. onCreateDialog builds a full-width window
 * anchored to the bottom. onActivityCreated then loads the argument, the icon and label maps and
 * the current user before initView adds one share button per configured share type. Server actions
 * dismiss the dialog only when the response code is 0; delete and blacklist also post a
 * VideoRemoveEvent and finish the host activity.
 */
package com.tm.live.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.activity.VideoActivityEx;
import com.tm.live.bean.UserBean;
import com.tm.live.bean.VideoBean;
import com.tm.live.event.VideoRemoveEvent;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.interfaces.DownloadCallback;
import com.tm.live.utils.DialogUitl;
import com.tm.live.utils.DownloadUtil;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.SharedSdkUitl;
import com.tm.live.utils.ToastUtil;
import com.tm.live.utils.WordUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VideoShareFragment extends DialogFragment implements View.OnClickListener {

    private View mRootView;
    private Context mContext;
    /**
     * Maps a share type key to its icon resource. Every configured share type must be a key here,
     * because setDrawableTop unboxes the value to an int.
     */
    private Map<String, Integer> mMap;
    /**
     * Maps a share type key to its button label; a key absent here leaves the button with empty
     * text.
     */
    private Map<String, String> mMapStr;
    private VideoBean mVideoBean;
    private UserBean mUser;
    private View hv_share;
    private LinearLayout mShareGroup;
    /**
     * Ties onRequestPermissionsResult to the storage request made in checkFilePermission.
     */
    private static final int REQUEST_FILE_PERMISSION = 1001;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflated with no parent, so the layout's root params are ignored; the window size is set
        // below instead.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_video_share, null);
        Dialog dialog = new Dialog(mContext, R.style.BottomViewTheme_Transparent);
        dialog.setContentView(mRootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Full width, content height and bottom gravity make the dialog sit as a sheet along the
        // screen's bottom edge.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before initView, which reads mVideoBean for the owner check and every action.
        mVideoBean = getArguments().getParcelable("bean");
        mMap = new HashMap<>();
        mMap.put("wx", R.mipmap.icon_video_wx);
        mMap.put("wchat", R.mipmap.icon_video_pyq);
        mMap.put("qq", R.mipmap.icon_video_qq);
        mMap.put("qzone", R.mipmap.icon_video_qzon);
        mMap.put("facebook", R.mipmap.icon_share_facebook);
        mMap.put("twitter", R.mipmap.icon_share_twitter);
        mMapStr = new HashMap<>();
        mMapStr.put("wx", "微信好友");
        mMapStr.put("wchat", " 朋友圈");
        mMapStr.put("qq", "QQ好友");
        mMapStr.put("qzone", "QQ空间");
        // Used for the owner check and as the nickname in the share text fallback; a logged-in
        // user is required.
        mUser = AppConfig.getInstance().getUserBean();
        initView();
    }

    private void initView(){
        hv_share = mRootView.findViewById(R.id.hv_share);
        mShareGroup = (LinearLayout) mRootView.findViewById(R.id.share_group);
        // With no share types, the share row and its title are hidden and the loop below adds
        // nothing.
        if (AppConfig.getInstance().getConfig().getShare_type().length==0){
            hv_share.setVisibility(View.GONE);
            mRootView.findViewById(R.id.tv_share).setVisibility(View.GONE);
        }
        for (int i=0;i<AppConfig.getInstance().getConfig().getShare_type().length;i++) {
            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(linearParams);

            int padding = DpUtil.dp2px(15);
            textView.setPadding(padding, 0, padding, 0);
            setDrawableTop(textView, mMap.get(AppConfig.getInstance().getConfig().getShare_type()[i]));
            textView.setText(mMapStr.get(AppConfig.getInstance().getConfig().getShare_type()[i]));
            textView.setGravity(Gravity.CENTER);
            mShareGroup.addView(textView);

            // The index is copied into a final local so each listener keeps its own position for
            // shareVideo.
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareVideo(finalI);
                }
            });
        }

        // The owner sees delete; anyone else sees blacklist and report, which stay hidden for the
        // owner.
        if (mUser.getId().equals(mVideoBean.getUid())) {
            View btn_delete = mRootView.findViewById(R.id.btn_delete);
            btn_delete.setVisibility(View.VISIBLE);
            btn_delete.setOnClickListener(this);
        } else {
            View btn_black = mRootView.findViewById(R.id.btn_black);
            btn_black.setVisibility(View.VISIBLE);
            btn_black.setOnClickListener(this);
            View btn_report = mRootView.findViewById(R.id.btn_report);
            btn_report.setVisibility(View.VISIBLE);
            btn_report.setOnClickListener(this);
        }
        mRootView.findViewById(R.id.btn_link).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_save).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_black:
                setblack();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_delete:
                delete();
                break;
            case R.id.btn_link:
                copyLink();
                break;
            case R.id.btn_report:
                report();
                break;
            case R.id.btn_save:
                checkFilePermission();
                break;
        }
    }

    private void shareVideo(int position){
        // The position indexes the same configured array initView iterated, so button order and
        // share type match.
        String shareid=AppConfig.getInstance().getConfig().getShare_type()[position];
        //分享的标题
        String title = mVideoBean.getTitle();
        //分享的内容
        String text = "";
        // An empty title falls back to the current user's nickname followed by the configured
        // share description; otherwise the title itself is shared.
        if ("".equals(title)) {
            text = mUser.getUser_nicename() + AppConfig.getInstance().getConfig().getVideo_share_des();
        } else {
            text = title;
        }
        // Shares the configured title, the text, the thumbnail and a page link built from the
        // video id. The server is told about the share only when the platform reports success.
        SharedSdkUitl.getInstance().share(shareid, AppConfig.getInstance().getConfig().getVideo_share_title(), text, mVideoBean.getThumb(), "http://api.video.example//index.php?g=appapi&m=video&a=index&videoid=" + mVideoBean.getId(), new SharedSdkUitl.ShareListener() {
            @Override
            public void onSuccess(Platform platform) {
                HttpUtil.setShare(mVideoBean.getId(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // Pushes the returned share count to the host, which must be a
                        // VideoActivityEx for the cast to hold.
                        if (code == 0 && info.length > 0) {
                            JSONObject obj = JSON.parseObject(info[0]);
                            ((VideoActivityEx) mContext).setShareNum(obj.getString("shares"));
                        }
                    }
                });
            }

            @Override
            public void onError(Platform platform) {
                ToastUtil.show(WordUtil.getString(R.string.share_fail));
            }

            @Override
            public void onCancel(Platform platform) {
                ToastUtil.show(WordUtil.getString(R.string.share_cancel));
            }
        });
    }

    private void copyLink() {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the video's href, the same URL that downLoad fetches.
        ClipData data = ClipData.newPlainText("text", mVideoBean.getHref());
        cmb.setPrimaryClip(data);
        ToastUtil.show(getString(R.string.cliped));
        dismiss();
    }


    private void checkFilePermission() {
        // Runtime permission checks apply only from API 23; older versions grant storage access at
        // install, so the download starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The fragment's own requestPermissions routes the answer to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_FILE_PERMISSION);
            } else {
                downLoad();
            }
        } else {
            downLoad();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_FILE_PERMISSION) {
            // An empty grantResults, as when the request is interrupted, counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downLoad();
            } else {
                ToastUtil.show(getString(R.string.storage_permission_refused));
            }
        }
    }

    /**
     * 下载视频
     */
    private void downLoad() {

        String url = mVideoBean.getHref();
        // The file name keeps the leading slash: for ".../v/abc.mp4" it is "/abc.mp4", stored
        // under AppConfig.VIDEO_PATH.
        String fileName = url.substring(url.lastIndexOf("/"));
        DownloadUtil.download(AppConfig.VIDEO_PATH, fileName, url, new DownloadCallback() {
            // Created in onStart and closed in onFinish, so onStart must run before onFinish.
            private Dialog mLoading;

            @Override
            public void onSuccess() {
                ToastUtil.show(WordUtil.getString(R.string.down_succeed));
                // Dismisses the outer dialog; a plain dismiss() here would resolve against the
                // callback, not the fragment.
                VideoShareFragment.this.dismiss();
            }

            @Override
            public void onError() {
                ToastUtil.show(WordUtil.getString(R.string.download_failure));
            }

            @Override
            public void onStart() {
                mLoading = DialogUitl.downloadingDialog(mContext);
                mLoading.show();
            }

            @Override
            public void onFinish() {
                mLoading.dismiss();
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * 举报
     */
    private void report() {
        // Only code 0 shows the tip and closes the dialog; other codes leave it open.
        HttpUtil.setVideoReport(getContext(), mVideoBean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show(WordUtil.getString(R.string.report_tips));
                    VideoShareFragment.this.dismiss();
                }
            }
        });
    }

    /**
     * 删除
     */
    private void delete() {
        HttpUtil.setVideoRel(mVideoBean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // The event carries the id so listeners can drop the video before the host
                    // activity closes.
                    EventBus.getDefault().post(new VideoRemoveEvent(mVideoBean.getId()));
                    ToastUtil.show(WordUtil.getString(R.string.videodel_succeed));
                    VideoShareFragment.this.dismiss();
                    // The host activity is finished because the video it shows was removed.
                    getActivity().finish();
                }
            }
        });
    }

    private void setblack() {
        HttpUtil.setVideoBlack(mVideoBean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Mirrors delete: blacklisting also removes the video from view and closes the
                    // host activity.
                    EventBus.getDefault().post(new VideoRemoveEvent(mVideoBean.getId()));
                    ToastUtil.show(WordUtil.getString(R.string.pull_black_success));
                    VideoShareFragment.this.dismiss();
                    getActivity().finish();
                }
            }
        });
    }

    private void setDrawableTop(TextView textView, int drawableId){
        Drawable drawable = getResources().getDrawable(drawableId);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        // Places the icon above the label with an 8 px gap and sets a 12sp text size.
        textView.setCompoundDrawablePadding(8);
        textView.setTextSize(12f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share listener registered with the SharedSdkUitl singleton when the dialog
        // is destroyed.
        SharedSdkUitl.getInstance().releaseShareListener();
    }
}
