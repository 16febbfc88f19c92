/*
 * Runs the anchor's side of a live room: it reads the start-live JSON payload from the launching
 * Intent, fills the room header and a LiveBean, connects the chat socket, and hosts a push-stream
 * fragment fed by a face-beauty renderer. Socket callbacks drive link-mic: an application opens an
 * agree/refuse dialog with a 10 s timeout, accepted users join mLinkMicPresenter and the stream is
 * remixed, and each exit shrinks that list again. One Handler carries the timers for net speed,
 * 1v1 duration, background pause and link-mic timeout, and lifecycle and dialog callbacks start or
 * remove them. Ending asks the server to stop the room first, then closeLiveRoom stops pushing and
 * opens the end screen.
 */
package com.tm.live.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.faceunity.FURenderer;
import com.faceunity.utils.EffectEnum;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.bean.JPushCustomBean;
import com.tm.live.bean.LinkMicBean;
import com.tm.live.bean.LiveBean;
import com.tm.live.bean.LiveLrcBean;
import com.tm.live.bean.UserBean;
import com.tm.live.fragment.LiveAnchorBottomFragment;
import com.tm.live.fragment.LiveBottomFragment;
import com.tm.live.fragment.LiveMusicFragment;
import com.tm.live.fragment.LivePushStreamFragment;
import com.tm.live.fragment.LiveTimeChargeFragment;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.interfaces.CommonCallback;
import com.tm.live.presenter.OtoOChatPresenter;
import com.tm.live.socket.SocketUtil;
import com.tm.live.utils.DialogUitl;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.IconUitl;
import com.tm.live.utils.L;
import com.tm.live.utils.ScreenDimenUtil;
import com.tm.live.utils.ToastUtil;
import com.tm.live.utils.WordUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间 主播 开播
 */

public class LiveAnchorActivity extends LiveActivity {

    /**
     * Created once in showData; camera, flash, music, link-mic video quality and stopping the push
     * all go through it, and the null checks only matter for calls made before showData.
     */
    private LivePushStreamFragment mPushStreamFragment;
    private LiveAnchorBottomFragment mBottomFragment;
    /**
     * True between onPause and onResume.
     */
    private boolean mPaused;
    /**
     * The open applicant dialog; while mLinkMicDialogShowed is true, any further applicant gets
     * anchorBusy instead of a second dialog.
     */
    private Dialog mLinkMicWaitDialog;
    private boolean mLinkMicDialogShowed;
    /**
     * Kept so onLinkMicUserExit can close the dialog and name the user if that same applicant
     * leaves the room.
     */
    private String mApplyLinkMicUid;
    private String mApplyLinkMicName;
    /**
     * True while a LIVE_LINK_MIC_AGREE timeout is queued, so a second one is never posted at the
     * same time.
     */
    private boolean mLinkMicAgreeWaiting;
    private LiveMusicFragment mMusicFragment;
    private PopupWindow mPopupWindow;
    /**
     * Parsed from the "data" extra; showData reads stream, pull_wheat, push, chatserver, fees,
     * times and totals from it.
     */
    private JSONObject mLiveData;
    /**
     * Counts accepted link-mics in type 6 rooms and is passed to the end screen as "mum_1v1".
     */
    private int mNum1V1;
    private LiveTimeChargeFragment mTimeChargeFragment;
    /**
     * When non-null, onConnect sends a single IM to this user once the socket connects.
     */
    private String mToUid;

    /**
     * Holds the value chosen in the time-charge dialog until the server accepts it.
     */
    private int mPendingLiveTypeVal;

    private boolean isAlChangeLive;//动态修改开播接口只允许调用一次
    @Override
    protected void main() {
        // Every extra, including the JSON payload, is read before super.main() and showData(),
        // because showData reads mLiveData and getBottomFragment reads mLiveType.
        mActivityType = 1;
        Intent intent = getIntent();
        mLiveType = intent.getIntExtra("type", 0);
        mLiveTypeVal = intent.getIntExtra("typeVal", 0);
        mToUid = intent.getStringExtra("touid");//场控到场控输入的用户id
        mLiveData = JSON.parseObject(intent.getStringExtra("data"));
        super.main();
        showData();
        mLinkMicPresenter.setAnchor(true);
        // Type 9 marks a one-to-one room; the second if starts on the same line but is a separate
        // check.
        if(mLiveType == 9){
            isOtoO=true;
        }if(isOtoO && Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // On Lollipop and later the big layout fills the parent and the small one is a quarter
            // of the content view, e.g. a 1080x1920 content area gives 270x480. mSmallParams is
            // the link-mic view's own LayoutParams object, and setZ(3), which needs API 21, lifts
            // mWrap above the video views.
            mBigParams =  new RelativeLayout.LayoutParams(-1,-1);
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mLinkMicView.getLayoutParams();
            Rect rect = ScreenDimenUtil.getInstance().getContentViewDimens();
            mParams.width = rect.width()/4;
            mParams.height = rect.height()/4;
            mSmallParams = mParams;
            mWrap.setZ(3);
        }

    }

    @Override
    protected LiveBottomFragment getBottomFragment() {
        // The fragment learns the room type through its arguments, so mLiveType must already be
        // set when this runs.
        mBottomFragment = new LiveAnchorBottomFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", mLiveType);
        mBottomFragment.setArguments(bundle);
        return mBottomFragment;
    }

    @Override
    protected void handleMsg(Message msg) {
        // NET_STATUS and CONN_1V1 reschedule themselves (every 2 s and every 1 s) until removed;
        // LIVE_PAUSE and LIVE_LINK_MIC_AGREE are one-shot timeouts posted from onPause and
        // onLinkMicApply.
        switch (msg.what) {
            case USER_LIST:
                getUserList();
                break;
            case LIVE_PAUSE:
                endLive(false);
                break;
            case LIVE_LINK_MIC_AGREE:
                linkMicNoResponse((String) msg.obj);
                break;
            case NET_STATUS:
                calculateNetSpeed();
                mHandler.sendEmptyMessageDelayed(NET_STATUS, INTERVAL);
                break;
            case CONN_1V1:
                updateConn1V1Duration();
                mHandler.sendEmptyMessageDelayed(CONN_1V1, 1000);
                break;
        }
    }

    /**
     * Background music is refused while a link-mic is active; isLinkMic is cleared again when the
     * link-mic list empties.
     */
    public void liveAnchorClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                showCloseDilaog();
                break;
            case R.id.btn_camera:
                switchCamera();
                break;
            case R.id.btn_flash:
                toggleFlash();
                break;
            case R.id.btn_meiyan:
                openBeautyWindow();
                break;
            case R.id.btn_music:
                if (isLinkMic) {
                    ToastUtil.show(WordUtil.getString(R.string.link_mic_cannot_bgm));
                } else {
                    openMusicWindow();
                }
                break;
            case R.id.btn_more:
                showMore(v);
                break;
        }
    }


    /**
     * 直播数据
     */
    private void showData() {
        // The room uid is always the logged-in user's id, so the anchor's own uid doubles as the
        // room number when there is no good number.
        UserBean u = AppConfig.getInstance().getUserBean();
        mLiveUid = u.getId();
        mStream = mLiveData.getString("stream");
        String pullUrl = mLiveData.getString("pull_wheat");
        mLiveBean = new LiveBean();
        mLiveBean.setUid(mLiveUid);
        mLiveBean.setUser_nicename(u.getUser_nicename());
        mLiveBean.setAvatar(u.getAvatar());
        mLiveBean.setThumb(u.getAvatar_thumb());
        mLiveBean.setNums("" + mNumsVal);
        mLiveBean.setCity(u.getCity());
        // The pull address is the pull_wheat base joined directly with the stream name, e.g. base
        // "a/" and stream "s" give "a/s".
        mLiveBean.setPull(pullUrl + mStream);//播放地址
        mLiveBean.setStream(mStream);
        mLiveBean.setLevel_anchor(u.getLevel_anchor());
        if (u.getLiang() != null) {
            mLiveBean.setGoodnum(u.getLiang().getName());
        }
        mBarrageFee = mLiveData.getString("barrage_fee");//弹幕价格
        mVotestotal = mLiveData.getString("votestotal");
        // userlist_time arrives in seconds and is kept in milliseconds, e.g. 60 becomes 60000;
        // fastjson's getIntValue yields 0 when the key is absent.
        mUserlistRefreshTime = mLiveData.getIntValue("userlist_time") * 1000;
        mKickTime = mLiveData.getString("kick_time");//踢人时间
        mShutTime = mLiveData.getString("shut_time");//禁言时间
        ImgLoader.display(mLiveBean.getAvatar(), mAnchorAvatar);
        mAnchorLevel.setImageResource(IconUitl.getAnchorLiveDrawable(u.getLevel_anchor()));
        mNums.setText(String.valueOf(mNumsVal));
        mCoinName.setText(AppConfig.getInstance().getConfig().getName_votes() + "：");
        mVotes.setText(mVotestotal);
        String goodNum = mLiveBean.getGoodnum();
        // The label gains the good-number suffix and shows that number whenever it is not "0";
        // otherwise it shows the uid.
        if (!"0".equals(goodNum)) {
            mRoomName.setText(getString(R.string.room) + getString(R.string.liang));
            mRoomNum.setText(goodNum);
        } else {
            mRoomName.setText(getString(R.string.room));
            mRoomNum.setText(mLiveUid);
        }
        // The room's chat server is stored in AppConfig before connectSocket() is called.
        AppConfig.getInstance().setSocketServer(mLiveData.getString("chatserver"));
        connectSocket();
        //推流
        mPushStreamFragment = new LivePushStreamFragment();
        Bundle bundle = new Bundle();
        String push = mLiveData.getString("push");

        bundle.putString("streamUrl", push);
        mPushStreamFragment.setArguments(bundle);
        // The same push URL is the fragment's streamUrl and the mix-stream id used when link-mic
        // users are mixed in.
        mFragmentManager.beginTransaction().replace(R.id.video_place, mPushStreamFragment).commit();
        mLinkMicPresenter.setMixStreamId(push);
        //推流失败时关闭直播间
        mPushStreamFragment.setOnPushErrorCallback(new Runnable() {
            @Override
            public void run() {
                // On push failure the room closes locally through closeLiveRoom(false); this path
                // does not call stopRoom.
                DialogUitl.messageDialog(
                        mContext,
                        WordUtil.getString(R.string.tip),
                        WordUtil.getString(R.string.push_failed),
                        true,
                        new DialogUitl.Callback2() {
                            @Override
                            public void confirm(Dialog dialog) {
                                dialog.dismiss();
                                closeLiveRoom(false);
                            }
                        }
                ).show();
            }
        });
        FURenderer mFURenderer;
        // The renderer takes texture input type 0, creates no EGL context of its own and reads no
        // image back; its tracking listener only logs whether a face is seen.
        mFURenderer = new FURenderer.Builder(mContext)
                .inputTextureType(0)
                .createEGLContext(false)
                .needReadBackImage(false)
                .setNeedFaceBeauty(true)
                .setOnTrackingStatusChangedListener(new FURenderer.OnTrackingStatusChangedListener() {
                    @Override
                    public void onTrackingStatusChanged(int status) {
                        if (status > 0) {
                            L.e("检测到人脸数据显示");
                        } else {
                            L.e("未检测到人脸数据");
                        }
                    }
                })
                .defaultEffect(EffectEnum.Effect_fengya_ztt_fu.effect())
                .build();

        // One renderer instance serves both the beauty control panel, as its listener, and the
        // push fragment, as its renderer.
        faceunity_control.setOnFUControlListener(mFURenderer);
        mPushStreamFragment.setRenderer(mFURenderer);
        // Type 6 rooms show the 1v1 duration text view.
        if (mLiveType == 6) {
            mTextView1V1.setVisibility(View.VISIBLE);
        }
    }
    //开播通知后台
    public void changeLive() {
        // Reports status "1" for this stream and only logs the first info entry on success.
        HttpUtil.changeLive(mStream,"1", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                    L.e("开播--->"+info[0]);
            }
        });
    }

    private void timeCharge() {
        // The fragment and its confirm callback are built once and reused; the isAdded check stops
        // it being shown twice.
        if (mTimeChargeFragment == null) {
            mTimeChargeFragment = new LiveTimeChargeFragment();
            mTimeChargeFragment.setOnConfrimClick(new CommonCallback<Integer>() {
                @Override
                public void callback(Integer val) {
                    // Held until the server accepts it, then the success callback applies and
                    // broadcasts the newly chosen value.
                    mPendingLiveTypeVal=val;
                    HttpUtil.changeLiveType(mStream, mPendingLiveTypeVal, mChangeTypeCallback);
                }
            });
        }
        if (!mTimeChargeFragment.isAdded()) {
            mTimeChargeFragment.show(getSupportFragmentManager(), "LiveTimeChargeFragment");
        }
    }

    /**
     * Only code 0 applies the pending value, shows a toast and broadcasts it over the socket; any
     * other code leaves mLiveTypeVal unchanged with no message.
     */
    private HttpCallback mChangeTypeCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            if (code == 0) {
                mLiveTypeVal = mPendingLiveTypeVal;
                ToastUtil.show(getString(R.string.change_time_charge));
                SocketUtil.getInstance().changeTimeCharge(mLiveTypeVal);
            }
        }
    };

    /**
     * 切换摄像头
     */
    private void switchCamera() {
        if (mPushStreamFragment != null) {
            mPushStreamFragment.switchCamera();
        }
    }

    /**
     * 开关闪光灯
     */
    private void toggleFlash() {
        if (mPushStreamFragment != null) {
            mPushStreamFragment.toggleFlash();
        }
    }

    /**
     * 美颜面板
     */
    private void openBeautyWindow() {
        // Each press toggles the beauty panel between shown and gone.
        if (faceunity_control.isShown()) {
            faceunity_control.setVisibility(View.GONE);
        } else {
            faceunity_control.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 音乐面板
     */
    private void openMusicWindow() {
        // The music fragment is created on first use and reused on later opens.
        if (mMusicFragment == null) {
            mMusicFragment = new LiveMusicFragment();
        }
        mMusicFragment.show(mFragmentManager, "LiveMusicFragment");
    }

    public void playMusic(String path, LiveLrcBean bean) {
        if (mPushStreamFragment != null) {
            // Passes mWrap to the push fragment along with the track path and its lyric bean.
            mPushStreamFragment.playMusic(mWrap, path, bean);
        }
    }


    public void showMore(View v) {
        View vMore = LayoutInflater.from(mContext).inflate(R.layout.view_live_more, null);

        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(vMore, DpUtil.dp2px(45),
                    DpUtil.dp2px(125), true);
        }
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The popup is placed 6 dp left of the button's x and one popup height, 125 dp, above its
        // top, so it sits just over the button.
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - DpUtil.dp2px(6), location[1] -
                mPopupWindow.getHeight());
        mPopupWindow.showAsDropDown(vMore);

    }
    @Override
    public void onBackPressed() {
        // Once mEnd is set, back leaves normally; before that it only asks whether to end the
        // live.
        if (mEnd) {
            super.onBackPressed();
        } else {
            showCloseDilaog();
        }
    }

    private void showCloseDilaog() {
        DialogUitl.confirmDialog(mContext, getString(R.string.tip), getString(R.string.are_you_end_live), new DialogUitl.Callback() {
            @Override
            public void confirm(Dialog dialog) {
                dialog.dismiss();
                endLive(false);
            }

            @Override
            public void cancel(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * The server stops the room first, and the room closes only on code 0; any other code shows
     * the server's message and leaves the live running. isSuperClose picks closeLiveRoom(true) or
     * closeRoom, which is closeLiveRoom(false), and a "closing" loading dialog shows while the
     * request runs.
     */
    public void endLive(final boolean isSuperClose) {
        HttpUtil.stopRoom(mStream, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    if (isSuperClose) {
                        closeLiveRoom(true);
                    } else {
                        closeRoom();
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }

            @Override
            public Dialog createLoadingDialog() {
                return DialogUitl.loadingDialog(mContext, getString(R.string.closing_live));
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCustomPushMessage(JPushCustomBean j) {
        // A custom push of type "2" ends the live as a super close, so the end screen gets
        // isSuperClose true.
        if ("2".equals(j.getType())) {
            endLive(true);
            L.e("Yellow");
        }
    }

    private void closeLiveRoom(boolean isSuperClose) {
        // Resets the global activity type to 0 and stops pushing before the end screen starts;
        // this activity then finishes, so the anchor cannot go back into the room.
        AppConfig.getInstance().setActivityType(0);
        onClose();
        mPushStreamFragment.stopPushStream();
        Intent intent = new Intent(mContext, LiveAnchorEndActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", mLiveType);
        // Only type 6 rooms send the total 1v1 duration, formatted by getDurationText2, and the
        // accepted-call count.
        if (mLiveType == 6) {
            bundle.putString("duration_1v1", getDurationText2(mTotalDuration1V1));
            bundle.putInt("mum_1v1", mNum1V1);
        }
        bundle.putString("stream", mStream);
        bundle.putBoolean("isSuperClose", isSuperClose);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onConnect(boolean ok) {
        super.onConnect(ok);
        //场控去场控的开播时间
        if(mToUid!=null && !isAlChangeLive){
            // The flag is set before sending, so if the socket reconnects and onConnect runs
            // again, the IM is still sent only once.
            isAlChangeLive=true;
            OtoOChatPresenter presenter = new OtoOChatPresenter(mContext,OtoOChatPresenter.ANCHOR);
            presenter.checkIm(mLiveBean.getUser_nicename()+WordUtil.getString(R.string.agree)+WordUtil.getString(R.string.invite1v12),mToUid,2);//同意后开播
        }
    }

    @Override
    public void closeRoom() {
        closeLiveRoom(false);
    }

    @Override
    public void onSuperCloseLive() {
        closeLiveRoom(true);
    }

    @Override
    public void onNetWorkErrorCloseRoom() {
        closeRoom();
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    protected void onPause() {
        mPaused = true;
        super.onPause();
        if (mHandler != null) {
            // If the anchor stays in the background for 50 s, LIVE_PAUSE ends the live; onResume
            // cancels it when the anchor returns in time.
            mHandler.sendEmptyMessageDelayed(LIVE_PAUSE, 50000);
        }
    }

    @Override
    protected void onResume() {
        mPaused = false;
        super.onResume();
        if (mHandler != null) {
            mHandler.removeMessages(LIVE_PAUSE);
        }
    }

    @Override
    public void onLinkMicApply(final String uid, String user_nicename) {
        // Only one applicant dialog exists at a time; the dialog and timeout are both set up only
        // on this branch.
        if (!mLinkMicDialogShowed) {
            mApplyLinkMicUid = uid;
            mApplyLinkMicName = user_nicename;
            mLinkMicWaitDialog = DialogUitl.confirmDialog(mContext, WordUtil.getString(R.string.tip),
                    user_nicename + WordUtil.getString(R.string.apply_linkMic),
                    WordUtil.getString(R.string.agree),
                    WordUtil.getString(R.string.refuse),
                    false,
                    new DialogUitl.Callback() {
                        @Override
                        public void confirm(Dialog dialog) {
                            if (mPushStreamFragment != null) {
                                mPushStreamFragment.closeBgMusicOnLinkMic();
                            }
                            dialog.dismiss();
                            // Accepting clears the dialog flag and cancels the pending timeout, so
                            // linkMicNoResponse will not fire for this applicant.
                            mLinkMicDialogShowed = false;
                            mHandler.removeMessages(LIVE_LINK_MIC_AGREE);
                            mLinkMicAgreeWaiting = false;
                            isLinkMic = true;
                            // At most three users stay linked: with three already in the list,
                            // accepting a fourth refuses that user instead.
                            if(mLinkMicPresenter.getList().size()>=3){
                                ToastUtil.show(WordUtil.getString(R.string.lianmai_mun_max));
                                SocketUtil.getInstance().refuseLinkMic(uid);
                                return;
                            }
                            // The agree message carries the current link-mic array from the
                            // presenter.
                            SocketUtil.getInstance().agreeLinkMic(uid,mLinkMicPresenter.getLinkMicArray());
                            // In type 6 each accepted call counts toward mNum1V1, resets the
                            // duration and starts the 1 s CONN_1V1 tick, which handleMsg keeps
                            // rescheduling until onDisconnect1v1 removes it.
                            if (mLiveType == 6) {
                                mNum1V1++;
                                //联系之后开始计时
                                mDuration1V1 = 0;
                                showConn1V1Duration();
                                mHandler.sendEmptyMessageDelayed(CONN_1V1, 1000);
                            }
                        }

                        @Override
                        public void cancel(Dialog dialog) {
                            dialog.dismiss();
                            // Refusing tells the applicant over the socket and cancels the
                            // timeout.
                            mLinkMicDialogShowed = false;
                            SocketUtil.getInstance().refuseLinkMic(uid);
                            mHandler.removeMessages(LIVE_LINK_MIC_AGREE);
                            mLinkMicAgreeWaiting = false;
                        }
                    }
            );
            mLinkMicWaitDialog.show();
            mLinkMicDialogShowed = true;
            // Only one timeout is pending at a time; LIVE_LINK_MIC_AGREE carries the applicant's uid
            // so the timeout can notify that user.
            if (!mLinkMicAgreeWaiting) {
                mLinkMicAgreeWaiting = true;
                // The uid travels in msg.obj, so handleMsg can pass it to linkMicNoResponse after
                // 10 s.
                Message msg = Message.obtain();
                msg.what = LIVE_LINK_MIC_AGREE;
                msg.obj = uid;
                mHandler.sendMessageDelayed(msg, 10000);
            }
        } else {
            // While a dialog is open, every other applicant is told the anchor is busy.
            SocketUtil.getInstance().anchorBusy(uid);
        }
    }

    /**
     * 主播无响应取消等待
     */
    private void linkMicNoResponse(String uid) {
        // Runs when the 10 s timeout fires with no answer: it closes the dialog, clears both flags
        // and tells the applicant the anchor did not respond.
        if (mLinkMicWaitDialog != null) {
            mLinkMicWaitDialog.dismiss();
            mLinkMicDialogShowed = false;
        }
        mLinkMicAgreeWaiting = false;
        SocketUtil.getInstance().anchorNotResponse(uid);
    }

    @Override
    public void onSendLinkMicUrl(String uid, String name, String pull) {
        // A null uid is ignored, and so is a uid already in the link-mic list, so a repeated URL
        // message neither adds a second entry nor remixes.
        if (uid == null) {
            return;
        }
        List<LinkMicBean> list = mLinkMicPresenter.getList();
        for (LinkMicBean bean : list) {
            if (uid.equals(bean.getUserid())) {
                return;
            }
        }
        // Link-mic video quality is raised before the user is added and the stream remixed.
        mPushStreamFragment.setLinkMicVideoQuality(true);
        //请求连麦
        mLinkMicPresenter.onUserJoin(uid, name, pull);
        mLinkMicPresenter.mixStream();
        // In a one-to-one room with a single entry in the list, the two views are resized once;
        // isSWBig stops a second swap and the presenter's close control is hidden.
        if(isOtoO && list.size()==1){
            isLinkMic = true;
            //设置主播视频放大
            if(!isSWBig && Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                L.e("----setSizeBig>>1");

                setSizeBig(mLinkMicView,mVideoPlaceView);
                mLinkMicPresenter.setCloseVis(false);
                isSWBig=true;
            }
        }
    }

    @Override
    public void onLinkMicKick(String uid, String name) {
        // The kicked user is removed and the stream remixed; when the list empties, video quality
        // drops and isLinkMic clears, so background music is allowed again.
        if (mLinkMicPresenter != null) {
            mLinkMicPresenter.removeItem(uid);
            if (mLinkMicPresenter.getList().size() == 0) {
                mPushStreamFragment.setLinkMicVideoQuality(false);
                isLinkMic=false;
            }
            mLinkMicPresenter.mixStream();
        }
        ToastUtil.show(name + WordUtil.getString(R.string.lianmai_exit_link_mic));
        // Type 6 rooms end the call timer and show the earnings summary.
        if (mLiveType == 6) {
            onDisconnect1v1();
        }
    }

    /**
     * 对方退出连麦
     */
    @Override
    public void onLinkMicClose(String uid, String name) {
        // The cleanup runs only when removeItem reports the user was in the list; a type 9 room
        // that was swapped is resized back and the close control shown again.
        if (mLinkMicPresenter.removeItem(uid)) {
            ToastUtil.show(name + WordUtil.getString(R.string.lianmai_exit_link_mic));
            if (mLinkMicPresenter.getList().size() == 0) {
                mPushStreamFragment.setLinkMicVideoQuality(false);
                isLinkMic=false;
            }
            mLinkMicPresenter.mixStream();
            if (mLiveType == 6) {
                onDisconnect1v1();
            }
            if(mLiveType == 9 &&isSWBig){
               setSizeBig(mVideoPlaceView,mLinkMicView);
               mLinkMicPresenter.setCloseVis(true);
               isSWBig=false;
            }

        }
        // Runs even if the user was not in the list, so a pending applicant dialog for that uid is
        // also closed.
        if(mLiveType==6) {
            onLinkMicUserExit(uid);
        }
        // In a one-to-one room, the other side leaving ends the whole live through stopRoom.
        if(isOtoO){
            ((LiveAnchorActivity)mContext).endLive(false);
        }
    }

    /**
     * 1v1 挂断通话
     */
    private void onDisconnect1v1() {
        // Stops the per-second tick before the summary, so the duration shown is final.
        mHandler.removeMessages(CONN_1V1);
        // Income is get1v1min() times mLiveTypeVal, e.g. 3 and 10 give 30.
        int num = get1v1min() * mLiveTypeVal;
        String content = "1v1时长为" + getDurationText(mDuration1V1) + "，收入" + AppConfig.getInstance().getConfig().getName_votes() + num;

        Dialog dialog = DialogUitl.disconnect1v1(mContext,
                content, null);
        dialog.show();
    }

    /**
     * 连麦用户退出房间
     */
    @Override
    public void onLinkMicUserExit(String touid) {
        // Acts only when the leaving user is the stored applicant and a dialog exists; it closes
        // the dialog, cancels the timeout and names the user in a toast.
        if (mApplyLinkMicUid != null && mApplyLinkMicUid.equals(touid)&& mLinkMicWaitDialog != null) {
            mLinkMicWaitDialog.dismiss();
            mLinkMicDialogShowed = false;
            mHandler.removeMessages(LIVE_LINK_MIC_AGREE);
            mLinkMicAgreeWaiting = false;
            ToastUtil.show(mApplyLinkMicName + WordUtil.getString(R.string.lianmai_exit_room));
        }
    }
}
