/*
 * Publishes the anchor's camera as a live stream through the Tencent TXLivePusher, with an
 * optional FaceUnity renderer applied to each video frame. main() builds the push config, hooks
 * the frame callback, starts the camera preview and then starts pushing to the URL passed in the
 * arguments. Lifecycle callbacks pause and resume the preview, the pusher and any background music
 * together, and onDestroy tears everything down through stopPushStream. SDK events either stop the
 * stream and run the error callback, show a toast, or ask the hosting LiveAnchorActivity to change
 * the live.
 */
package com.tm.live.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;

import com.faceunity.FURenderer;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.activity.LiveAnchorActivity;
import com.tm.live.bean.LiveLrcBean;
import com.tm.live.custom.music.MusicPlayer;
import com.tm.live.socket.SocketUtil;
import com.tm.live.utils.L;
import com.tm.live.utils.ToastUtil;
import com.tm.live.utils.WordUtil;

/**
 * 直播间推流Fragment
 */
public class LivePushStreamFragment extends AbsFragment implements ITXLivePushListener {

    /**
     * Can be set at any time; the frame callback reads it on every frame, so a renderer set after
     * pushing starts is picked up on the next frame.
     */
    private FURenderer renderer;
    /**
     * True once renderer.onSurfaceCreated has run for the current texture; the texture-destroyed
     * callback resets it so the renderer is set up again on the next frame.
     */
    private boolean isCreatedFaceUnity = false;


    public void setRenderer(FURenderer renderer) {
        this.renderer = renderer;
    }

    private boolean mFrontCamera;
    private boolean mFlashOpen;
    private TXCloudVideoView mPreView;
    private TXLivePusher mLivePusher;
    private TXLivePushConfig mLivePushConfig;
    private String mStreamUrl;
    /**
     * Guards onPause and onResume so each runs its work only once per transition; it starts false,
     * so the first onResume does nothing.
     */
    private boolean mPaused;
    private boolean mLinkMicFlag;//当前是否在连麦
    private MusicPlayer mMusicPlayer;
    private Runnable mOnPushErrorCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_push_stream;
    }

    @Override
    protected void main() {
        // Requires the "streamUrl" argument; the URL is kept and used below by startPusher.
        mStreamUrl = getArguments().getString("streamUrl");
        mLivePusher = new TXLivePusher(mContext);
        mLivePusher.setBeautyFilter(0, 5, 3, 2);
        mLivePusher.setPushListener(this);//设置推流的回调监听
        mLivePusher.setVideoQuality(2, false, false);//设置视频的质量控制接口

        /*
         * 设置腾讯云推流的属性
         */
        mLivePushConfig = new TXLivePushConfig();
        mLivePushConfig.setVideoEncoderXMirror(false);//表示是否开启视频编码镜像
        mLivePushConfig.setVideoFPS(15);//设置视频的帧率
        mLivePushConfig.setVideoEncodeGop(1);//设置视频的编码的gop
        mLivePushConfig.enablePureAudioPush(false);//表示是否开启纯音频推流
        mLivePushConfig.setAutoAdjustBitrate(false);//表示是否开启码率自适应,用来调整推流的质量
        mLivePushConfig.setAudioSampleRate(48000);//设置推流的音频的采样率
        mLivePushConfig.setVideoBitrate(524288);//设置视频的码率
        mLivePushConfig.setAudioChannels(2);//设置音频的声道
        mLivePushConfig.enableNearestIP(true);//表示是否开启nearest IP连接
        mLivePushConfig.setRtmpChannelType(2);
        mLivePushConfig.enableHighResolutionCaptureMode(false);//是否开启高分辨率采集模式
        mLivePushConfig.setVideoResolution(0);//设置视频的分辨率

        mLivePushConfig.setHardwareAcceleration(0);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pause_publish);
        mLivePushConfig.setPauseImg(bitmap);//设置SDK暂停时的背景图
        mLivePushConfig.setPauseImg(300, 5);
        mLivePushConfig.setPauseFlag(3);

        mFrontCamera = true;
        mLivePushConfig.setFrontCamera(mFrontCamera);// 默认摄像头前置

        // The config is fully built above before being applied, so every setting takes effect
        // together.
        mLivePusher.setConfig(mLivePushConfig);//设置推流的配置信息

        mLivePusher.setVideoProcessListener(new TXLivePusher.VideoCustomProcessListener() {
            @Override
            public int onTextureCustomProcess(int textureId, int width, int height) {
                // With no renderer the SDK's own texture id is returned unchanged, so frames pass
                // through without effects.
                int textrue = textureId;
                if (renderer != null) {
                    // The renderer is set up lazily inside the frame callback, so set-up happens
                    // on the same thread that draws frames.
                    if (!isCreatedFaceUnity) {
                        renderer.onSurfaceCreated();
                        isCreatedFaceUnity = true;
                    }
                    textrue = renderer.onDrawFrame(textrue, width, height);
                }
                return textrue;
            }

            @Override
            public void onDetectFacePoints(float[] floats) {
            }

            @Override
            public void onTextureDestoryed() {
                if (renderer != null) {
                    renderer.onSurfaceDestroyed();
                }
                isCreatedFaceUnity = false;
            }
        });

        mPreView = mRootView.findViewById(R.id.preview);//用来显示预览
        // The preview is started before startPusher so the pusher already has camera frames when
        // publishing begins.
        mLivePusher.startCameraPreview(mPreView);
        mLivePusher.setMirror(true);

        L.e("推流地址--》" + mStreamUrl);
        mLivePusher.startPusher(mStreamUrl);//开始推流
    }


    public TXLivePusher getLivePusher() {
        return mLivePusher;
    }

    public void setLinkMicVideoQuality(boolean linkMic) {
        // Acts only when the state changes; since the flag starts false, a first call with false
        // changes nothing.
        if (mLinkMicFlag != linkMic) {
            mLinkMicFlag = linkMic;
            if (mLinkMicFlag) {
                mLivePusher.setVideoQuality(4, true, false);
            } else {
                mLivePusher.setVideoQuality(1, true, false);
            }
        }
    }


    //-----------当APP切换到前台或者后台时，需要恢复或者暂停视频以及音频--------------

    @Override
    public void onResume() {
        super.onResume();
        // Only after a real pause do the viewers get the "anchor come back" system message.
        if (mPaused) {
            mPaused = false;
            if (mPreView != null) {
                mPreView.onResume();
            }
            if (mLivePusher != null) {
                mLivePusher.resumePusher();
            }
            if (mMusicPlayer != null) {
                mMusicPlayer.resume();
            }
            SocketUtil.getInstance().sendSystemMessage(mContext.getString(R.string.anchor_come_back));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!mPaused) {
            mPaused = true;
            if (mPreView != null) {
                mPreView.onPause();
            }
            if (mLivePusher != null) {
                mLivePusher.pausePusher();
            }
            if (mMusicPlayer != null) {
                mMusicPlayer.pause();
            }

        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The renderer is released here as well as in the texture callback, so its surface is
        // released even if that callback does not run first.
        if (renderer != null) {
            renderer.onSurfaceDestroyed();
        }
        stopPushStream();//停止推流
        if (mPreView != null) {
            mPreView.onDestroy();//停止预览
        }

    }

    /**
     * 停止推流
     */
    public void stopPushStream() {
        mLivePusher.stopBGM();
        mLivePusher.stopCameraPreview(true);
        mLivePusher.stopScreenCapture();
        // The listener is removed before stopPusher so onPushEvent is not called while the stream
        // is being torn down.
        mLivePusher.setPushListener(null);
        mLivePusher.stopPusher();
        if (mLivePushConfig != null) {
            // Clears the pause image from the config so it no longer holds the bitmap decoded in
            // main().
            mLivePushConfig.setPauseImg(null);
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
        // The SDK switch is called only while pushing; in either case the config records the new
        // side.
        if(mLivePusher.isPushing()) {
            mLivePusher.switchCamera();
        }
        mLivePushConfig.setFrontCamera(mFrontCamera);
    }


    /**
     * 切换闪光灯
     */
    public void toggleFlash() {
        // The flash is toggled only on the rear camera; on the front camera the call returns early
        // and mFlashOpen keeps its value.
        if (mFrontCamera) {
            return;
        }
        if (mLivePusher != null) {
            mFlashOpen = !mFlashOpen;
            mLivePusher.turnOnFlashLight(mFlashOpen);
        }
    }


    public void playMusic(ViewGroup group, String musicName, LiveLrcBean lrcBean) {
        if (mMusicPlayer == null) {
            // The player is created once and reused; its finish callback clears the field so the
            // next call builds a fresh one.
            mMusicPlayer = new MusicPlayer(group, mLivePusher, new Runnable() {
                @Override
                public void run() {
                    mMusicPlayer = null;
                }
            });
        }

        AppConfig.getInstance();
        // The file name is built from the music folder and the name, for example "song" gives
        // MUSIC_PATH + "song.mp3".
        mMusicPlayer.play(AppConfig.MUSIC_PATH + musicName+".mp3", lrcBean);
    }

    @Override
    public void onPushEvent(int event, Bundle bundle) {
        // These four codes end the stream: it is stopped first, then the SDK's EVT_MSG text is
        // shown, then the registered error callback runs if one is set.
        if (event == -1301 || event == -1302 || event == -1308 || event == -1309) {
            //推流出错，停止推流并通知
            stopPushStream();//停止推流
            ToastUtil.show(bundle.getString("EVT_MSG"));
            if (mOnPushErrorCallback != null) {
                mOnPushErrorCallback.run();
            }
        } else if (event == -1307) {
            // This code only warns the user; the stream is not stopped.
            ToastUtil.show("网络断开连接");
        } else if (event == 1007) {
            ((LiveAnchorActivity) mContext).changeLive();
        } else if (event == 1101) {
            ToastUtil.show("当前网速较差，请移动到网络较好的位置");
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        // Only logs the NET_SPEED value; no other network figures are used.
        L.e("---push--kbs>>>" + bundle.getInt("NET_SPEED"));
    }

    public void setOnPushErrorCallback(Runnable onPushErrorCallback) {
        mOnPushErrorCallback = onPushErrorCallback;
    }

    public void closeBgMusicOnLinkMic() {
        // The toast and the reset happen only when music was playing, so calling this with no
        // player is a no-op.
        if (mMusicPlayer != null) {
            mMusicPlayer.close();
            ToastUtil.show(WordUtil.getString(R.string.link_mic_stop_bgm_on));
            mMusicPlayer = null;
        }
    }
}
