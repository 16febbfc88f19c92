/*
 * A FrameLayout that shows one link-mic video tile, either pushing the local camera stream or
 * playing a remote stream. onFinishInflate must run first, because it creates the video view and
 * the loading overlay that every later call uses. startPusher and startPlay create the Tencent
 * pusher or player on first use, record the role in mType, and show the loading animation. The
 * push and play listeners hide that animation and report results through LinkMicCallback. Pushed
 * camera frames pass through a FaceUnity renderer built in the constructor, and release uses mType
 * to tear down whichever side was started.
 */
package com.tm.live.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.faceunity.FURenderer;
import com.faceunity.ui.BeautyControlView;
import com.faceunity.utils.EffectEnum;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tm.live.R;
import com.tm.live.activity.LiveActivity;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.L;
import com.tm.live.utils.ScreenDimenUtil;
import com.tm.live.utils.ToastUtil;
import com.tm.live.utils.WordUtil;

public class LinkMicView extends FrameLayout {

    /**
     * PUSH and PLAY are the only values assigned to mType; while it is still 0, release only stops
     * the loading animation.
     */
    private static final int PUSH = 1;
    private static final int PLAY = 2;
    private TXLivePusher mPusher;
    private TXLivePushConfig mPushConfig;
    private TXLivePlayer mPlayer;
    private TXLivePlayConfig mPlayConfig;
    private TXCloudVideoView mVideoView;
    private ImageView mLoading;
    private int mType;
    private int mWidth;
    private int mHeight;
    private LinkMicCallback mLinkMicCallback;
    /**
     * Built once in the constructor. The pusher's texture callback runs every camera frame through
     * it, and setOnFUControlListener connects the beauty panel to this same instance.
     */
    private FURenderer renderer;
    /**
     * True from the renderer's onSurfaceCreated on the first processed texture until
     * onTextureDestoryed. It keeps the surface from being created twice.
     */
    private boolean isCreatedFaceUnity = false;
    private Context mContext;

    public LinkMicView(Context context) {
        this(context, null);
    }

    public LinkMicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkMicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // No EGL context of its own is requested, so the renderer's surface callbacks are driven
        // only from the pusher's texture-processing listener in initPusher.
        renderer = new FURenderer.Builder(mContext)
                .inputTextureType(0)
                .createEGLContext(false)
                .needReadBackImage(false)//不需要readback内存
                .setNeedFaceBeauty(true)
                .setOnTrackingStatusChangedListener(new FURenderer.OnTrackingStatusChangedListener() {
                    @Override
                    public void onTrackingStatusChanged(int status) {
                        // A positive status counts as a face being tracked; either result is only
                        // logged.
                        if (status > 0) {
                            L.e("检测到人脸数据显示");
                        } else {
                            L.e("未检测到人脸数据");
                        }
                    }
                })
                .defaultEffect(EffectEnum.Effect_fengya_ztt_fu.effect())
                .build();
    }

    /**
     * Passes the renderer as the listener, so changes made in the beauty panel reach the renderer
     * that processes pushed frames.
     */
    public void setOnFUControlListener(BeautyControlView beautyControlView){
        beautyControlView.setOnFUControlListener(renderer);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The tile is a quarter of the content area on each axis; for example, a 1080x1920 content
        // view gives 270x480.
        Rect rect = ScreenDimenUtil.getInstance().getContentViewDimens();
        mWidth = rect.width() / 4;
        mHeight = rect.height() / 4;
        L.e("w------->" + mWidth);
        L.e("h------->" + mHeight);
        mVideoView = new TXCloudVideoView(mContext);
        // The cast requires this view to live in a LiveActivity, or it throws ClassCastException.
        // In one-to-one mode on API 21 and above the video fills the parent; otherwise it uses the
        // quarter-size tile.
        if (((LiveActivity)mContext).isOtoO && Build.VERSION.SDK_INT >= 21) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mVideoView.setLayoutParams(lp);
        } else {
            mVideoView.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight));
        }
        // The video view is added before the loading image, so the overlay draws on top of the
        // video.
        addView(mVideoView);
        mLoading = new ImageView(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mWidth, mHeight);
        lp.gravity = Gravity.CENTER;
        mLoading.setLayoutParams(lp);
        int padding = DpUtil.dp2px(15);
        mLoading.setPadding(padding, padding, padding, padding);
        mLoading.setImageResource(R.drawable.link_mic_loading);
        addView(mLoading);
    }

    /**
     * getW and getH return 0 until onFinishInflate has measured the content area.
     */
    public int getW() {
        return mWidth;
    }

    public int getH() {
        return mHeight;
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // mType is set even when the player already exists. Once created, the player and its
        // config are reused until release sets mPlayer to null.
        mType = PLAY;
        if (mPlayer == null) {
            mPlayer = new TXLivePlayer(mContext);
            mPlayConfig = new TXLivePlayConfig();
            mPlayConfig.enableAEC(true);
            mPlayConfig.setEnableNearestIP(true);
            // Renders into mVideoView, so startPlay only works after onFinishInflate.
            mPlayer.setPlayerView(mVideoView);
            mPlayer.setPlayListener(mPlayListener);
            mPlayer.enableHardwareDecode(false);
            mPlayer.setRenderRotation(0);
            mPlayer.setRenderMode(0);
            mPlayConfig.setCacheFolderPath(null);
            mPlayConfig.setAutoAdjustCacheTime(false);
            mPlayConfig.setCacheTime(5.0f);
            mPlayer.setConfig(mPlayConfig);
        }
    }

    /**
     * 初始化推流
     */
    private void initPusher() {
        // The pusher and its config are built once and then reused; later startPusher calls only
        // restart the capture and the stream.
        mType = PUSH;
        if (mPusher == null) {
            mPusher = new TXLivePusher(mContext);
            mPusher.setBeautyFilter(0, 5, 3, 2);
            mPusher.setPushListener(mPushListener);
            mPusher.setVideoQuality(5, false, false);
            mPushConfig = new TXLivePushConfig();
            mPushConfig.enableAEC(true);
            mPushConfig.setVideoEncoderXMirror(false);
            mPushConfig.setVideoFPS(15);
            mPushConfig.setVideoEncodeGop(1);
            mPushConfig.enablePureAudioPush(false);
            mPushConfig.setAutoAdjustBitrate(false);
            mPushConfig.setAudioSampleRate(48000);
            mPushConfig.setVideoBitrate(512 * 1024);
            mPushConfig.setAudioChannels(2);
            mPushConfig.enableNearestIP(true);
            mPushConfig.setRtmpChannelType(2);
            mPushConfig.enableHighResolutionCaptureMode(false);
            mPushConfig.setVideoResolution(0);
            mPushConfig.setHardwareAcceleration(0);
            // The pause_publish bitmap is decoded once, when the pusher is first built, and set as
            // the pause image.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pause_publish);
            mPushConfig.setPauseImg(bitmap);
            mPushConfig.setPauseImg(300, 5);
            mPushConfig.setPauseFlag(3);
            mPushConfig.setFrontCamera(true);
            mPusher.setConfig(mPushConfig);
            // Each camera texture goes to the FaceUnity renderer, and the texture id it returns is
            // the one the pusher uses in place of the raw frame.
            mPusher.setVideoProcessListener(new TXLivePusher.VideoCustomProcessListener() {
                @Override
                public int onTextureCustomProcess(int textureId, int textureWidth, int textureHeight) {
                    // The renderer's surface is created lazily on the first frame, on the thread
                    // that delivers textures. Because the flag is cleared on destroy, a later push
                    // creates it again.
                    if (!isCreatedFaceUnity){
                        renderer.onSurfaceCreated();
                        isCreatedFaceUnity = true;
                    }
                    return renderer.onDrawFrame(textureId, textureWidth, textureHeight);
                }

                @Override
                public void onTextureDestoryed() {
                    renderer.onSurfaceDestroyed();
                    isCreatedFaceUnity = false;
                }

                @Override
                public void onDetectFacePoints(float[] floats) {

                }
            });

        }
    }

    /**
     * May stay null; every call site checks before using it.
     */
    public void setLinkMicCallback(LinkMicCallback linkMicCallback) {
        mLinkMicCallback = linkMicCallback;
    }

    /**
     * Builds the pusher if needed, starts capture and a mirrored camera preview in mVideoView,
     * then pushes to pushUrl. The loading overlay stays up until the push listener receives event
     * 1007.
     */
    public void startPusher(String pushUrl) {
        L.e("连麦----小主播推流地址------->" + pushUrl);
        initPusher();
        if (mPusher != null) {
            // Set again because stopPushStream clears the listener; without this, a push after a
            // stop would deliver no events.
            mPusher.setPushListener(mPushListener);
            mPusher.startScreenCapture();
            mPusher.startCameraPreview(mVideoView);
            mPusher.setMirror(true);
            mPusher.startPusher(pushUrl);
        }
        startLoading();
    }

    /**
     * Stops the stream and the preview but keeps mPusher, so a later startPusher reuses it.
     * Clearing the listener stops further events from reaching the callback.
     */
    public void stopPushStream() {
        if (mPusher != null) {
            mPusher.stopPusher();
            mPusher.stopCameraPreview(true);
            mPusher.stopScreenCapture();
            mPusher.setPushListener(null);
            if (mPushConfig != null) {
                mPushConfig.setPauseImg(null);
            }
        }
    }

    /**
     * The loading overlay shows until the play listener sees PLAY_EVT_PLAY_BEGIN or one of the two
     * play errors.
     */
    public void startPlay(String playUrl) {
        L.e("连麦----拉取其他小主播流地址------->" + playUrl);
        initPlayer();
        if (mPlayer != null) {
            mPlayer.startPlay(playUrl,5);
        }
        startLoading();
    }

    /**
     * Calling this again while the overlay is visible leaves it visible and animating. The cast
     * requires link_mic_loading to be an AnimationDrawable.
     */
    private void startLoading() {
        if (mLoading.getVisibility() != VISIBLE) {
            mLoading.setVisibility(VISIBLE);
        }
        AnimationDrawable drawable = (AnimationDrawable) mLoading.getDrawable();
        if (drawable != null) {
            drawable.start();
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the overlay keeps its centered space in the layout.
     */
    private void stopLoading() {
        AnimationDrawable drawable = (AnimationDrawable) mLoading.getDrawable();
        if (drawable != null) {
            drawable.stop();
        }
        if (mLoading.getVisibility() == VISIBLE) {
            mLoading.setVisibility(INVISIBLE);
        }
    }

    /**
     * Tears down only the side recorded in mType. The PLAY branch nulls both the player and the
     * video view. The PUSH branch stops the stream and destroys the video view, but keeps the
     * mPusher reference.
     */
    public void release() {
        stopLoading();
        if (mType == PLAY) {
            if (mPlayer != null) {
                mPlayer.stopPlay(true);
                mPlayer.setPlayListener(null);
                mPlayer = null;
            }
            if (mVideoView != null) {
                mVideoView.onDestroy();
                mVideoView = null;
            }
        } else if (mType == PUSH) {
            if (mPusher != null) {
                stopPushStream();
                if (mVideoView != null) {
                    mVideoView.onDestroy();
                }
            }
        }
    }

    /**
     * Events -1302, -1301, -1309 and -1308 end the push and call onPushFailure. Events -1307 and
     * 1101 only show a toast. Event 1007 hides the loading overlay and calls onPushSuccess.
     */
    private ITXLivePushListener mPushListener = new ITXLivePushListener() {

        @Override
        public void onPushEvent(int event, Bundle bundle) {
            if (event == -1302
                    || event == -1301
                    || event == -1309
                    || event == -1308) {
                // The push is stopped before the callback runs, so the host reacts to a push that
                // has already ended.
                stopPushStream();
                ToastUtil.show(WordUtil.getString(R.string.lianmai_push_failed));
                if (mLinkMicCallback != null) {
                    mLinkMicCallback.onPushFailure();
                }
            } else if (event == -1307) {
                ToastUtil.show("网络断开连接");
            } else if (event == 1007) {
                stopLoading();
                if (mLinkMicCallback != null) {
                    mLinkMicCallback.onPushSuccess();
                }
            } else if (event == 1101) {
                ToastUtil.show("当前网速较差，请移动到网络较好的位置");
            }
        }

        @Override
        public void onNetStatus(Bundle bundle) {
            // NET_SPEED is read from the status bundle only for logging.
            L.e("---push--kbs>>>" + bundle.getInt("NET_SPEED"));
        }
    };
    /**
     * The two play errors hide the overlay and show a toast but call no callback, because
     * LinkMicCallback has no play-failure method. PLAY_EVT_PLAY_LOADING shows the overlay again
     * until the next PLAY_EVT_PLAY_BEGIN.
     */
    private ITXLivePlayListener mPlayListener = new ITXLivePlayListener() {

        @Override
        public void onPlayEvent(int event, Bundle bundle) {
            if (event == TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND || event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                stopLoading();
                ToastUtil.show(WordUtil.getString(R.string.lianmai_play_failed));
            } else if (event == TXLiveConstants.PLAY_WARNING_RECONNECT) {
                ToastUtil.show("当前网速较差，请移动到网络较好的位置");
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                stopLoading();
                if (mLinkMicCallback != null) {
                    mLinkMicCallback.onPlaySuccess();
                }
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
                startLoading();
            } else if (event == TXLiveConstants.PLAY_WARNING_RECV_DATA_LAG) {
                ToastUtil.show("网络断开连接");
            }
        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }
    };

    /**
     * Implemented by the host. The push listener drives onPushSuccess and onPushFailure; the play
     * listener drives onPlaySuccess.
     */
    public interface LinkMicCallback {
        void onPushSuccess();

        void onPushFailure();

        void onPlaySuccess();
    }

    /**
     * Resumes a paused push; startPusher must have run first, because mPusher is used without a
     * null check.
     */
    public void onr() {
        mPusher.resumePusher();
    }

    /**
     * Returns null until the first startPusher call creates the pusher.
     */
    public TXLivePusher getPusher(){
        return mPusher;
    }

    public void openBeautyWindow() {

    }
}
