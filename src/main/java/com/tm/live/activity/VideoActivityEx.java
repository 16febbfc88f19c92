/*
 * Shows a pager of video pages built from a video list passed in the starting intent, and turns
 * each click on a page into a network call, a dialog or a navigation step. The pager adapter owns
 * the page views. This activity forwards lifecycle events to it and, when a like, step or follow
 * request succeeds, updates whichever page is current through `getCurVideoLayout()`. Most actions
 * first check for the logged-out uid and open login instead. A global layout listener compares the
 * visible window height with the first height it saw, so it can tell the comment sheet when the
 * soft keyboard opens or closes. `onEnd()` tears down the pages, the adapter and that listener
 * before back navigation.
 */
package com.tm.live.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.jpush.im.android.api.model.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.adapter.VideoPagerAdapterEx;
import com.tm.live.bean.UserBean;
import com.tm.live.bean.VideoBean;
import com.tm.live.custom.video.IVideoAction;
import com.tm.live.custom.video.VideoClickListener;
import com.tm.live.event.EMChatExitEvent;
import com.tm.live.event.OtooTalkEvent;
import com.tm.live.fragment.CommentFragment;
import com.tm.live.fragment.CommentInputDialog;
import com.tm.live.fragment.VideoShareFragment;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.im.JIM;
import com.tm.live.interfaces.CommonCallback;
import com.tm.live.presenter.OtoOChatPresenter;
import com.tm.live.utils.DateUtil;
import com.tm.live.utils.DialogUitl;
import com.tm.live.utils.LoginUtil;
import com.tm.live.utils.ToastUtil;
import com.tm.live.utils.WordUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoActivityEx extends AbsActivity implements VideoClickListener {

    /**
     * Intent extra keys: `VIDEO_LIST` holds a parcelable `ArrayList` of `VideoBean`, and
     * `CUR_POSITION` holds the index to open at, defaulting to 0 when it is absent.
     */
    public static final String VIDEO_LIST = "list";
    public static final String CUR_POSITION = "cur_position";

    private ViewPager mViewPager;
    private VideoPagerAdapterEx mAdapter;
    private List<VideoBean> mVideoList;
    private int mCurPosition;
    private View mRoot;
    /**
     * Visible frame height taken on the first global layout and treated as the height with no
     * keyboard; it stays 0 until that first layout.
     */
    private int mScreenHeight;
    private CommentInputDialog mInputDialog;
    private CommentFragment mCommentFragment;
    private JIM mIM;
    private OtoOChatPresenter mOtoOChatPresenter;
    /**
     * Current user's bean. It is read lazily on the first one-to-one request and then reused
     * without reading `AppConfig` again.
     */
    private UserBean mSelfBean;

    private AudioManager mAudioManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_ex;
    }

    @Override
    protected void main() {
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        Intent intent = getIntent();
        mCurPosition = intent.getIntExtra(CUR_POSITION, 0);
        // The list extra is required, because `size()` is called on it directly below.
        mVideoList = intent.getParcelableArrayListExtra(VIDEO_LIST);
        mRoot = findViewById(R.id.root);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // With a single video there is no page to swipe to, so the edge overscroll effect is
        // turned off.
        if (mVideoList.size() == 1) {
            mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        mAdapter = new VideoPagerAdapterEx(mContext, mVideoList);
        mAdapter.setActionListener(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurPosition);
        mIM = new JIM();
        // The keyboard-height listener registered here is removed again in `onEnd()`.
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListenernew);
        mOtoOChatPresenter = new OtoOChatPresenter(mContext, OtoOChatPresenter.AUDIENCE);
    }

    /**
     * Pause and resume are forwarded to the adapter so its pages follow the activity lifecycle;
     * the null checks cover the time after `onEnd()` has cleared the adapter.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // After a back press, `onEnd()` has already destroyed the adapter and set the field to
        // null, so on that path this call is skipped.
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onMoreClick(VideoBean bean) {
        // A uid of "-1" is treated as logged out: the login screen opens and the action stops. The
        // other click handlers repeat this check.
        if (AppConfig.getInstance().getUid().equals("-1")) {
            LoginUtil.forwardLogin(mContext);
            return;
        }
        showSharePopWindow(bean);

    }

    @Override
    public void onCaiClick(final VideoBean bean) {
        if (AppConfig.getInstance().getUid().equals("-1")) {
            LoginUtil.forwardLogin(mContext);
            return;
        }
        // On code 0, the first info entry is parsed as JSON, and only `isstep` equal to 1 marks
        // the page. The server message is toasted whatever the code. The page updated is the
        // current one, which is not necessarily the page whose bean was sent if the user swiped
        // while waiting.
        HttpUtil.setVideoStep(bean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    if (obj.getIntValue("isstep") == 1) {
                        if (mAdapter != null) {
                            mAdapter.getCurVideoLayout().setCai();
                        }
                    }
                }
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    public void onZanClick(VideoBean bean) {
        zan(bean);
    }

    @Override
    public void onAttentionClick(VideoBean bean) {
        if (AppConfig.getInstance().getUid().equals("-1")) {
            LoginUtil.forwardLogin(mContext);
            return;
        }
        // Only an attention value of 1 updates the current page; any other value leaves it
        // unchanged.
        HttpUtil.setAttention(bean.getUid(), new CommonCallback<Integer>() {
            @Override
            public void callback(Integer attent) {
                if (attent == 1) {
                    if (mAdapter != null) {
                        mAdapter.getCurVideoLayout().setAttention();
                    }
                }
            }
        });
    }

    @Override
    public void onCommentClick(VideoBean bean) {
        if (AppConfig.getInstance().getUid().equals("-1")) {
            LoginUtil.forwardLogin(mContext);
            return;
        }
        showCommentDialog(bean);
    }

    @Override
    public void onInputClick(VideoBean bean) {
        if (AppConfig.getInstance().getUid().equals("-1")) {
            LoginUtil.forwardLogin(mContext);
            return;
        }
        showInputDialog(bean);
    }

    @Override
    public void onShareClick(VideoBean bean) {
        if (AppConfig.getInstance().getUid().equals("-1")) {
            LoginUtil.forwardLogin(mContext);
            return;
        }
        showSharePopWindow(bean);
    }

    @Override
    public void onRootClick(VideoBean bean) {
        // A tap on the page body only likes a video whose `islike` is "0". Neither this handler
        // nor `onZanClick` checks for the logged-out uid.
        if ("0".equals(bean.getIslike())) {
            zan(bean);
        }
    }

    @Override
    public void onHeadImgClick(VideoBean bean) {
        if (AppConfig.getInstance().getUid().equals("-1")) {
            LoginUtil.forwardLogin(mContext);
            return;
        }
        UserInfoActivityNew2.Companion.start(mContext,bean.getUid());
    }

    /**
     * Asks for confirmation with the given content text first. On confirm, the presenter checks IM
     * with type 1 and an invite text built from the user's nickname, and then receives callbacks.
     * `delayed()` offers an appointment dialog that is passed `yuyue`, while `hangup(true)` sends
     * a second check with type 7.
     */
    @Override
    public void onOtoOClick(final VideoBean bean, final String yuyue, String content) {
        if (AppConfig.getInstance().getUid().equals("-1")) {
            LoginUtil.forwardLogin(mContext);
            return;
        }
        if (mSelfBean == null) {
            mSelfBean = AppConfig.getInstance().getUserBean();
        }
        DialogUitl.confirmDialog_noTit(mContext, content, "", "", false, new DialogUitl.Callback() {
            @Override
            public void confirm(Dialog dialog) {
                dialog.dismiss();
                if (mOtoOChatPresenter != null) {
                    mOtoOChatPresenter.checkIm(mSelfBean.getUser_nicename() + WordUtil.getString(R.string.invite1v1), bean.getUid(), 1);
                    mOtoOChatPresenter.setCallBack(new OtoOChatPresenter.CallBack() {
                        @Override
                        public void delayed() {//延时
                            DialogUitl.confirmDialog(mContext, WordUtil.getString(R.string.isnotappoint), yuyue, WordUtil.getString(R.string.appointment),
                                    WordUtil.getString(R.string.cancel), false, new DialogUitl.Callback() {
                                        @Override
                                        public void confirm(Dialog dialog) {
                                            // The appointment dialog is handed to the presenter
                                            // rather than dismissed here.
                                            mOtoOChatPresenter.makeAppointMent(dialog);
                                        }

                                        @Override
                                        public void cancel(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }

                        @Override
                        public void hangup(boolean b) {
                            if (b) {
                                mOtoOChatPresenter.checkIm(mSelfBean.getUser_nicename() + WordUtil.getString(R.string.invite1v13), bean.getUid(), 7);
                            }
                        }
                    });
                }
            }

            @Override
            public void cancel(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }


    //键盘高度监听
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListenernew = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The first measurement becomes the keyboard-free height. For example, if the first
            // height is 1920 and a later one is 1200, the comment sheet gets
            // `onSoftInputShow(1200)`. When the height returns to 1920, it gets
            // `onSoftInputHide()`. Only the most recently shown comment fragment is notified.
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            if (mScreenHeight == 0) {
                mScreenHeight = rect.height();
            }
            int curHeight = rect.height();
            if (curHeight == mScreenHeight) {
                if (mCommentFragment != null) {
                    mCommentFragment.onSoftInputHide();
                }
            } else {
                if (mCommentFragment != null) {
                    mCommentFragment.onSoftInputShow(curHeight);
                }
            }
        }
    };

    /**
     * Both setters update counts on the current page only, and do nothing once `onEnd()` has
     * cleared the adapter.
     */
    public void setShareNum(String num) {
        if (mAdapter != null) {
            mAdapter.getCurVideoLayout().setShareNum(num);
        }
    }

    public void setCommentNum(String num) {
        if (mAdapter != null) {
            mAdapter.getCurVideoLayout().setCommentNum(num);
        }
    }

    public void zan(VideoBean bean) {
        // On code 0, the first info entry supplies `likes` and `islike`, and both are applied to
        // the current page. For example, {"likes":"12","islike":"1"} shows 12 and the liked state,
        // then toasts the message; an `islike` of "0" updates the page without a toast.
        HttpUtil.setLike(bean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    if (mAdapter != null) {
                        IVideoAction action = mAdapter.getCurVideoLayout();
                        action.setZanNum(obj.getString("likes"));
                        String islike = obj.getString("islike");
                        action.setZan(islike);
                        if ("1".equals(islike)) {
                            ToastUtil.show(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示输入弹窗
     */
    private void showInputDialog(VideoBean bean) {
        // Arguments are set only when the dialog is created, so the same instance is reused only
        // while it was created with this bean.
        if (mInputDialog == null || mInputDialog.getArguments().getParcelable("bean") != bean) {
            mInputDialog = new CommentInputDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", bean);
            mInputDialog.setArguments(bundle);
        }
        mInputDialog.show(getSupportFragmentManager(), "CommentDialogFragment");
    }

    /**
     * 显示评论弹窗
     */
    private void showCommentDialog(VideoBean bean) {
        // A new fragment is created on each call and kept in `mCommentFragment`, so the keyboard
        // listener reaches the one shown last.
        mCommentFragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", bean);
        mCommentFragment.setArguments(bundle);
        mCommentFragment.show(getSupportFragmentManager(), "CommentFragment");
    }

    /**
     * 显示分享弹窗
     */
    private void showSharePopWindow(VideoBean bean) {
        // A fresh share fragment is shown on each call and is not kept in a field.
        VideoShareFragment fragment = new VideoShareFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", bean);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "VideoShareFragment");
    }

    /**
     * Destroys each page view the pager currently holds and detaches its listener, then destroys
     * and drops the adapter, then removes the layout listener. Every pager child must implement
     * `IVideoAction`, or the cast fails.
     */
    private void onEnd() {
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            IVideoAction videoAction = (IVideoAction) mViewPager.getChildAt(i);
            videoAction.onDestroy();
            videoAction.setActionListener(null);
        }
        if (mAdapter != null) {
            mAdapter.onDestroy();
            mAdapter.setActionListener(null);
            mAdapter = null;
        }

        mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListenernew);
    }

    @Override
    public void onBackPressed() {
        // Pages and the adapter are released before the default back handling finishes the
        // activity.
        onEnd();
        super.onBackPressed();
    }


    /**
     * Returns early when IM is not logged in or the target is the current user. On code 0, the
     * `json` object inside the first result entry is sent through `JIM` to `touid`. An
     * `EMChatExitEvent` carrying the content, the formatted message time and `touid` is then
     * posted on `EventBus`. The content falls back to what `JIM` extracts from the sent message
     * when the json has none.
     */
    public void sendEMMessage(String mykey, final String touid) {//发送消息到服务器
        Log.e("sendEMMessage", "sendEMMessage:-----------> " + mykey + "----->" + touid);
        if (!AppConfig.getInstance().isIMLogined()) {
            return;
        }
        if (touid.equals(AppConfig.getInstance().getUid())) {
            return;
        }
        HttpUtil.checkim(0, touid, mykey, new HttpCallback() {
            @Override
            public void onSuccess(int code, String info, String[] result) {
                if (code == 0) {
                    JSONObject jsonobject = JSON.parseObject(result[0]);
                    JSONObject json = jsonobject.getJSONObject("json");
                    Message msg = mIM.sendMessage(json.toString(), touid, false);
                    String msg_time = DateUtil.getDateString(mIM.getMessageTime(msg));
                    String content = json.getString("content") == null ? mIM.getContent(msg) : json.getString("content");
                    EMChatExitEvent event = new EMChatExitEvent(content, msg_time, touid, -1);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust the music stream with the system volume UI shown and are consumed by
        // returning true; other keys fall through to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: //增大音量键
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN://减小音量键
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理接受到的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsg(OtooTalkEvent e) {
        // Runs on the main thread. It marks the presenter's call as handled and closes its call
        // dialog, and does nothing if no presenter exists.
        if (mOtoOChatPresenter != null) {
            mOtoOChatPresenter.setHandled(true);
            mOtoOChatPresenter.dismissCallDialog();
        }
    }

}
