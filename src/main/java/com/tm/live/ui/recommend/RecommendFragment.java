/*
 * Shows a vertically swiped feed of short videos with one VOD player per instantiated page, plus
 * likes, follows, comments, sharing and a timed watch reward. The first list response sets things
 * up in a fixed order: initViews builds the pager and its adapter, initPlayerSDK selects the first
 * page, initPhoneListener wires call muting, and getRedPackage loads the reward task.
 * MyPagerAdapter creates and starts loading a player for each page it instantiates. The page
 * transformer then makes the settled page's player the current one in mTXVodPlayer, which play
 * events, tap handling, the phone listener and the countdown all act on. Watch progress lives in
 * mProgressBar and progress; clearTime saves it to shared preferences and setTime resumes it. The
 * video list and pager are static, so getVideoData and getVideoPosition work without an instance.
 */
package com.tm.live.ui.recommend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jmessage.support.google.gson.Gson;
import cn.jmessage.support.google.gson.GsonBuilder;

import com.alibaba.fastjson.JSON;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXVideoInfoReader;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.bean.VideoBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.interfaces.CommonCallback;
import com.tm.live.ui.activity.LoginActivityNew;
import com.tm.live.ui.author.AuthorInfoActivity;
import com.tm.live.ui.author.AuthorInfoMyActivity;
import com.tm.live.ui.base.refresh.RefreshView;
import com.tm.live.ui.base.refresh.container.DefaultHeader;
import com.tm.live.ui.comment.CommentAdapter;
import com.tm.live.ui.comment.CommentListBean;
import com.tm.live.ui.comment.CommentTwoAdapter;
import com.tm.live.ui.fragment.base.BaseFragment;
import com.tm.live.ui.mine.setting.web.WebViewActivity;
import com.tm.live.ui.mine.wallet.WalletActivity;
import com.tm.live.utils.L;
import com.tm.live.utils.SharedPreferencesUtil;
import com.tm.live.utils.SharedPreferencesUtils;
import com.tm.live.utils.ToastUtil;
import com.tm.live.video.common.utils.TCUtils;
import com.tm.live.video.mainui.list.DownloadUtil;
import com.tm.live.video.videorecord.TCVideoRecordActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every per-page player gets this fragment as its VOD listener, so onPlayEvent has to tell players
 * apart by comparing against mTXVodPlayer or looking them up in the adapter. The
 * View.OnClickListener side only serves the two banner images wired in initViews.
 */
public class RecommendFragment extends BaseFragment implements ITXVodPlayListener, View.OnClickListener {
    /**
     * Watch progress in milliseconds, restored from the "redPackage" preference. Each countdown
     * tick adds it to the elapsed time, so a countdown that was interrupted continues where it
     * stopped. It is reset to 0 after a reward is reported.
     */
    public int progress;//记录进度
    /**
     * IDs of videos that played to the end while they were current. setTime starts no countdown
     * while the current video's ID is in this list, and onPageSelected empties it, so one full
     * playthrough stops the reward timer until the user swipes.
     */
    private ArrayList<String> mRedVideoIds = new ArrayList<>();
    private static final String TAG = "RecommendFragment";
    public TXVodPlayer mTXVodPlayer;
    public TXCloudVideoView mTXCloudVideoView;
    private ImageView mIvCover;
    private TXVideoInfoReader mVideoInfoReader;
    /**
     * Static and shared by every instance of the fragment, backing both the pager count and the
     * static getters. initDatas clears it, and a fresh load replaces its contents while a
     * load-more appends to it.
     */
    private static ArrayList<VideoBean> mTCLiveInfoList = new ArrayList<>();//视频集合
    /**
     * Static so getVideoData and getVideoPosition can reach it. It stays null until the first list
     * response runs initViews, and onDestroy clears it only while it still uses this instance's
     * adapter.
     */
    private static VerticalViewPager mVerticalViewPager;
    /**
     * Index the pager jumps to after each fresh load. Nothing in this class changes it from 0.
     */
    private int mInitTCLiveInfoPosition = 0;//判断是第几个
    private ProgressDialog mDownloadProgressDialog;
    /**
     * Last position reported by onPageSelected. transformPage uses it to find the settled page's
     * player, and downloadVideo uses it to pick the video to save.
     */
    private int mCurrentPosition;
    private MyPagerAdapter mPagerAdapter;
    private TextView mTvComment;
    private TextView mTvBack;
    private TextView mTvShare;
    private CheckBox mTvZan;
    private ImageButton mImgBtnFollowShot; //下载短视频
    /**
     * Server page of the video list: 1 for a fresh load, increased by one for each load-more.
     */
    private int page = 1;
    /**
     * Taps on the video surface counted inside one 400 ms window; the delayed check in
     * instantiateItem reads it to tell a single tap from a double tap, then resets it to 0.
     */
    private int mClickCount;

    public ImageView mIvRedPackage;
    public TextView mTvRedPackage;
    public ProgressBar mProgressBar;
    private ImageView mImageView;

    @Override
    protected View onCreateView() {
        Log.e(TAG, "video");
        View view = inflate(R.layout.activity_player);
        initDatas(view);
        mTvBack = view.findViewById(R.id.player_tv_back);
        mTvBack.setVisibility(View.GONE);
        return view;
    }

    /**
     * Created once by initPhoneListener and re-aimed by transformPage at each newly current
     * player. onDestroy unregisters it.
     */
    PhoneStateListener mPhoneListener = null;

    /**
     * The listener is built only once, and transformPage points it at the current page's player.
     * It is unregistered in onDestroy.
     */
    private void initPhoneListener() {
        // A reload runs this again. Reusing the same instance means the TelephonyManager is handed
        // the listener it already has rather than a second one.
        if (mPhoneListener == null) {
            mPhoneListener = new TXPhoneStateListener(mTXVodPlayer);
        }
        // getActivity() is dereferenced here. Because this runs from the list response, the
        // fragment has to still be attached when that response arrives.
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void initDatas(View view) {
        // Emptying the shared list first means the pager starts from a count of zero, even if
        // another instance filled the static list before.
        mTCLiveInfoList.clear();
        requestRemote(false, view);
    }

    /**
     * With isLosdMore true it fetches the next page and appends it. With false it reloads page 1,
     * and only when a root view is given does it replace the list and rebuild the views, pager and
     * players. With view null and false, the page counter resets but the response is dropped. For
     * example, after two load-mores page is 3, and a later fresh load sets it back to 1.
     */
    public void requestRemote(final boolean isLosdMore, final View view) {
        if (isLosdMore) {
            page++;
        } else {
            page = 1;
        }
        // The first argument is passed as 1 on every request; only page varies.
        HttpUtil.getVideoList(1, page, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Arrays.toString joins the returned strings as "[a, b]". Because each element is
                // one JSON object, the result is a JSON array that fastjson parses into VideoBean
                // items. For example, two object strings become "[{...}, {...}]".
                ArrayList<VideoBean> list = (ArrayList<VideoBean>) JSON.parseArray(Arrays.toString(info), VideoBean.class);
                if (list != null) {
                    list.size();
                }
                // Appending and then notifying lets getCount grow, so the pager can scroll into
                // the new items without rebuilding pages that already exist.
                if (isLosdMore) {
                    mTCLiveInfoList.addAll(list);
                    mPagerAdapter.notifyDataSetChanged();
                } else {
                    // The order matters. initViews creates the pager and adapter that
                    // initPlayerSDK selects on. initPhoneListener wraps whatever mTXVodPlayer is
                    // at that moment, which transformPage updates later. getRedPackage writes to
                    // mProgressBar and mTvRedPackage, which initViews has just bound.
                    if (view != null) {
                        mTCLiveInfoList.clear();
                        mTCLiveInfoList.addAll(list);
                        initViews(view);
                        initPlayerSDK();
                        initPhoneListener();
                        getRedPackage();
                    }
                }
            }
        });

    }

    /**
     * Binds the fragment-level overlay views, wires their listeners, and then builds the pager.
     * The page change listener and the page transformer are attached before the adapter, so the
     * first pages the adapter produces already go through the transformer.
     */
    private void initViews(View view) {
        mTXCloudVideoView = view.findViewById(R.id.player_cloud_view);
        mIvRedPackage = view.findViewById(R.id.iv_red_package);
        ivOneMillion = view.findViewById(R.id.iv_one_million);
        ivCloseActivity = view.findViewById(R.id.iv_close_activity);
        tvShowSuccessMoney = view.findViewById(R.id.tv_show_success_money);
        mTvRedPackage = view.findViewById(R.id.tv_red_package);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mIvCover = view.findViewById(R.id.player_iv_cover);
        mImageView = view.findViewById(R.id.iv_zan);
        mIvStop = view.findViewById(com.ying.miniVideo.R.id.iv_stop);
        ivOneMillion.setOnClickListener(this);
        ivCloseActivity.setOnClickListener(this);
        // Toggles the current player from the stop icon. Pausing saves the countdown through
        // clearTime; resuming starts a new countdown through setTime(false), which picks up the
        // saved progress.
        mIvStop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTXVodPlayer.isPlaying()) {
                    mTXVodPlayer.pause();
                    mIvStop.setVisibility(View.VISIBLE);
                    clearTime();
                } else {
                    mTXVodPlayer.resume();
                    mIvStop.setVisibility(View.GONE);
                    setTime(false);
                }
            }
        });
        // The text and the icon of the reward badge do the same thing: they open the wallet when a
        // saved uid/token pair exists, and the login screen otherwise.
        mTvRedPackage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtil.getInstance().readUidAndToken() != null) {//已登录
                    WalletActivity.start(getContext());
                } else {
                    L.e("不存在用户信息-->游客模式");
                    LoginActivityNew.Companion.start(getContext());
                }
            }
        });
        mIvRedPackage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtil.getInstance().readUidAndToken() != null) {//已登录
                    WalletActivity.start(getContext());
                } else {
                    L.e("不存在用户信息-->游客模式");
                    LoginActivityNew.Companion.start(getContext());
                }
            }
        });
        // The like GIF is loaded once here and kept hidden until a double tap shows it for two
        // seconds.
        ImgLoader.displayGif(R.mipmap.zan_gif, mImageView, 1);
        mImageView.setVisibility(View.GONE);
        mImgBtnFollowShot = view.findViewById(R.id.imgBtn_follow_shot);
        // The reader instance is fetched the first time the button is pressed; downloadVideo then
        // saves the video at mCurrentPosition.
        mImgBtnFollowShot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 下载视频
                if (mVideoInfoReader == null) {
                    mVideoInfoReader = TXVideoInfoReader.getInstance();
                }
                downloadVideo();
            }
        });
        // The dialog cannot be cancelled or dismissed by touching outside it, so only the download
        // success or failure callbacks close it.
        mDownloadProgressDialog = new ProgressDialog(getContext());
        mDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDownloadProgressDialog.setCancelable(false);
        mDownloadProgressDialog.setCanceledOnTouchOutside(false);
        mVerticalViewPager = view.findViewById(R.id.vertical_view_pager);
        // Keeps up to two pages on each side of the current one alive, so each of them holds a
        // loaded player. A page further away goes through destroyItem, which stops and drops its
        // player.
        mVerticalViewPager.setOffscreenPageLimit(2);//缓存fragment count
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                TXLog.i(TAG, "mVerticalViewPager, onPageScrolled position = " + position);
                // The stop icon is hidden as soon as the user starts dragging, before a new page
                // settles.
                mIvStop.setVisibility(View.GONE);
            }

            @Override
            public void onPageSelected(int position) {
                // Clearing the finished-video IDs lets the countdown run again for the next video,
                // even one that was finished before.
                mRedVideoIds.clear();
                TXLog.i(TAG, "mVerticalViewPager, onPageSelected position = " + position);
                mCurrentPosition = position;
                TXLog.i(TAG, "滑动后，让之前的播放器暂停，mTXVodPlayer = " + mTXVodPlayer);
                // At this point mTXVodPlayer still refers to the previous page's player, because
                // transformPage has not switched it yet. Seeking to 0 before pausing means that
                // page plays from the start when the user comes back.
                if (mTXVodPlayer != null) {
                    mTXVodPlayer.seek(0);
                    mTXVodPlayer.pause();
                }
                // Reaching the last loaded item triggers a load-more with no view. For example,
                // with 10 items, selecting index 9 requests page + 1 and appends the result.
                if (position == mTCLiveInfoList.size() - 1) {
                    requestRemote(true, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mVerticalViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                TXLog.i(TAG, "mVerticalViewPager, transformPage pisition = " + position + " mCurrentPosition" + mCurrentPosition);
                if (position != 0) {
                    return;
                }
                mIvCover = ((ViewGroup) page).findViewById(R.id.player_iv_cover);
                mTvComment = ((ViewGroup) page).findViewById(R.id.tv_comment);
                mTvZan = ((ViewGroup) page).findViewById(R.id.tv_zan);
                mTvShare = ((ViewGroup) page).findViewById(R.id.tv_share);
                mTXCloudVideoView = page.findViewById(R.id.player_cloud_view);//这里让 mTXCloudVideoView=实际用的mTXCloudVideoView
                mTvComment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SharedPreferencesUtil.getInstance().readUidAndToken() != null) {//已登录
                            // Opening comments always starts from page 1. getComments opens the
                            // popup when none is open, or refreshes the one that is.
                            mCommentPageNo = 1;
                            getComments(mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()).getId(), mCommentPageNo, mTvComment);

                        } else {
                            L.e("不存在用户信息-->游客模式");
                            LoginActivityNew.Companion.start(getContext());
                        }

                    }
                });

                // Makes the settled page's player current: it is resumed, stored in mTXVodPlayer,
                // and handed to the phone listener through a new weak reference so calls mute this
                // player. transformPage can fire more than once at offset 0, so isFastClick limits
                // the countdown restart to once per second.
                PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(mCurrentPosition);
                if (playerInfo != null) {
                    playerInfo.txVodPlayer.resume();
                    mTXVodPlayer = playerInfo.txVodPlayer;
                    if (mPhoneListener instanceof TXPhoneStateListener) {
                        ((TXPhoneStateListener) mPhoneListener).mPlayer = new WeakReference<TXVodPlayer>(mTXVodPlayer);
                    }
                    Log.e("dev time", "11111");
                    if (isFastClick()) {//快速点击无效
                        clearTime();
                        setTime(false);
                    }
                }
            }
        });
        mPagerAdapter = new MyPagerAdapter();
        mVerticalViewPager.setAdapter(mPagerAdapter);
    }

    long lastClickTime;
    private final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Returns true when 1000 ms or more have passed since the previous call, and records the time
     * of every call, whatever it returns. For example, calls at 5000, 5500 and 6700 ms return
     * true, false, true, because lastClickTime starts at 0.
     */
    public boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * Copies the follow state of videoBean to every loaded video by the same author, then replaces
     * the entry at position. The page lookup depends on instantiateItem giving each page root its
     * adapter position as its view ID, so findViewById(currentItem) reaches the current page's
     * follow icon; without a match, only the data is updated.
     */
    public void setVideoData(int position, VideoBean videoBean) {
        for (int i = 0; i < mTCLiveInfoList.size(); i++) {
            if (mTCLiveInfoList.get(i).getUserinfo().getId().equals(videoBean.getUserinfo().getId())) {
                mTCLiveInfoList.get(i).setIsattent(videoBean.getIsattent());
            }
        }
        Log.e("devupdate", "follow");
        mTCLiveInfoList.set(position, videoBean);
        View currentPage = mVerticalViewPager.findViewById(mVerticalViewPager.getCurrentItem());
        if (currentPage != null) {
            ImageView ivFollow = currentPage.findViewById(R.id.iv_follow);
            ivFollow.setVisibility(videoBean.getIsattent().equals("1") ? View.GONE : View.VISIBLE);
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Owns one PlayerInfo per instantiated page, keyed by adapter position. Pages are created and
     * destroyed by the pager, and each player's lifetime follows its page: started in
     * instantiateItem, stopped and removed in destroyItem.
     */
    class MyPagerAdapter extends PagerAdapter {
        ArrayList<PlayerInfo> playerInfoList = new ArrayList<>();

        /**
         * Builds a portrait player with a 5-item cache under external storage. Auto-play is off,
         * so startPlay only loads the video; the PREPARED event in onPlayEvent resumes it only
         * when it is the current player, which keeps off-screen neighbours paused.
         */
        protected PlayerInfo instantiatePlayerInfo(int pos) {
            TXCLog.d(TAG, "instantiatePlayerInfo " + pos);
            PlayerInfo playerInfo = new PlayerInfo();
            TXVodPlayer txVodPlayer = new TXVodPlayer(getContext());
            txVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
            txVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
            txVodPlayer.setVodListener(RecommendFragment.this);
            TXVodPlayConfig config = new TXVodPlayConfig();
            config.setCacheFolderPath(Environment.getExternalStorageDirectory().getPath() + "/txcache");
            config.setMaxCacheItems(5);
            txVodPlayer.setConfig(config);
            txVodPlayer.setAutoPlay(false);
            VideoBean tcLiveInfo = mTCLiveInfoList.get(pos);

            TextUtils.isEmpty(tcLiveInfo.getHref());
            playerInfo.playURL = tcLiveInfo.getHref();
            playerInfo.txVodPlayer = txVodPlayer;
            // reviewstatus is set to 1 here for every player, so the check in instantiateItem
            // starts loading no matter what review status the VideoBean carries.
            playerInfo.reviewstatus = 1;
            playerInfo.pos = pos;
            playerInfoList.add(playerInfo);
            return playerInfo;
        }

        protected void destroyPlayerInfo(int pos) {
            // Loops until no entry with this position is left, so every player registered for the
            // position is stopped with its last frame cleared and is removed.
            while (true) {
                PlayerInfo playerInfo = findPlayerInfo(pos);
                if (playerInfo == null) break;
                playerInfo.txVodPlayer.stopPlay(true);
                playerInfoList.remove(playerInfo);
                TXCLog.d(TAG, "destroyPlayerInfo " + pos);
            }
        }

        /**
         * Linear search that returns the first entry with the given adapter position, or null once
         * that page has been destroyed.
         */
        public PlayerInfo findPlayerInfo(int pos) {
            for (int i = 0; i < playerInfoList.size(); ++i) {
                PlayerInfo playerInfo = playerInfoList.get(i);
                if (playerInfo.pos == pos) {
                    return playerInfo;
                }
            }
            return null;
        }

        /**
         * Matches by object identity, which is how onPlayEvent maps an event back to its page.
         */
        public PlayerInfo findPlayerInfo(TXVodPlayer player) {
            for (int i = 0; i < playerInfoList.size(); ++i) {
                PlayerInfo playerInfo = playerInfoList.get(i);
                if (playerInfo.txVodPlayer == player) {
                    return playerInfo;
                }
            }
            return null;
        }

        /**
         * Stops every live player and empties the list; the fragment's onDestroy calls it.
         */
        public void onDestroy() {
            for (PlayerInfo info : playerInfoList) {
                info.txVodPlayer.stopPlay(true);
            }
            playerInfoList.clear();
        }

        @Override
        public int getCount() {
            // Reads the shared static list, so a load-more followed by notifyDataSetChanged grows
            // the pager in place.
            return mTCLiveInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's root view itself as the key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {//实例化Item
            TXCLog.i(TAG, "MyPagerAdapter instantiateItem, position = " + position);
            final VideoBean tcLiveInfo = mTCLiveInfoList.get(position);
            View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_player_content, null);
            // setVideoData relies on this ID to find the current page among the pager's children.
            rootView.setId(position);
            ImageView mIvCover = rootView.findViewById(R.id.player_iv_cover);
            final ImageView ivFollow = rootView.findViewById(R.id.iv_follow);
            // The follow icon shows only when isattent is not "1", and it is hidden for the
            // signed-in user's own videos whatever the flag says.
            ivFollow.setVisibility(tcLiveInfo.getIsattent().equals("1") ? View.GONE : View.VISIBLE);
            if (tcLiveInfo.getUserinfo().getId().equals(AppConfig.getInstance().getUid())) {
                ivFollow.setVisibility(View.GONE);
            }
            // After the server call, the flag on the current item is flipped, "0" to "1" and
            // anything else to "0". The old value is read from the bean captured for this page,
            // and the icon is refreshed from the new value.
            ivFollow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SharedPreferencesUtil.getInstance().readUidAndToken() != null) {//已登录
                        addFollow(tcLiveInfo.getUserinfo().getId());
                        if (tcLiveInfo.getIsattent().equals("0")) {
                            mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()).setIsattent("1");
                        } else {
                            mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()).setIsattent("0");
                        }
                        setFollowStatus(mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()).getIsattent(), rootView);
                    } else {
                        L.e("不存在用户信息-->游客模式");
                        LoginActivityNew.Companion.start(getContext());
                    }
                }
            });
            // Review status 2 shows the fixed placeholder; any other status shows the blurred
            // thumbnail, with the same placeholder as fallback.
            if (tcLiveInfo.getReviewstatus() == 2) {
                mIvCover.setImageResource(R.mipmap.bg_ugc);
            } else {
                TCUtils.blurBgPic(getContext(), mIvCover, tcLiveInfo.getThumb_s(), R.mipmap.bg_ugc);
            }

            CircleImageView playerCiv = rootView.findViewById(R.id.player_civ_avatar);
            // Opens the signed-in user's own profile screen for their own videos. For anyone else
            // it starts the author screen through the activity with request code 2020, passing the
            // current video and its pager position, so the result goes to the activity's
            // onActivityResult.
            playerCiv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SharedPreferencesUtil.getInstance().readUidAndToken() != null) {//已登录
                        if (tcLiveInfo.getUserinfo().getId().equals(AppConfig.getInstance().getUid())) {
                            AuthorInfoMyActivity.start(getContext(), tcLiveInfo.getUserinfo().getUser_nicename(), tcLiveInfo.getUserinfo().getId());
                        } else {
                            Intent intent = new Intent(getActivity(), AuthorInfoActivity.class);
                            intent.putExtra("title", tcLiveInfo.getUserinfo().getUser_nicename());
                            intent.putExtra("uid", tcLiveInfo.getUserinfo().getId());
                            intent.putExtra("video", (Parcelable) mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()));
                            intent.putExtra("position", mVerticalViewPager.getCurrentItem());
                            getActivity().startActivityForResult(intent, 2020);
                        }
                    } else {
                        L.e("不存在用户信息-->游客模式");
                        LoginActivityNew.Companion.start(getContext());
                    }
                }
            });
            ImgLoader.displayUser(tcLiveInfo.getUserinfo().getAvatar(), playerCiv);
            Log.e("dev", tcLiveInfo.getUserinfo().getAvatar());
            TextView playerTvPublisherName = rootView.findViewById(R.id.player_tv_publisher_name);
            TextView tvShare = rootView.findViewById(R.id.tv_share);
            tvShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SharedPreferencesUtil.getInstance().readUidAndToken() != null) {//已登录
                        showPopupShare(rootView);
                    } else {
                        L.e("不存在用户信息-->游客模式");
                        LoginActivityNew.Companion.start(getContext());
                    }
                }
            });

            // The publisher name is shown with an "@" prefix only when it is non-empty and not the
            // literal text "null".
            if (!TextUtils.isEmpty(tcLiveInfo.getUserinfo().getUser_nicename()) && !"null".equals(tcLiveInfo.getUserinfo().getUser_nicename())) {
                playerTvPublisherName.setText("@" + tcLiveInfo.getUserinfo().getUser_nicename());
            }
            // These fields are overwritten by every page the pager instantiates; transformPage
            // points them back at the settled page.
            mTvComment = rootView.findViewById(R.id.tv_comment);
            CheckBox mTvZan = rootView.findViewById(R.id.tv_zan);
            mTvShare = rootView.findViewById(R.id.tv_share);
            mTvComment.setText(tcLiveInfo.getComments());
            mTvZan.setText(tcLiveInfo.getLikes());
            mTvZan.setChecked(tcLiveInfo.getIslike().equals("1"));
            // On a successful request the current item's islike is flipped and setCheckStatus
            // moves the count by one. For a guest the box, which checks itself on click, is
            // unchecked again before the login screen opens.
            mTvZan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SharedPreferencesUtil.getInstance().readUidAndToken() != null) {//已登录
                        HttpUtil.AddLike(mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()).getId(), new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String msg, String[] info) {
                                if (tcLiveInfo.getIslike().equals("1")) {
                                    mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()).setIslike("0");
                                } else {
                                    mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()).setIslike("1");
                                }
                                setCheckStatus(mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()).getIslike(), rootView);
                            }
                        });
                    } else {
                        mTvZan.setChecked(false);
                        L.e("不存在用户信息-->游客模式");
                        LoginActivityNew.Companion.start(getContext());
                    }
                }
            });
            mTvShare.setText(tcLiveInfo.getShares());
            TextView playerTvReviewStatus = rootView.findViewById(R.id.tx_video_review_status);
            TextView tvVideoDesc = rootView.findViewById(R.id.tv_content);
            tvVideoDesc.setText(tcLiveInfo.getTitle());
            // Status 0 or 2 shows the status label with empty text, and 1 hides it; any other
            // value leaves the label as the layout defines it.
            if (tcLiveInfo.getReviewstatus() == 0) {
                playerTvReviewStatus.setVisibility(View.VISIBLE);
                playerTvReviewStatus.setText("");
            } else if (tcLiveInfo.getReviewstatus() == 2) {
                playerTvReviewStatus.setVisibility(View.VISIBLE);
                playerTvReviewStatus.setText("");
            } else if (tcLiveInfo.getReviewstatus() == 1) {
                playerTvReviewStatus.setVisibility(View.GONE);
            }
            TXCloudVideoView txCloudVideoView = rootView.findViewById(R.id.player_cloud_view);
            // The player is registered with the adapter and bound to this page's video view before
            // the tap handler, which acts through mTXVodPlayer, is set.
            PlayerInfo playerInfo = instantiatePlayerInfo(position);
            playerInfo.playerView = txCloudVideoView;
            playerInfo.txVodPlayer.setPlayerView(txCloudVideoView);

            // 单击暂停/继续，双击点赞
            txCloudVideoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    mClickCount++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mClickCount == 1) {
                                if (mTXVodPlayer.isPlaying()) {
                                    mTXVodPlayer.pause();
                                    clearTime();
                                    mIvStop.setVisibility(View.VISIBLE);
                                } else {
                                    mTXVodPlayer.resume();
                                    mIvStop.setVisibility(View.GONE);
                                    setTime(false);
                                }
                            } else if (mClickCount == 2) {
                                if (SharedPreferencesUtil.getInstance().readUidAndToken() != null) {//已登录
                                    // A video already liked only replays the animation without a
                                    // request. Otherwise AddLike is sent, and on success the
                                    // animation plays, islike becomes "1", and the count goes up
                                    // by one.
                                    if (mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()).getIslike().equals("1")) {
                                        ImgLoader.displayGif(R.mipmap.zan_gif, mImageView, 1);
                                        mImageView.setVisibility(View.VISIBLE);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mImageView.setVisibility(View.GONE);
                                            }
                                        }, 2000);
                                    } else {
                                        HttpUtil.AddLike(mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()).getId(), new HttpCallback() {
                                            @Override
                                            public void onSuccess(int code, String msg, String[] info) {
                                                ImgLoader.displayGif(R.mipmap.zan_gif, mImageView, 1);
                                                mImageView.setVisibility(View.VISIBLE);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mImageView.setVisibility(View.GONE);
                                                    }
                                                }, 2000);

                                                mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()).setIslike("1");

                                                setCheckStatus(mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()).getIslike(), rootView);
                                            }
                                        });
                                    }
                                } else {
                                    L.e("不存在用户信息-->游客模式");
                                    LoginActivityNew.Companion.start(getContext());
                                }
                            }
                            mClickCount = 0;
                        }
                    }, 400);

                }
            });
            // Auto-play is off, so this only loads the video; playback waits for the PREPARED
            // event and starts only if this player is current by then.
            if (playerInfo.reviewstatus == 1) {
                // 启动视频播放
                playerInfo.txVodPlayer.startPlay(playerInfo.playURL);
            }
            container.addView(rootView);
            return rootView;
        }

        /**
         * Sets the like box from status and moves the shown count by one in the matching
         * direction, for example "41" becomes "42" when checked. A count containing 万 is left
         * unchanged; any other text has to parse as an integer.
         */
        public void setCheckStatus(String status, View rootView) {
            CheckBox mTvZan = rootView.findViewById(R.id.tv_zan);
            mTvZan.setChecked(status.equals("1"));
            if (!mTvZan.getText().toString().contains("万")) {
                int num = Integer.parseInt(mTvZan.getText().toString());
                if (mTvZan.isChecked()) {
                    num++;
                } else {
                    num--;
                }
                mTvZan.setText(num + "");
            }
            mPagerAdapter.notifyDataSetChanged();
        }

        /**
         * Shows the follow icon only when status is not "1", the same rule instantiateItem uses.
         */
        public void setFollowStatus(String status, View rootView) {
            final ImageView ivFollow = rootView.findViewById(R.id.iv_follow);
            ivFollow.setVisibility(status.equals("1") ? View.GONE : View.VISIBLE);
            mPagerAdapter.notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            TXCLog.i(TAG, "MyPagerAdapter destroyItem, position = " + position);
            destroyPlayerInfo(position);
            container.removeView((View) object);
        }
    }

    //腾讯云部分回调
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // One listener serves every page's player, so each branch either acts on the reporting
        // player or checks it against mTXVodPlayer first. When EVT_PARAM1 exceeds EVT_PARAM2 the
        // picture keeps its aspect ratio; otherwise it fills the screen.
        if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {
            if (param.getInt(TXLiveConstants.EVT_PARAM1) > param.getInt(TXLiveConstants.EVT_PARAM2)) {
                player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
                player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
            } else {
                player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
                player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            restartPlay();
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            if (countDownTimer == null) {//第一次,如果不刷新就不调用会导致不调用方法
                setTime(false);
            }
            PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(player);
            if (playerInfo != null) {
                playerInfo.isBegin = true;
            }
            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event I FRAME, player = " + player);
                mIvCover.setVisibility(View.GONE);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {//视频准备完成
            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event prepared, player = " + player);
                mTXVodPlayer.resume();
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            // Hides mIvCover, the settled page's cover, when the reporting player has already
            // shown its first frame.
            PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(player);
            if (playerInfo != null) {
                if (playerInfo.isBegin) {
                    mIvCover.setVisibility(View.GONE);
                    TXCLog.i(TAG, "onPlayEvent, event begin, cover remove");
                }
            }
        } else if (event < 0) {
            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event prepared, player = " + player);
                switch (event) {
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer s, Bundle b) {
    }

    /**
     * Adds the current video's ID to mRedVideoIds so setTime will not start a countdown for it
     * again, resumes the current player, and cancels the countdown while saving progress through
     * clearTime.
     */
    private void restartPlay() {
        mRedVideoIds.add(mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()).getId());
        if (mTXVodPlayer != null) {
            mTXVodPlayer.resume();
        }
        clearTime();
    }

    /**
     * Bookkeeping for one page's player: pos is the adapter position, and isBegin turns true after
     * the first frame arrives.
     */
    class PlayerInfo {
        public boolean isBegin;
        public String playURL;
        public View playerView;
        public TXVodPlayer txVodPlayer;
        public int reviewstatus;
        public int pos;
    }

    /**
     * Acts only on the current player; the other pages' players are stopped by the adapter.
     */
    protected void stopPlay(boolean clearLastScreen) {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.stopPlay(clearLastScreen);
        }
    }


    @Override
    public void onDestroy() {
        // Teardown order: the bound video view is destroyed, the adapter stops all players, and
        // the static pager reference is cleared only while it still uses this instance's adapter,
        // since another instance may have replaced it. Finally the current player is stopped and
        // the phone listener is unregistered with LISTEN_NONE.
        super.onDestroy();
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onDestroy();
            mTXCloudVideoView = null;
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.onDestroy();
        }
        if (mVerticalViewPager != null && mVerticalViewPager.getAdapter() == mPagerAdapter) {
            mVerticalViewPager = null;
        }
        stopPlay(true);
        mTXVodPlayer = null;
        if (mPhoneListener != null) {
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
            mPhoneListener = null;
        }
    }

    private void initPlayerSDK() {//初始化播放器
        // Only selects the starting page; each player is created by the adapter, not here.
        mVerticalViewPager.setCurrentItem(mInitTCLiveInfoPosition);
    }


    /**
     * Saves the video at mCurrentPosition. Videos with review status 0 or 2 are refused with a
     * toast before any download starts. The download callbacks wrap their UI work in runOnUiThread
     * before touching the dialog.
     */
    private void downloadVideo() {
        VideoBean tcLiveInfo = mTCLiveInfoList.get(mCurrentPosition);
        if (tcLiveInfo.getReviewstatus() == 0) {
            Toast.makeText(getContext(), R.string.tc_ugc_video_list_adapter_video_state_in_audit, Toast.LENGTH_SHORT).show();
            return;
        } else if (tcLiveInfo.getReviewstatus() == 2) {
            Toast.makeText(getContext(), R.string.tc_ugc_video_list_adapter_video_state_pornographic, Toast.LENGTH_SHORT).show();
            return;
        }
        mDownloadProgressDialog.show();
        String videoURL = tcLiveInfo.getHref();
        new File(Environment.getExternalStorageDirectory(), "TXUGC");
        mDownloadProgressDialog.setMessage(getResources().getString(R.string.tc_vod_player_activity_download_video_is_downloading));
        DownloadUtil.get().download(videoURL, "", new DownloadUtil.DownloadListener() {
            @Override
            public void onDownloadSuccess(final String path) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDownloadProgressDialog.dismiss();
                        // Asking the media scanner to scan the saved file makes it show up in
                        // gallery apps.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File file = new File(path);
                        scanIntent.setData(Uri.fromFile(file));
                        getContext().sendBroadcast(scanIntent);
                        ToastUtil.show("下载成功");
                    }
                });

            }

            @Override
            public void onDownloading(final int progress) {
                TXCLog.i(TAG, "downloadVideo, progress = " + progress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress percentage is appended to the downloading message, for
                        // example 37 gives the message followed by "37%".
                        mDownloadProgressDialog.setMessage(getResources().getString(R.string.tc_vod_player_activity_download_video_is_downloading) + progress + "%");
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDownloadProgressDialog.dismiss();
                        Toast.makeText(getContext(), getResources().getString(R.string.tc_vod_player_activity_download_video_download_failed), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    /**
     * Opens the recorder with the current player's duration. A frame rate of zero or less becomes
     * 20. The sample rate snaps to 8000, 16000, 32000 or 44100 when it matches one exactly, and
     * anything else becomes 48000; for example 22050 becomes 48000, while 44100 stays 44100.
     */
    private void startRecordActivity(String videoPath, int videoFPS, int audioSampleRate) {
        int aueioSampleRateType = 44100;

        if (videoFPS <= 0) {
            videoFPS = 20;
        }
        if (audioSampleRate == 8000)
            aueioSampleRateType = 8000;
        else if (audioSampleRate == 16000)
            aueioSampleRateType = 16000;
        else if (audioSampleRate == 32000)
            aueioSampleRateType = 32000;
        else if (audioSampleRate != 44100)
            aueioSampleRateType = 48000;

        Intent intent = new Intent(getMContext(), TCVideoRecordActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("key_video_editer_path", videoPath);
        intent.putExtra("duration", mTXVodPlayer.getDuration());
        intent.putExtra("audio_sample_rate", aueioSampleRateType);
        intent.putExtra("record_config_fps", videoFPS);

        startActivity(intent);

    }


    /**
     * Builds the comment sheet for videoid and keeps it in pw while open. The reply target is held
     * in mParentId and backUserId, which item clicks set, and sending or losing focus resets.
     * tvShare is the page's comment count view, updated when the sheet closes.
     */
    private void popupWindow(TextView tvShare, CommentListBean commentListBean, String videoid) {
        pw = new PopupWindow(LayoutInflater.from(getActivity()).inflate(R.layout.popup_comment_layout, null));
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.getContentView().findViewById(R.id.iv_btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        pw.setBackgroundDrawable(new BitmapDrawable());
        recyclerView = pw.getContentView().findViewById(R.id.recycler_comment);
        final RelativeLayout rlClick = pw.getContentView().findViewById(R.id.rl_click);
        TextView tvCommentTitle = pw.getContentView().findViewById(R.id.tv_comment_title);
        EditText etComment = pw.getContentView().findViewById(R.id.et_edit_comment);
        rlClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInputFromWindow(getActivity(), etComment);
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();
            }
        });
        mRefreshView = pw.getContentView().findViewById(R.id.refresh_view);
        TextView tvSendComment = pw.getContentView().findViewById(R.id.tv_send_comment);
        tvSendComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply-type argument comes from the target: "1" when backUserId is empty (a
                // new top-level comment), "2" when it equals mParentId (a reply to a top-level
                // comment, whose click sets both to its ID), and "3" otherwise (a reply to a child
                // comment, whose click sets a comment ID and a user ID).
                HttpUtil.addComment(videoid, etComment.getText().toString(), backUserId, backUserId.isEmpty() ? "1" : mParentId.equals(backUserId) ? "2" : "3", mParentId, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // A successful send resets the target to a top-level comment, clears the
                        // input, and reloads page 1 so the new comment appears.
                        mParentId = "0";
                        backUserId = "";
                        etComment.setHint("不要吝啬语言，说点什么吧~");
                        etComment.setText("");
                        mCommentPageNo = 1;
                        getComments(videoid, mCommentPageNo, tvShare);
                        hideSoftInputFromWindow(getActivity(), etComment);
                        // The count shown after posting is one more than the count the title
                        // showed before. For example, a count of 12 shows as 13.
                        tvCommentTitle.setText("共 " + (Integer.parseInt(tvCommentTitle.getText().toString().replace("共", "").replace("条评论", "").trim()) + 1) + " 条评论");
                    }
                });
            }

        });
        // The title starts from the server's total; the send handler later parses it back out of
        // this same format.
        tvCommentTitle.setText("共 " + commentListBean.getTotal() + " 条评论");
        mCommentAdapter = new CommentAdapter(mCommentBeans, getContext(), new CommentTwoAdapter.OnCommentTwoItemClickListener() {
            @Override
            public void onItemLongClick(View view, int position, String id1, ArrayList<CommentListBean.CommentBean.ChildCommentBeanX.ChildCommentBean> chileList) {
                Log.e("dev parentId", id1);
                if (chileList.get(position).getC_uid().equals(AppConfig.getInstance().getUid()))
                    delVideoComment(chileList.get(position).getId(), view);
                else {
                    addReport(chileList.get(position).getId(), view, chileList.get(position).getC_uid(), chileList.get(position).getContent());
                }
            }

            @Override
            public void onItemClick(View v, int position, String id1, ArrayList<CommentListBean.CommentBean.ChildCommentBeanX.ChildCommentBean> chileList) {
                Log.e("dev parentId", id1);
                etComment.setHint("回复@" + chileList.get(position).getUser_nicename());
                mParentId = chileList.get(position).getId();
                backUserId = chileList.get(position).getC_uid();
                showSoftInputFromWindow(getActivity(), etComment);
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // initDate is called before the adapter is attached, and again whenever a later page or a
        // reload changes mCommentBeans.
        mCommentAdapter.initDate();
        recyclerView.setAdapter(mCommentAdapter);

        // 设置popWindow弹出窗体可点击
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setAnimationStyle(R.style.take_photo_anim);
        // The sheet is shown at the bottom of the screen.
        pw.showAtLocation(new View(getActivity()), Gravity.BOTTOM, 0, 0);
        // 设置泡泡窗口关闭事件
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clearing pw makes the next getComments open a fresh sheet instead of refreshing
                // this one. The page's comment count is copied back from the title by stripping
                // the 共 prefix and the 条评论 suffix.
                pw = null;
                tvShare.setText(tvCommentTitle.getText().toString().replace("共", "").replace(" 条评论", ""));
                mPagerAdapter.notifyDataSetChanged();
            }
        });
        // Only the footer is used: pull-to-refresh does nothing, and load-more fetches the next
        // comment page into the same list.
        mRefreshView.setFooter(new DefaultHeader(getContext(), true));
        mRefreshView.setListener(new RefreshView.OnFreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                mCommentPageNo++;
                getComments(videoid, mCommentPageNo, tvShare);
            }
        });

        mCommentAdapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
            @Override
            public void onItemZanClick(View view, int position, boolean isZan) {
                // Comment likes go through addPaise, which decides between the two request codes
                // from the adapter's selection state.
                addPaise(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // As with child comments, a long press deletes the user's own comment and reports
                // anyone else's.
                if (mCommentBeans.get(position).getC_uid().equals(AppConfig.getInstance().getUid()))
                    delVideoComment(mCommentBeans.get(position).getId(), view);
                else
                    addReport(mCommentBeans.get(position).getId(), view, mCommentBeans.get(position).getC_uid(), mCommentBeans.get(position).getContent());

            }

            @Override
            public void onItemClick(View v, int position) {
                etComment.setHint("回复@" + mCommentBeans.get(position).getUser_nicename());
                // Replying to a top-level comment sets both backUserId and mParentId to the
                // comment's ID, which selects reply type "2" on send.
                backUserId = mCommentBeans.get(position).getId();
                mParentId = mCommentBeans.get(position).getId();
                showSoftInputFromWindow(getActivity(), etComment);
            }
        });
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus drops any reply target, so the next send posts a top-level comment.
                if (!hasFocus) {
                    backUserId = "";
                    mParentId = "0";
                    etComment.setHint("不要吝啬语言，说点什么吧~");
                }
            }
        });


    }

    /**
     * Comment sheet state shared between getComments, popupWindow, addPaise and delVideoComment.
     */
    RecyclerView recyclerView;
    private CommentAdapter mCommentAdapter;
    private RefreshView mRefreshView;
    private ArrayList<CommentListBean.CommentBean> mCommentBeans = new ArrayList<>();
    /**
     * Comment page that getComments checks: 1 replaces the list, any higher value appends to it.
     */
    private int mCommentPageNo = 1;
    /**
     * Non-null only while the comment sheet is open; getComments uses it to choose between
     * refreshing and opening.
     */
    private PopupWindow pw;
    /**
     * Empty means the next comment is top-level; otherwise it is a reply.
     */
    private String backUserId = "";
    /**
     * "0" means no parent comment.
     */
    private String mParentId = "0";
    /**
     * Parses the comment list and reward task responses; the date pattern only affects date
     * fields.
     */
    Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .serializeNulls()
            .create();
    /**
     * The running reward countdown; clearTime sets it to null, and the first-frame event starts
     * one only while it is null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Loads one page of comments for videoid and writes the total into tvShare. Page 1 replaces
     * mCommentBeans, while later pages append, finish the footer's loading and reinitialise the
     * adapter. Whether the page is treated as first is read from the mCommentPageNo field, not
     * from pageNo. If the sheet is open it is refreshed; otherwise it is opened with this
     * response.
     */
    private void getComments(String videoid, int pageNo, final TextView tvShare) {
        HttpUtil.getComments(videoid, pageNo + "", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only the first returned string holds the comment list.
                CommentListBean commentListBean = gson.fromJson(info[0], CommentListBean.class);
                tvShare.setText(commentListBean.getTotal());
                mPagerAdapter.notifyDataSetChanged();
                if (mCommentPageNo == 1)
                    mCommentBeans.clear();
                mCommentBeans.addAll(commentListBean.getComment());
                if (mCommentPageNo != 1) {
                    mRefreshView.onFinishFreshAndLoad();
                    mCommentAdapter.initDate();
                }
                if (pw != null)
                    mCommentAdapter.notifyDataSetChanged();
                else
                    popupWindow(tvShare, commentListBean, videoid);

            }
        });
    }

    /**
     * Sends 2 when the comment is currently marked selected in the adapter and 1 otherwise. On
     * success it flips that mark, sets is_praise to match, and moves the praise count by one, for
     * example "7" becomes "8", before redrawing just that row.
     */
    private void addPaise(final int position) {
        HttpUtil.addPaise(mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()).getId(), mCommentBeans.get(position).getId(), mCommentAdapter.getIsSelected().get(position) ? 2 : 1, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (mCommentAdapter.getIsSelected().get(position)) {
                    mCommentAdapter.getIsSelected().put(position, false);
                    mCommentBeans.get(position).setIs_praise(0);
                    mCommentBeans.get(position).setPraise((Integer.parseInt(mCommentBeans.get(position).getPraise()) - 1) + "");
                } else {
                    mCommentAdapter.getIsSelected().put(position, true);
                    mCommentBeans.get(position).setIs_praise(1);
                    mCommentBeans.get(position).setPraise((Integer.parseInt(mCommentBeans.get(position).getPraise()) + 1) + "");

                }
                mCommentAdapter.notifyItemChanged(position);
                Log.e("dev", "点赞成功");
            }
        });
    }

    /**
     * The only caller passes the author's user ID, and the result callback does nothing.
     */
    private void addFollow(String videoid) {
        HttpUtil.setAttention(videoid, new CommonCallback<Integer>() {
            @Override
            public void callback(Integer integer) {
            }
        });
    }

    /**
     * After confirmation and a successful delete, page 1 of the current video's comments is
     * fetched and replaces the whole list; mCommentPageNo is left as it is.
     */
    private void delVideoComment(final String c_id, final View rootView) {
        popupEnterClose(rootView, new OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtil.delVideoComment(c_id, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        ToastUtil.show("删除成功");
                        HttpUtil.getComments(mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()).getId(), 1 + "", new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String msg, String[] info) {
                                CommentListBean commentListBean = gson.fromJson(info[0], CommentListBean.class);
                                mCommentBeans.clear();
                                mCommentBeans.addAll(commentListBean.getComment());
                                mCommentAdapter.initDate();
                                mCommentAdapter.notifyDataSetChanged();

                            }
                        });
                    }
                });
            }
        }, "确定要删除这条评论吗？");

    }

    /**
     * Sends the comment ID, its author and its text after the user confirms in the popup.
     */
    private void addReport(final String c_id, final View rootView, final String touid, final String content) {
        popupEnterClose(rootView, new OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtil.addReport(c_id, touid, content, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        ToastUtil.show("举报成功");
                    }
                });
            }
        }, "举报这条评论");

    }

    /**
     * Shows a centred confirm dialog titled right. Confirm runs onClickListener and then
     * dismisses; close only dismisses.
     */
    public void popupEnterClose(View rootView, final OnClickListener onClickListener, String right) {
        final PopupWindow pw = new PopupWindow(LayoutInflater.from(getActivity()).inflate(R.layout.popup_enter_close_layout, null));
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.getContentView().findViewById(R.id.tv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        pw.getContentView().findViewById(R.id.tv_enter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
                pw.dismiss();
            }
        });
        pw.setBackgroundDrawable(new BitmapDrawable());
        TextView tvTitle = pw.getContentView().findViewById(R.id.tv_title);
        tvTitle.setText(right);
        // 设置popWindow弹出窗体可点击
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setAnimationStyle(R.style.take_photo_anim);
        pw.showAtLocation(new View(getActivity()), Gravity.CENTER, 0, 0);
        // 设置泡泡窗口关闭事件
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Same layout and behaviour as popupEnterClose: confirm runs the action and then dismisses,
     * close only dismisses.
     */
    public void popupShare(View rootView, final OnClickListener onClickListener, String right) {
        final PopupWindow pw = new PopupWindow(LayoutInflater.from(getActivity()).inflate(R.layout.popup_enter_close_layout, null));
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.getContentView().findViewById(R.id.tv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        pw.getContentView().findViewById(R.id.tv_enter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
                pw.dismiss();
            }
        });
        pw.setBackgroundDrawable(new BitmapDrawable());
        TextView tvTitle = pw.getContentView().findViewById(R.id.tv_title);
        tvTitle.setText(right);
        // 设置popWindow弹出窗体可点击
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setAnimationStyle(R.style.take_photo_anim);
        pw.showAtLocation(new View(getActivity()), Gravity.CENTER, 0, 0);
        // 设置泡泡窗口关闭事件
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }


    /**
     * 显示输入法
     */
    public void showSoftInputFromWindow(Activity activity, EditText editText) {
        // The field has to be focusable and focused before showSoftInput is called, since the
        // input method shows only for the focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 隐藏输入法
     */
    public void hideSoftInputFromWindow(Activity activity, EditText editText) {
        // Uses the field's window token, so it works whichever view in that window has focus.
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 可见时恢复播放和红包倒计时，不可见时暂停并保存进度
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Any of the views can still be null if the list has not loaded yet, hence the checks. On
        // becoming visible the bar's maximum is the task's seconds times 1000, for example 30 s
        // gives 30000, or 0 when no task is known. Its progress comes from the saved "redPackage"
        // value, and setTime restarts the countdown; hiding pauses and saves through clearTime.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            Log.e("dev", "继续");
            if (mTXCloudVideoView != null) {
                mIvStop.setVisibility(View.GONE);
                mTXCloudVideoView.onResume();
            }
            if (mTXVodPlayer != null) {
                mTXVodPlayer.resume();
            }
            if (mProgressBar != null) {
                mProgressBar.setMax(Integer.parseInt(mRedPackageBean != null ? mRedPackageBean.getWatchingSeconds() : "0") * 1000);
                mProgressBar.setProgress(Integer.parseInt(SharedPreferencesUtils.getFromSpfs(getContext(), "redPackage", 0).toString()));
            }
            setTime(false);
        } else {
            Log.e("dev 推荐", mTXVodPlayer + "  暂停  " + mTXCloudVideoView);
            if (mTXCloudVideoView != null) {
                mTXCloudVideoView.onPause();
            }
            if (mTXVodPlayer != null) {
                mTXVodPlayer.pause();
            }
            clearTime();
        }
    }

    private void showPopupShare(final View rootView) {
        // Builds the share sheet for the current video. Delete and pin are shown only for the
        // signed-in user's own video, and the pin label depends on whether top is "1".
        final PopupWindow pw = new PopupWindow(LayoutInflater.from(getContext()).inflate(R.layout.popup_video_share, null));
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btnClose = pw.getContentView().findViewById(R.id.btn_close);
        TextView tvInviteWeChat1 = pw.getContentView().findViewById(R.id.tv_invite_wechat1);
        TextView tvInviteWeChat2 = pw.getContentView().findViewById(R.id.tv_invite_wechat2);
        TextView tvSave = pw.getContentView().findViewById(R.id.tv_save);
        TextView tvDelete = pw.getContentView().findViewById(R.id.tv_delete);
        TextView tvToTop = pw.getContentView().findViewById(R.id.tv_to_top);
        TextView tvCloseTop = pw.getContentView().findViewById(R.id.tv_close_top);
        TextView tvReport = pw.getContentView().findViewById(R.id.tv_report);
        tvReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report acts on the current item and closes the sheet only after the server
                // accepts it.
                VideoBean videoBean = mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem());
                HttpUtil.setVideoReport(getContext(), videoBean.getId(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        pw.dismiss();
                        ToastUtil.show("感谢您的举报，我们会尽快作出处理");
                    }
                });
            }
        });
        if (mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()).getUserinfo().getId().equals(AppConfig.getInstance().getUid())) {
            tvDelete.setVisibility(View.VISIBLE);
            tvToTop.setVisibility(View.VISIBLE);
            tvCloseTop.setVisibility(View.INVISIBLE);
            tvToTop.setText(mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()).getTop().equals("1") ? "取消置顶" : "置顶作品");
        }else{
            tvDelete.setVisibility(View.INVISIBLE);
            tvCloseTop.setVisibility(View.INVISIBLE);
            tvToTop.setVisibility(View.INVISIBLE);
        }
        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete removes the current item on the server and, on success, reloads page 1
                // with the fragment's root view, which rebuilds the views, pager, adapter and
                // players.
                VideoBean videoBean = mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem());
                HttpUtil.setVideoRel(videoBean.getId(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // After a delete, the video list is reloaded from page 1 and the pages
                        // are rebuilt.
                        mVerticalViewPager.getChildCount();
                        // The new adapter starts at the first page without onPageSelected.
                        mCurrentPosition = mInitTCLiveInfoPosition;
                        requestRemote(false, getView());
                    }
                });
            }
        });
        tvSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the download so the progress dialog is not covered
                // by it.
                pw.dismiss();
                downloadVideo();
            }
        });

        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        pw.setAnimationStyle(R.style.take_photo_anim);
        // Shown at the bottom of the window of the page that opened it.
        pw.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });


    }

    /**
     * Current watch task. It comes from the server, is replaced by the next task after each
     * reward, and setTime can restore it from the "redPackageMax" preference that clearTime
     * writes.
     */
    public RedPackageBean mRedPackageBean;

    /**
     * 获取红包任务
     */
    public void getRedPackage() {

        // Fetched only when no task is held yet. The response sets the bar's maximum to the task's
        // seconds in milliseconds, restores the saved progress, and restarts the countdown.
        if (mRedPackageBean == null) {
            HttpUtil.getWatchingTaskList(new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    mRedPackageBean = gson.fromJson(info[0], RedPackageBean.class);
                    mIvRedPackage.setVisibility(View.VISIBLE);
                    mTvRedPackage.setText(mRedPackageBean.getWatchingSeconds() + "s");
                    mProgressBar.setMax(Integer.parseInt(mRedPackageBean.getWatchingSeconds()) * 1000);//设置进度
                    mProgressBar.setProgress(Integer.parseInt(SharedPreferencesUtils.getFromSpfs(getContext(), "redPackage", 0).toString()));
                    clearTime();
                    setTime(false);
                    progress = Integer.parseInt(SharedPreferencesUtils.getFromSpfs(getContext(), "redPackage", 0).toString());
                }
            });
        }
    }

    /**
     * 设置时间参数
     *
     * @param reset 为 true 时不重新开始倒计时
     */
    public void setTime(boolean reset) {
        // A task missing in memory is restored from the JSON that clearTime saved, so the
        // countdown can run before the server responds.
        if (mRedPackageBean == null && !SharedPreferencesUtils.getFromSpfs(getContext(), "redPackageMax", "").toString().isEmpty()) {
            mRedPackageBean = new Gson().fromJson(SharedPreferencesUtils.getFromSpfs(getContext(), "redPackageMax", "").toString(), RedPackageBean.class);
        }
        // Nothing happens until the views are bound. Any running timer is cancelled first, so at
        // most one countdown runs. A finished current video gets no new timer, and reset true also
        // leaves it stopped.
        if (mTvRedPackage != null && mVerticalViewPager != null) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (mRedVideoIds.contains(mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem()).getId()) && mRedVideoIds.size() > 0) {
                if (countDownTimer != null)
                    countDownTimer.cancel();
            } else if (!reset) {
                mProgressBar.setMax(Integer.parseInt(mRedPackageBean != null ? mRedPackageBean.getWatchingSeconds() : "0") * 1000);
                Log.e("dev size " + mTvRedPackage.getText().toString(), mProgressBar.getMax() + "   " + progress);
                // The timer lasts the full maximum and ticks every 100 ms, while each tick sets
                // the bar to elapsed plus restored progress. For example, with a maximum of 30000
                // and 12000 restored, after 18000 ms the bar reaches 30000 with 12000 still left
                // on the timer. ProgressBar clamps progress at its maximum, which is what makes
                // the equality check below fire once the sum reaches it.
                countDownTimer = new CountDownTimer(mProgressBar.getMax(), 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        String format = "";

                        // The label shows whole seconds left on the timer, rounded down, for
                        // example 12900 ms shows "12s"; restored progress is not taken off it.
                        int min = (int) (millisUntilFinished / 1000);
                        format = String.valueOf(min);
                        mTvRedPackage.setText(format + "s");
                        Log.e("dev", format);
                        mProgressBar.setProgress((int) (mProgressBar.getMax() - millisUntilFinished + progress), true);

                        // When restored progress is added, the bar reaches max before the timer
                        // would end on its own, so the timer is stopped and the finish step is
                        // triggered here as soon as the bar is full.
                        if (mProgressBar.getProgress() == mProgressBar.getMax()) {
                            cancel();
                            onFinish();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A reward is reported only while the current player is still playing and
                        // a task is known. The response is the next task: progress goes back to 0,
                        // the bar gets the new maximum, a new countdown starts, and the coins
                        // earned float up as "+" followed by the amount.
                        if (mTXVodPlayer != null && mTXVodPlayer.isPlaying() && mRedPackageBean != null) {
                            HttpUtil.reportWatchingTask(mRedPackageBean.getWatchingTaskId(), new HttpCallback() {
                                @Override
                                public void onSuccess(int code, String msg, String[] info) {
                                    mRedPackageBean = gson.fromJson(info[0], RedPackageBean.class);

                                    mIvRedPackage.setVisibility(View.VISIBLE);
                                    mTvRedPackage.setText(mRedPackageBean.getWatchingSeconds() + "s");
                                    mProgressBar.setProgress(0);
                                    progress = 0;
                                    mProgressBar.setMax(Integer.parseInt(mRedPackageBean.getWatchingSeconds()) * 1000);//设置进度
                                    setTime(false);
                                    redPackageFinishAnim("+" + mRedPackageBean.getWatchingGiveCoin());
                                }
                            });
                        }
                    }
                };
                countDownTimer.start();
            }
        }
    }


    /**
     * 取消倒计时
     */
    public void clearTime() {
        // Cancels the timer and leaves it null, then saves the bar's progress to "redPackage" and
        // the task as JSON to "redPackageMax", for example a bar at 12000 saves 12000. setTime and
        // setUserVisibleHint read both back.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
        if (mProgressBar != null) {
            SharedPreferencesUtils.putToSpfs(getContext(), "redPackage", mProgressBar.getProgress());
            progress = mProgressBar.getProgress();
            Log.e("dev pro","" +progress);
            SharedPreferencesUtils.putToSpfs(getContext(), "redPackageMax", new Gson().toJson(mRedPackageBean));
        }


    }

    public static VideoBean getVideoData() {
        // Needs the static pager to be set, which holds only after the first list load and before
        // onDestroy clears it.
        return mTCLiveInfoList.get(mVerticalViewPager.getCurrentItem());
    }

    public static int getVideoPosition() {
        // Same precondition as getVideoData: the static pager has to be set.
        return mVerticalViewPager.getCurrentItem();
    }


    private TextView tvShowSuccessMoney;

    private void redPackageFinishAnim(String money) {
        Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.red_package_top_set);
        // The animation is started before the text is set, and the view is made invisible when it
        // ends.
        tvShowSuccessMoney.startAnimation(slideUp);
        tvShowSuccessMoney.setText(money);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvShowSuccessMoney.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private ImageView ivCloseActivity, ivOneMillion;
    private ImageView mIvStop;

    @Override
    public void onClick(View v) {
        // Handles the two banner images registered in initViews: close hides both, and the other
        // opens a web page in WebViewActivity.
        switch (v.getId()) {
            case R.id.iv_close_activity:
                hideActivity();
                break;
            case R.id.iv_one_million:
                WebViewActivity.start(getContext(), "http://web.app.example/#/", "瓜分100万");
                break;
        }
    }

    private void hideActivity() {
        // Both banner images are hidden together, so closing removes the whole banner.
        ivCloseActivity.setVisibility(View.INVISIBLE);
        ivOneMillion.setVisibility(View.INVISIBLE);
    }

    /**
     * 电话状态监听
     */
    static class TXPhoneStateListener extends PhoneStateListener {
        /**
         * The player is held weakly so the listener does not keep it alive. Only the player it
         * currently holds is muted or unmuted.
         */
        WeakReference<TXVodPlayer> mPlayer;

        /**
         * Starts with whatever player was current when initPhoneListener ran; transformPage
         * replaces the reference as pages change.
         */
        public TXPhoneStateListener(TXVodPlayer player) {
            mPlayer = new WeakReference<TXVodPlayer>(player);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and an active call mute the held player, and idle unmutes it. The off-hook
            // case falls through to default, which only breaks. Once the player has been
            // collected, calls change nothing.
            super.onCallStateChanged(state, incomingNumber);
            TXVodPlayer player = mPlayer.get();
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: {
                    if (player != null) {
                        player.setMute(false);
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING:
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (player != null) {
                        player.setMute(true);
                    }
                default:
                    break;
            }
        }
    }

}
