/*
 * Plays one short video with a TXVodPlayer and draws its overlay: title, cai/zan/attention
 * buttons, counts, a price label and a heart animation. A VideoWrap hands over its VideoBean
 * through setVideoWrap; loadData then shows that bean at once and refreshes it from the video-info
 * request, and play starts the stream. Taps on the overlay go through onClick to the
 * VideoClickListener, and results are pushed back through the IVideoAction setters. Player events
 * toggle the loading view, hide the wrap's cover when playback begins and loop the video at its
 * end, while onPause, onResume and onDestroy follow the host's lifecycle.
 */
package com.tm.live.custom.video;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.bean.VideoBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.utils.L;
import com.tm.live.utils.LoginUtil;
import com.tm.live.utils.ToastUtil;

public class VideoInnerView extends FrameLayout implements
        View.OnClickListener, IVideoAction, ITXLivePlayListener {


    private Context mContext;
    private VideoWrap mVideoWrap;

    private TXCloudVideoView mVideoView;
    private TXVodPlayer mPlayer;
    private TXVodPlayConfig mPlayConfig;
    private VideoClickListener mActionListener;

    private ImageView mHeadImg;
    private TextView mName;
    private ImageView mBtnAttention;
    private TextView mTitle;
    private ImageView mBtnCai;
    private ImageView mBtnZan;
    private TextView mShareNum;
    private TextView mZanNum;
    private TextView mCommentNum;
    private ImageView mHeart;
    private ImageView mBtnOto;
    private VideoBean mVideoBean;
    private boolean mFirstLoad = true;
    /**
     * Cleared after the heart GIF is bound to mHeart for the first time, so later showHeart calls
     * only toggle visibility.
     */
    private boolean mFirstShowHeart = true;
    /**
     * Its message 0 hides the heart 1000 ms after showHeart; pending messages are dropped and the
     * field is nulled in onDestroy.
     */
    private Handler mHandler;
    private View mLoading;
    /**
     * True only between onPause and the next onResume, so onResume resumes the player only when
     * onPause actually paused it.
     */
    private boolean mPaused;
    /**
     * Incremented by every loadData; a video-info reply carrying an older number is dropped. E.g.
     * two loadData calls give 1 then 2, so a late reply for 1 cannot overwrite the bean shown for
     * 2.
     */
    private int mLoadSeq;


    private TextView tv_jindou;
    /**
     * Both messages come from the userinfo of the video-info reply and are handed to onOtoOClick;
     * they stay null until a successful reply arrives.
     */
    private String msg_yuyue;
    private String msg_xianmian;

    public VideoInnerView(Context context) {
        this(context, null);
    }

    public VideoInnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoInnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The overlay layout is inflated without attaching and then added as a child of this view
        // by hand.
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_video_layout3, this, false);
        addView(v);
        mVideoView = (TXCloudVideoView) v.findViewById(R.id.video_view);
        mLoading = v.findViewById(com.ying.miniVideo.R.id.loading);
        mHeadImg = (ImageView) v.findViewById(R.id.headImg);
        mName = (TextView) v.findViewById(R.id.name);
        tv_jindou = (TextView) v.findViewById(R.id.tv_jindou);
        mBtnAttention = (ImageView) v.findViewById(R.id.btn_attention);
        mTitle = (TextView) v.findViewById(R.id.title);
        mBtnCai = (ImageView) v.findViewById(R.id.btn_cai);
        mBtnZan = (ImageView) v.findViewById(R.id.btn_zan);
        mShareNum = (TextView) v.findViewById(R.id.share_num);
        mZanNum = (TextView) v.findViewById(R.id.zan_num);
        mCommentNum = (TextView) v.findViewById(R.id.comment_num);
        // heart and btn_otoo are searched from this view rather than v; since v was just added as
        // a child, the search still reaches them.
        mHeart = (ImageView) findViewById(R.id.heart);
        mBtnOto = (ImageView) findViewById(R.id.btn_otoo);

        mHeadImg.setOnClickListener(this);
        mBtnCai.setOnClickListener(this);
        mBtnZan.setOnClickListener(this);
        mBtnAttention.setOnClickListener(this);
        v.findViewById(R.id.btn_back).setOnClickListener(this);
        v.findViewById(R.id.btn_more).setOnClickListener(this);
        v.findViewById(R.id.btn_comment_2).setOnClickListener(this);
        v.findViewById(R.id.btn_share).setOnClickListener(this);
        v.findViewById(R.id.root_view).setOnClickListener(this);
        mBtnOto.setOnClickListener(this);

        // The player renders into mVideoView and reports to onPlayEvent; decoding is forced to
        // software and rotation and render mode are both set to 0.
        mPlayer = new TXVodPlayer(mContext);
        mPlayer.setPlayerView(mVideoView);
        mPlayer.setPlayListener(this);
        mPlayer.enableHardwareDecode(false);
        mPlayer.setRenderRotation(0);
        mPlayer.setRenderMode(0);

        mPlayConfig = new TXVodPlayConfig();
        // Playback cache lives in the app's cache directory and is capped at 10 items.
        mPlayConfig.setCacheFolderPath(mContext.getCacheDir().getAbsolutePath());
        mPlayConfig.setMaxCacheItems(10);
        mPlayer.setConfig(mPlayConfig);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        mHeart.setVisibility(INVISIBLE);
                        break;
                }
            }
        };
    }

    public void setVideoWrap(VideoWrap videoWrap) {
        mVideoWrap = videoWrap;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to private helpers; btn_otoo is handled inline, passing the two
        // messages from the last video-info reply.
        switch (v.getId()) {

            case R.id.btn_back:
                onBackClick();
                break;
            case R.id.btn_more:
                onMoreClick();
                break;
            case R.id.btn_zan:
                onZanClick();
                break;
            case R.id.btn_attention:
                onAttentionClick();
                break;
            case R.id.btn_comment_2:
                onCommentClick();
                break;
            case R.id.btn_cai:
                onCaiClick();
                break;
            case R.id.btn_share:
                onShareClick();
                break;
            case R.id.headImg:
                onHeadImgClick();
                break;
            case R.id.root_view:
                onRootClick();
                break;
            case R.id.btn_otoo:
                if (mActionListener != null) {
                    mActionListener.onOtoOClick(mVideoBean, msg_yuyue, msg_xianmian);
                }
                break;
        }
    }

    private void onBackClick() {
        if (mActionListener != null) {
            mActionListener.onBackClick();
        }
    }

    private void onMoreClick() {
        if (mActionListener != null) {
            mActionListener.onMoreClick(mVideoBean);
        }
    }

    private void onZanClick() {
        // A uid of "-1" sends the user to login and stops here, so neither the heart nor the
        // listener runs.
        if (AppConfig.getInstance().getUid().equals("-1")) {
            LoginUtil.forwardLogin(mContext);
            return;
        }
        // The heart plays only when the current islike value is "0"; the listener is notified in
        // either case.
        if ("0".equals(mVideoBean.getIslike())) {
            showHeart();
        }
        if (mActionListener != null) {
            mActionListener.onZanClick(mVideoBean);
        }
    }

    private void onCaiClick() {

    }

    private void onAttentionClick() {
        if (mActionListener != null) {
            mActionListener.onAttentionClick(mVideoBean);
        }

    }

    private void onCommentClick() {
        if (mActionListener != null) {
            mActionListener.onCommentClick(mVideoBean);
        }
    }

    private void onInputClick() {
        if (mActionListener != null) {
            mActionListener.onInputClick(mVideoBean);
        }
    }

    private void onShareClick() {
        if (mActionListener != null) {
            mActionListener.onShareClick(mVideoBean);
        }
    }

    private void onRootClick() {
        // Unlike onZanClick, the heart is shown before the uid check, so with uid "-1" the
        // animation still plays but the listener is not called.
        showHeart();
        if (AppConfig.getInstance().getUid().equals("-1")) {
            return;
        }
        if (mActionListener != null) {
            mActionListener.onRootClick(mVideoBean);
        }
    }

    private void onHeadImgClick() {
        if (mActionListener != null) {
            mActionListener.onHeadImgClick(mVideoBean);
        }
    }


    @Override
    public void setActionListener(VideoClickListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * Needs setVideoWrap first; without a wrap it returns having changed nothing. The wrap's bean
     * is drawn immediately and later replaced by the server copy when a current, successful reply
     * arrives.
     */
    public void loadData() {
        if (mVideoWrap == null) {
            return;
        }
        mVideoBean = mVideoWrap.getVideoBean();
        mTitle.setText(mVideoBean.getTitle());
        showData();
        // Captured for this request only; the callback compares it with mLoadSeq to detect that a
        // newer loadData has started.
        final int loadSeq = ++mLoadSeq;
        HttpUtil.getVideoInfo(mVideoBean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (loadSeq != mLoadSeq) {
                    return;
                }
                // A non-zero code only shows the server message; code 0 with an empty info array
                // leaves everything as it was.
                if (code == 0) {
                    if (info.length > 0) {
                        JSONObject obj = JSON.parseObject(info[0]);
                        JSONObject zhuboObj = obj.getJSONObject("userinfo");
                        // The whole reply object is reparsed into a new VideoBean, replacing the
                        // wrap's copy for this view, and showData redraws from it.
                        mVideoBean = JSON.parseObject(obj.toString(), VideoBean.class);
                        showData();
                        int xianmian = zhuboObj.getIntValue("xianmian");
                        msg_yuyue = zhuboObj.getString("msg_yuyue");
                        String cost = zhuboObj.getString("cost");
                        String name = AppConfig.getInstance().getConfig().getName_coin();
                        // The label is cost followed by the coin name and a fixed suffix, e.g.
                        // cost "10" and coin name X give "10X/分钟".
                        tv_jindou.setText(cost + name + "/分钟");
                        // When xianmian is 0 the message is built locally from cost and the coin
                        // name; any other value takes the server's msg_xianmian text as is.
                        msg_xianmian = xianmian == 0 ? "每分钟需支付" + zhuboObj.getString("cost")
                                + AppConfig.getInstance().getConfig().getName_coin() :
                                zhuboObj.getString("msg_xianmian");
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
        // Reports a view for the wrap bean's id; this runs right after the request is issued, not
        // inside its callback.
        HttpUtil.addView(mVideoBean.getId());
        mFirstLoad = true;
    }

    @Override
    public void setCai() {
        mBtnCai.setImageResource(R.mipmap.icon_video_cai_checked);
    }

    @Override
    public void setZan(String islike) {
        // The value is stored on the bean first, so a later onZanClick sees it when deciding
        // whether to show the heart. Only "1" selects the checked icon; anything else, null
        // included, shows unchecked.
        mVideoBean.setIslike(islike);
        if ("1".equals(islike)) {
            mBtnZan.setImageResource(R.mipmap.icon_video_zan_checked);
        } else {
            mBtnZan.setImageResource(R.mipmap.icon_video_zan_unchecked);
        }
    }

    @Override
    public void setAttention() {
        // Setting isattent to "1" keeps the button hidden if showData redraws later, and it is
        // hidden now as well.
        mVideoBean.setIsattent("1");
        if (mBtnAttention.getVisibility() == VISIBLE) {
            mBtnAttention.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setShareNum(String num) {
        mShareNum.setText(num);
    }

    @Override
    public void setZanNum(String num) {
        mZanNum.setText(num);
    }

    @Override
    public void setCommentNum(String num) {
        mCommentNum.setText(num);
    }

    /**
     * Redraws every stateful widget from mVideoBean, so it is safe to call again after the bean is
     * replaced. An isstep of "1" checks the cai icon; the attention button is hidden when the
     * video's uid matches the current uid or isattent is "1", and shown otherwise.
     */
    private void showData() {
        String isstep = mVideoBean.getIsstep();
        if (isstep.equals("1")) {
            mBtnCai.setImageResource(R.mipmap.icon_video_cai_checked);
        } else {
            mBtnCai.setImageResource(R.mipmap.icon_video_cai_unchecked);
        }

        if ("1".equals(mVideoBean.getIslike())) {
            mBtnZan.setImageResource(R.mipmap.icon_video_zan_checked);
        } else {
            mBtnZan.setImageResource(R.mipmap.icon_video_zan_unchecked);
        }
        if (mVideoBean.getUid().equals(AppConfig.getInstance().getUid())
                || "1".equals(mVideoBean.getIsattent())) {
            if (mBtnAttention.getVisibility() == VISIBLE) {
                mBtnAttention.setVisibility(INVISIBLE);
            }
        } else {
            if (mBtnAttention.getVisibility() != VISIBLE) {
                mBtnAttention.setVisibility(VISIBLE);
            }
        }
        // Hidden on the user's own video and shown otherwise.
        if (mVideoBean.getUid().equals(AppConfig.getInstance().getUid())) {
            mBtnOto.setVisibility(View.GONE);
            tv_jindou.setVisibility(View.GONE);
        } else {
            mBtnOto.setVisibility(View.VISIBLE);
            tv_jindou.setVisibility(View.VISIBLE);
        }

        // Counts are taken straight from the bean strings and overwrite any values pushed earlier
        // through the setters.
        mZanNum.setText(mVideoBean.getLikes());
        mCommentNum.setText(mVideoBean.getComments());
        mShareNum.setText(mVideoBean.getShares());
    }

    /**
     * Relies on mVideoBean set by loadData; autoplay is turned on before the URL is handed to the
     * player.
     */
    public void play() {
        String href = mVideoBean.getHref();
        mPlayer.setAutoPlay(true);
        mPlayer.startPlay(href);

    }

    @Override
    public void showHeart() {
        // Acts only while the heart is INVISIBLE, so taps inside the 1000 ms window neither
        // restart nor extend it. The GIF is bound on the first call only, and message 0 hides the
        // heart again after 1000 ms.
        if (mHeart.getVisibility() == INVISIBLE) {
            mHeart.setVisibility(VISIBLE);
            if (mFirstShowHeart) {
                ImgLoader.displayGif(R.mipmap.video_heart, mHeart);
                mFirstShowHeart = false;
            }
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void showLoading() {
        // Visibility is only written when it differs, for both showLoading and hideLoading.
        if (mLoading.getVisibility() != VISIBLE) {
            mLoading.setVisibility(VISIBLE);
        }
    }

    private void hideLoading() {
        if (mLoading.getVisibility() == VISIBLE) {
            mLoading.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        // Pauses both the render view and the player; the null checks cover calls that arrive
        // after release.
        if (mVideoView != null) {
            mVideoView.onPause();
        }
        mPaused = true;
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        if (mVideoView != null) {
            mVideoView.onResume();
        }
        // Resuming only after an onPause keeps a lifecycle resume from restarting a player that
        // was never paused here.
        if (mPaused) {
            mPaused = false;
            if (mPlayer != null) {
                mPlayer.resume();
            }
        }
    }

    public void onScrollOut() {
        mFirstLoad = true;
    }

    @Override
    public void onDestroy() {
        // Releases the player first, then drops any pending hide-heart message so it cannot run
        // against a destroyed view.
        release();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void release() {
        if (mPlayer != null) {
            // stopPlay(true) ends playback and the references are nulled, so the guarded lifecycle
            // methods and onReplay become no-ops afterwards.
            mPlayer.stopPlay(true);
            mPlayer = null;
        }
        if (mVideoView != null) {
            mVideoView.onDestroy();
            mVideoView = null;
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // File-not-found, disconnect and resolution-change events are deliberately ignored;
        // PLAY_BEGIN hides the wrap's cover and the loading view, PLAY_LOADING shows loading,
        // PLAY_END loops.
        switch (event) {
            case TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND:
            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
            case TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION:
                break;
            case TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME:
                L.e("player------bundle>" + param.toString());
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                L.e("player------>播放开始");
                // 播放开始, 关闭loading
                if (null != mVideoWrap) {
                    mVideoWrap.hideBg();
                }
                hideLoading();
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                // 播放结束后从头重播
                onReplay();
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                showLoading();
                break;
            default:
                break;
        }
    }


    private void onReplay() {
        // Seeking to 0 and resuming restarts the same source without calling startPlay again.
        if (mPlayer != null) {
            mPlayer.seek(0);
            mPlayer.resume();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {

    }
}
