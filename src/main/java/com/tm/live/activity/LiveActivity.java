/*
 * Base activity for a live-room screen that binds the shared header, chat list, viewer list,
 * animation and link-mic presenters, and hosts a bottom fragment supplied by the subclass. Room
 * events arrive two ways: through SocketMsgListener callbacks (chat, gifts, danmu, enter and
 * leave, votes) and through EventBus subscriptions (unread counts, follow state, connectivity). A
 * Handler passes its messages to the abstract handleMsg, so subclasses drive the periodic work
 * such as user-list refresh and network status. A global layout listener watches the visible
 * window height and lifts the content above the soft keyboard while the chat input is open. Nearly
 * every method dereferences views, presenters or the handler that main() creates, and onClose
 * tears down the handler, socket and link-mic presenter.
 */
package com.tm.live.activity;

import android.graphics.Rect;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.faceunity.ui.BeautyControlView;
import com.opensource.svgaplayer.SVGAImageView;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.adapter.LiveChatListAdapter;
import com.tm.live.adapter.LiveUserAdapter;
import com.tm.live.bean.LiveBean;
import com.tm.live.bean.LiveChatBean;
import com.tm.live.bean.ReceiveDanMuBean;
import com.tm.live.bean.ReceiveGiftBean;
import com.tm.live.bean.UserBean;
import com.tm.live.custom.DragLayout;
import com.tm.live.custom.FrameAnimImageView;
import com.tm.live.custom.MyLinearLayoutManger;
import com.tm.live.custom.NoAlphaItemAnimator;
import com.tm.live.event.AttentionEvent;
import com.tm.live.event.ConnEvent;
import com.tm.live.event.IgnoreUnReadEvent;
import com.tm.live.event.VisibleHeightEvent;
import com.tm.live.fragment.EMChatFragment;
import com.tm.live.fragment.EMChatRoomFragment;
import com.tm.live.fragment.LiveAdminListFragment;
import com.tm.live.fragment.LiveBeautyView;
import com.tm.live.fragment.LiveBottomFragment;
import com.tm.live.fragment.LiveInputFragment;
import com.tm.live.fragment.LiveOrderFragment;
import com.tm.live.fragment.LiveSettingFragment;
import com.tm.live.fragment.LiveUserInfoFragment;
import com.tm.live.fragment.NetWorkErrorFragment;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.im.JIM;
import com.tm.live.interfaces.OnItemClickListener;
import com.tm.live.presenter.CheckLivePresenter;
import com.tm.live.presenter.LinkMicPresenter;
import com.tm.live.presenter.LiveAnimPresenter;
import com.tm.live.socket.SocketMsgListener;
import com.tm.live.socket.SocketUtil;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.L;
import com.tm.live.utils.ToastUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import qiu.niorgai.StatusBarCompat;

/**
 * 观众看直播页面和主播开播页面的父类
 */
public abstract class LiveActivity extends AbsActivity implements SocketMsgListener {

    public static final int INTERVAL = 2000;

    protected View mBtnAttention;
    //主播头像
    protected ImageView mAnchorAvatar;
    //主播等级
    protected ImageView mAnchorLevel;
    //映票数
    protected TextView mVotes;
    //映票名称
    protected TextView mCoinName;
    //直播间观众数量
    protected TextView mNums;
    //房间名
    protected TextView mRoomName;
    //房间号
    protected TextView mRoomNum;
    //连麦布局
    protected View mLinkMicView;
    //视频显示的位置，连麦状态下会显示两个用户的画面，这里就是显示其他用户的画面
    protected View mVideoPlaceView;
    protected LinkMicPresenter mLinkMicPresenter;
    //显示用户列表的RecyclerView
    protected RecyclerView mUserView;
    /**
     * Root layout. Its size, read after the first layout pass, serves as the screen height and
     * width, and its view tree observer hosts the keyboard listener.
     */
    protected DragLayout mRoot;
    protected ImageView mBg;
    protected ViewGroup mContent;
    protected ViewGroup mWrap;
    //聊天列表
    private RecyclerView mChatView;
    protected LiveBean mLiveBean;
    protected JIM mIM;
    protected Handler mHandler;
    //直播间关闭标记
    protected boolean mEnd;
    //是否是1对1直播
    public boolean isOtoO = false;

    /**
     * Registers the keyboard-tracking listener. openChatWindow calls this on every open, and the
     * listener unregisters itself once the keyboard closes with no visible input fragment left.
     */
    public void addLayoutListener(){
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        L.e("onGlobalLayout-----添加onGlobalLayout--->");
    }

    public void removeLayoutListener(){
        mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        L.e("onGlobalLayout-----移除onGlobalLayout--->");

    }

    //聊天室弹窗是否显示，显示时可见高度的变化交给弹窗处理
    private boolean mChatRoomFragmentShowed;

    /**
     * While set, changes in visible height are posted as a VisibleHeightEvent for the chat-room
     * popup, and mContent is not moved.
     */
    public void setChatRoomFragmentShowed(boolean chatRoomFragmentShowed) {
        mChatRoomFragmentShowed = chatRoomFragmentShowed;
    }

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The visible display frame excludes the area the soft keyboard covers. If the height
            // has not changed, the method returns early, so repeated layout passes do no work.
            mDecorView.getWindowVisibleDisplayFrame(mRect);
            int visibleHeight = mRect.height();
            if (mVisibleHeight == visibleHeight) {
                return;
            }
            mVisibleHeight = visibleHeight;
            L.e("onGlobalLayout-----mVisibleHeight----->" + mVisibleHeight);
            //聊天室弹窗显示时，把窗口可见高度发送给弹窗
            if (mChatRoomFragmentShowed) {
                EventBus.getDefault().post(new VisibleHeightEvent(mVisibleHeight));
                return;
            }
            // Example: a root height of 1920 and a visible height of 1100 give a difference of
            // 820. A positive difference is treated as the keyboard being shown.
            int heightDifference = mScreenHeight - mVisibleHeight;
            if (heightDifference > 0) {
                mSoftInputShowed = true;
                //计算需要上移的高度
                int gameHeight = mGamePlaceholder.getHeight();
                // Example: with a placeholder 300 high, y = -(820 - 300) = -520, so the content
                // and input rise by 520 px. With a placeholder of 900, nothing moves, because that
                // area already covers the keyboard.
                if (gameHeight < heightDifference) {
                    //游戏区域的高度小于键盘高度的时候，才需要上移
                    int y = -(heightDifference - gameHeight);
                    mContent.setY(y);
                    if (mInputFragment != null) {
                        mInputFragment.translateY(y);
                    }
                }
            } else {
                // The flag makes the reset to y = 0 run once per keyboard close instead of on
                // every later layout pass.
                if (mSoftInputShowed) {
                    mSoftInputShowed = false;
                    mContent.setY(0);
                    if (mInputFragment != null && !mInputFragment.isHided()) {
                        mInputFragment.translateY(0);
                    } else {
                        // With no visible input fragment, tracking stops until openChatWindow adds
                        // the listener again.
                        removeLayoutListener();
                    }
                }

            }
        }
    };
    private View mGamePlaceholder;
    private LiveInputFragment mInputFragment;
    private LiveBottomFragment mBottomFragment;
    /**
     * Stays 0 until the Runnable posted in main runs after the first layout, so keyboard math
     * before that sees a zero height.
     */
    private int mScreenHeight;
    private int mScreenWidth;
    private boolean mSoftInputShowed;
    private int mVisibleHeight;
    private View mDecorView;
    /**
     * Becomes true once the viewer count passes 20. After that, enter events and fake fans no
     * longer add to the adapter; the list is instead reloaded from the server through USER_LIST.
     */
    private boolean mMaxUserNum;
    /**
     * What-codes for mHandler, interpreted by the subclass's handleMsg. This class itself only
     * sends USER_LIST and NET_STATUS.
     */
    protected static final int TIME_CHARGE = 0;
    protected static final int USER_LIST = 1;
    protected static final int LIVE_PAUSE = 2;
    protected static final int LIVE_LINK_MIC_AGREE = 3;
    protected static final int LIVE_LINK_APPLY_AGAIN = 4;
    protected static final int CONN_1V1 = 5;
    protected static final int NET_STATUS = 66;
    protected int mLiveTypeVal;
    public String mLiveUid;
    protected String mStream;
    public FragmentManager mFragmentManager;
    protected int mNumsVal;
    protected String mVotestotal;
    /**
     * Delay in milliseconds before each USER_LIST message. It is read both by getUserList and when
     * the viewer cap is first reached.
     */
    protected int mUserlistRefreshTime;
    protected LiveAnimPresenter mLiveAnimPresenter;
    protected RelativeLayout.LayoutParams mBigParams;
    protected RelativeLayout.LayoutParams mSmallParams;
    protected String mShutTime;
    protected String mKickTime;
    protected int mLiveType;
    protected int mLinkmicLeveL;
    protected List<UserBean> mUserList;
    protected LiveUserAdapter mUserAdapter;
    protected TextView mTextView1V1;
    protected boolean isLinkMic;
    protected boolean isSWBig;
    protected boolean isApplyLinkMic;//是否申请过一次连麦
    protected long mDuration1V1;//当前连麦时长
    protected long mTotalDuration1V1;//累计连麦时长
    protected String mBarrageFee;
    protected BeautyControlView faceunity_control;
    protected LiveBeautyView mBeautyView;
    protected boolean isCreatedFaceUnity;

    private boolean mNetWorkBroken;
    private TextView mTvNetSpeed;
    /**
     * Previous byte totals for calculateNetSpeed. They start at 0, so the first reading covers all
     * traffic the device has counted so far.
     */
    private long preRxBytes;
    private long preSeBytes;
    private long rxBytes;
    private long seBytes;
    /**
     * Unread IM count shown on the bottom fragment. It is raised per received message and
     * recomputed from the IM client in onResume.
     */
    private int mUnReadCount;
    private Rect mRect = new Rect();
    private LinearLayout mLlNet;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    protected void main() {
        StatusBarCompat.translucentStatusBar(this);
        faceunity_control = findViewById(R.id.faceunity_control);
        //设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mDecorView = getWindow().getDecorView();
        mRoot = findViewById(R.id.root);
        // Posting defers the read until after layout, so getHeight returns a measured size.
        // mLiveAnimPresenter is assigned further down in main, but it is set by the time this
        // Runnable runs.
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                mScreenHeight = mRoot.getHeight();
                mScreenWidth = mRoot.getWidth();
                mLiveAnimPresenter.setScreenDimens(mRoot.getWidth(), mScreenHeight);
            }
        });
        mBg = findViewById(R.id.bg);
        mWrap = (ViewGroup) findViewById(R.id.wrap);
        mContent = (ViewGroup) findViewById(R.id.content);
        mGamePlaceholder = findViewById(R.id.repalced_game);
        //聊天内容列表
        mChatView = (RecyclerView) findViewById(R.id.chat_list);
        mChatView.setHasFixedSize(true);
        mChatView.setLayoutManager(new MyLinearLayoutManger(mContext, LinearLayoutManager.VERTICAL, false));
        mChatView.setItemAnimator(new NoAlphaItemAnimator());
        mChatListAdapter = new LiveChatListAdapter(mContext);
        mChatListAdapter.setOnItemClickListener(new OnItemClickListener<LiveChatBean>() {
            @Override
            public void onItemClick(LiveChatBean bean, int position) {
                // Entries of type 1 open nothing. Every other type, including gift lines (type 2),
                // opens the sender's info dialog.
                if (bean.getType() != 1) {
                    openUserInfoDialog(bean.getId());
                }
            }
        });
        mChatView.setAdapter(mChatListAdapter);
        mAnchorAvatar = (ImageView) findViewById(R.id.anchor_avatar);
        mAnchorLevel = (ImageView) findViewById(R.id.anchor_level);
        mNums = (TextView) findViewById(R.id.nums);
        mCoinName = (TextView) findViewById(R.id.coin_name);
        mVotes = (TextView) findViewById(R.id.votes);
        mRoomName = (TextView) findViewById(R.id.room_name);
        mRoomNum = (TextView) findViewById(R.id.room_num);
        mTextView1V1 = findViewById(R.id.duration_1v1);
        mBtnAttention = findViewById(R.id.btn_attention);
        mUserView = (RecyclerView) findViewById(R.id.user_list);
        mVideoPlaceView = findViewById(R.id.video_place);
        mLinkMicView = findViewById(R.id.link_mic_group);
        mTvNetSpeed = findViewById(R.id.tv_net_speed);
        mLlNet = findViewById(R.id.ll_net);
        mUserView.setHasFixedSize(true);
        mUserView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mUserAdapter = new LiveUserAdapter(mContext);
        mUserAdapter.setOnItemClickListener(new OnItemClickListener<UserBean>() {
            @Override
            public void onItemClick(UserBean bean, int position) {
                openUserInfoDialog(bean.getId());
            }
        });
        mUserView.setAdapter(mUserAdapter);
        mLiveAnimPresenter = new LiveAnimPresenter(mContext);
        mLiveAnimPresenter.setEnterRoomView((TextView) findViewById(R.id.enter_room_anim));
        mLiveAnimPresenter.setAnimContainer(mWrap);
        mLiveAnimPresenter.setGiftAnimView((ImageView) findViewById(R.id.gift_frame_anim));
        mLiveAnimPresenter.setGiftAnimView((SVGAImageView) findViewById(R.id.svg_gift_anim));
        mLiveAnimPresenter.setEnterRoomAnimView((FrameAnimImageView) findViewById(R.id.enter_room_frame_anim_1),
                (GifImageView) findViewById(R.id.enter_room_frame_anim_2));
        mLiveAnimPresenter.setEnterRoomWords((TextView) findViewById(R.id.enter_room_frame_words));
        mBottomFragment = getBottomFragment();
        mFragmentManager = getSupportFragmentManager();
        // The subclass decides which bottom bar is shown. mBottomFragment must be set before the
        // unread-count handlers use it.
        mFragmentManager.beginTransaction().replace(R.id.repalced_bottom, mBottomFragment).commit();
        // Registration must match the unregister in onDestroy, or events would keep reaching a
        // destroyed activity.
        EventBus.getDefault().register(this);
        // Created on the UI thread, so messages run on the main looper and subclass handleMsg code
        // may touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleMsg(msg);
            }
        };
        mLinkMicPresenter = new LinkMicPresenter(mContext, faceunity_control);
        mLinkMicPresenter.setLinkMicViewGroup((ViewGroup) mLinkMicView);
        mIM = new JIM();
        if (mHandler != null) {
            // Starts the network-status cycle. Its handling, and any rescheduling, happens in the
            // subclass's handleMsg.
            mHandler.sendEmptyMessage(NET_STATUS);
        }
        //让网速布局显示在最上层
        try {
            // setZ exists only from API 21. Catching Throwable also covers the NoSuchMethodError
            // older devices would throw.
            mLlNet.setZ(100);
        } catch (Throwable e) {

        }
    }


    protected abstract LiveBottomFragment getBottomFragment();

    protected abstract void handleMsg(Message msg);


    /**
     * Click dispatcher for the room's clickable views. The two video cases swap which link-mic
     * view is full size.
     */
    public void liveClick(View v) {
        switch (v.getId()) {
            case R.id.anchor_avatar_group:
                openUserInfoDialog(mLiveUid);
                break;
            case R.id.btn_chat:
                openChatWindow();
                break;
            case R.id.votes_group:
                openOrderListWindow();
                break;

            case R.id.video_place:
                animCloseBeautyView();
                // Swapping applies only during a 1-on-1 link mic, and it needs API 21 for setZ.
                // isSWBig false means mVideoPlaceView is the large view, so a tap on it only acts
                // when the link-mic view is currently large.
                if (isOtoO && isLinkMic && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (isSWBig) {
                        setSizeBig(mVideoPlaceView, mLinkMicView);
                        // When mActivityType is 1, the presenter's close control is visible while
                        // the place view is large and hidden while the link-mic view is large.
                        if (mActivityType == 1) {
                            mLinkMicPresenter.setCloseVis(true);
                        }
                        isSWBig = false;
                    }
                }
                break;
            case R.id.link_mic_group:
                animCloseBeautyView();
                L.e("Hello");
                if (isOtoO && isLinkMic && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!isSWBig) {
                        setSizeBig(mLinkMicView, mVideoPlaceView);
                        if (mActivityType == 1) {
                            mLinkMicPresenter.setCloseVis(false);
                        }
                        isSWBig = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    public abstract void closeRoom();

    /**
     * 第一个窗口设为大窗口，第二个窗口设为小窗口并放在上层
     */
    protected void setSizeBig(View view, View view1) {
        // The larger Z draws the small window above the big one, so the small view stays visible
        // on top.
        view.setZ(1.0f);
        view1.setZ(2.0f);
        view.setLayoutParams(mBigParams);
        view1.setLayoutParams(mSmallParams);

    }

    /**
     * 第一个窗口设为小窗口并放在上层，第二个窗口设为大窗口
     */
    private void setSizeSmall(View view, View view1) {
        view.setZ(2.0f);
        view1.setZ(1.0f);
        view.setLayoutParams(mSmallParams);
        view1.setLayoutParams(mBigParams);
    }

    /**
     * 打开聊天输入框
     */
    private void openChatWindow() {

        // The listener must be registered before the dialog shows so the keyboard opening is
        // caught.
        addLayoutListener();
        mInputFragment = new LiveInputFragment();
        // Vertical offset handed to the input fragment. Example: 1920 - 600 - 120 (40dp at 3x
        // density) = 1200.
        int y = mScreenHeight - mGamePlaceholder.getHeight() - DpUtil.dp2px(40);
        Bundle bundle = new Bundle();
        bundle.putInt("y", y);
        bundle.putString("barrage_fee", mBarrageFee);
        // Arguments are attached before show so the fragment can read them when it is created.
        mInputFragment.setArguments(bundle);
        mInputFragment.show(mFragmentManager, "LiveInputFragment");
    }

    /**
     * 打开消息列表弹窗
     */
    public void openChatListWindow() {
        EMChatFragment emChatFragment = new EMChatFragment();
        // The shared IM client is handed over so the dialog works with the same conversations that
        // showUnReadCount counts.
        emChatFragment.setIM(mIM);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        emChatFragment.setArguments(bundle);
        emChatFragment.show(mFragmentManager, "EMChatFragment");
    }

    /**
     * 打开消息内容弹窗
     */
    public void openChatRoomWindow(UserBean touser, int isAttention) {
        EMChatRoomFragment emChatRoomFragment = new EMChatRoomFragment();
        emChatRoomFragment.setIM(mIM);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        bundle.putParcelable("touser", touser);
        bundle.putInt("isAttention", isAttention);
        bundle.putBoolean("fromPop", true);//当前界面是否为弹窗形式弹出
        emChatRoomFragment.setArguments(bundle);
        emChatRoomFragment.show(mFragmentManager, "EMChatRoomFragment");
    }

    /**
     * 打开直播间设置类型弹窗
     */
    public void openSettingWindow(int liveType, UserBean toUser) {
        LiveSettingFragment liveSettingFragment = new LiveSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("action", liveType);
        bundle.putParcelable("user", toUser);
        bundle.putString("liveuid", mLiveUid);
        bundle.putString("kick_time", mKickTime);
        bundle.putString("shut_time", mShutTime);
        liveSettingFragment.setArguments(bundle);
        liveSettingFragment.show(mFragmentManager, "LiveSettingFragment");
    }

    /**
     * 打开管理员列表弹窗
     */
    public void openAdminListWindow() {
        LiveAdminListFragment liveAdminListFragment = new LiveAdminListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("liveuid", mLiveUid);
        liveAdminListFragment.setArguments(bundle);
        liveAdminListFragment.show(mFragmentManager, "LiveAdminListFragment");
    }

    /**
     * 打开贡献榜弹窗
     */
    private void openOrderListWindow() {
        LiveOrderFragment liveOrderListFragment = new LiveOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("touid", mLiveUid);
        bundle.putInt("type", LiveOrderFragment.TYPE_ROOM);
        liveOrderListFragment.setArguments(bundle);
        liveOrderListFragment.show(mFragmentManager, "LiveOrderListFragment");
    }

    /**
     * 打开用户信息弹窗，这里如果观众点击自己的头像的话也会弹出
     */
    private void openUserInfoDialog(String touid) {
        LiveUserInfoFragment liveUserInfoFragment = new LiveUserInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("touid", touid);
        bundle.putString("liveuid", mLiveUid);
        liveUserInfoFragment.setArguments(bundle);
        liveUserInfoFragment.show(mFragmentManager, "LiveUserInfoFragment");
    }

    protected LiveChatListAdapter mChatListAdapter;


    /**
     * 显示未读消息数量
     */
    public void showUnReadCount() {
        // Replaces the running count kept by receiveMessage with the IM client's own total.
        mUnReadCount = mIM.getAllUnReadCount();
        L.e("IM", "未读消息数量---->" + mUnReadCount);
        mBottomFragment.setUnReadCount(mUnReadCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ignoreUnRead(IgnoreUnReadEvent event) {
        // Clears the badge without querying the IM client; the next onResume recomputes the count.
        mUnReadCount = 0;
        mBottomFragment.setUnReadCount(mUnReadCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(cn.jpush.im.android.api.model.Message message) {
        // Each IM message posted on EventBus adds one to the badge.
        mUnReadCount++;
        mBottomFragment.setUnReadCount(mUnReadCount);
    }

    /**
     * 关注主播成功，更新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionEvent(AttentionEvent e) {
        // Ignores follow events for anyone other than this room's anchor. The follow button hides
        // when following (1) and reappears otherwise.
        if (e.getTouid().equals(mLiveUid)) {
            if (e.getIsAttention() == 1) {
                if (mBtnAttention.getVisibility() == View.VISIBLE) {
                    mBtnAttention.setVisibility(View.GONE);
                }
            } else {
                if (mBtnAttention.getVisibility() == View.GONE) {
                    mBtnAttention.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge on every return to the foreground, including the first start after
        // main.
        showUnReadCount();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (mHandler != null) {
            // Drops pending USER_LIST and NET_STATUS messages so none run after destruction. Later
            // handler uses that check for null are then skipped.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mLiveAnimPresenter = null;
    }

    protected void connectSocket() {
        // This activity becomes the socket's listener, so the socket callbacks below receive the
        // room events.
        SocketUtil.getInstance().connect(mLiveUid, mStream).setMessageListener(this);
    }

    private boolean mFirstConn;//是否是首次连接

    @Override
    public void onConnect(boolean successConn) {
        L.e("连接socket------->" + successConn);
        //只有第一次连接成功时才获取虚拟粉丝
        if (successConn) {
            // Fake fans are requested only on the first successful connect. A reconnect therefore
            // does not add them to mNumsVal again.
            if (!mFirstConn) {
                mFirstConn = true;
                SocketUtil.getInstance().getFakeFans();
            }

            // Audience screens redo their 1-on-1 connection calls on every successful connect,
            // reconnects included.
            if (this instanceof LiveAudienceActivity)
            {
                ((LiveAudienceActivity)this).conn1V1();
                ((LiveAudienceActivity)this).conn1V1L();
            }
        }

    }

    /**
     * Empty default handlers; subclasses override the socket events they react to.
     */
    @Override
    public void onDisconnect() {

    }

    @Override
    public void onChangeTimeCharge(int time) {

    }

    @Override
    public void onShutUp(String touid, String content) {

    }

    @Override
    public void onKick(String touid) {

    }

    @Override
    public void onSuperCloseLive() {
    }

    @Override
    public void onLiveEnd() {
    }

    @Override
    public void onLinkMicApply(String touid, String content) {

    }

    @Override
    public void onLinkMicClose(String touid, String content) {

    }

    @Override
    public void onRefuseLinkMic() {

    }

    @Override
    public void onAgreeLinkMic(String touid) {

    }

    @Override
    public void onSendLinkMicUrl(String pull, String pushUrl, String touid) {


    }

    @Override
    public void onLinkMicKick(String touid, String content) {

    }

    @Override
    public void onLinkMicUserExit(String content) {
    }

    @Override
    public void onAnchorNotResponse() {

    }

    @Override
    public void onAnchorBusy() {

    }

    @Override
    public void onConnTimer(int seconds, String content) {

    }

    public void sendChatMessage(String content) {
        // Plain chat goes straight over the socket. Danmu first goes through HTTP to obtain a
        // token.
        SocketUtil.getInstance().sendChatMsg(content);
    }

    public void sendDanmuMessage(String danmuContent) {
        HttpUtil.sendBarrage(danmuContent, mLiveUid, mStream, mDanmuCallback);
    }

    private HttpCallback mDanmuCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            // On code 0, info[0] is JSON carrying the sender's new level and a barrage token. The
            // level updates the cached user, and the token is then sent over the socket. Any other
            // code shows the server message.
            if (code == 0) {
                JSONObject obj = JSON.parseObject(info[0]);
                AppConfig.getInstance().getUserBean().setLevel(obj.getIntValue("level"));
                //发送弹幕socket
                SocketUtil.getInstance().sendDanmu(obj.getString("barragetoken"));
            } else {
                ToastUtil.show(msg);
            }

        }
    };

    @Override
    public void onChat(LiveChatBean bean) {
        L.e("收到聊天消息--->" + bean.getContent());
        mChatListAdapter.insertItem(bean);
    }

    @Override
    public void onLight() {
        mLiveAnimPresenter.playFloatHeartAnim();
    }

    @Override
    public void onEnterRoom(UserBean bean) {
        // A user already in the list is treated as a duplicate enter: no animation plays and the
        // count does not change.
        if (mUserAdapter != null && mUserAdapter.hasUser(bean.getId())) {
            return;
        }
        if (mLiveAnimPresenter != null) {
            mLiveAnimPresenter.playEnterRoomAnim(bean);
        }
        mNumsVal++;
        mNums.setText(String.valueOf(mNumsVal));
        if (!mMaxUserNum) {
            addUserToList(bean);
            // Example: the 21st viewer is still added, the count becomes 21 (more than 20), the
            // cap flag is set, and one USER_LIST refresh is scheduled.
            if (mNumsVal > 20) {
                mMaxUserNum = true;
                mHandler.sendEmptyMessageDelayed(USER_LIST, mUserlistRefreshTime);
            }
        }
    }

    @Override
    public void onLeaveRoom(UserBean bean) {
        removeUserFromList(bean);
        // The guard keeps the displayed count from dropping below zero.
        if (mNumsVal != 0) {
            mNumsVal--;
            mNums.setText(String.valueOf(mNumsVal));
        }
    }

    @Override
    public void addFakeFans(List<UserBean> list) {
        // Every fake fan adds to the count, but they reach the list only while the cap has not
        // been hit.
        mNumsVal += list.size();
        mNums.setText(String.valueOf(mNumsVal));
        if (!mMaxUserNum) {
            mUserAdapter.insertList(list);
        }
    }

    @Override
    public void onSendGift(ReceiveGiftBean bean) {
        L.e("收到送礼物消息--->" + bean.getGiftname());
        LiveChatBean c = new LiveChatBean();
        c.setContent(getString(R.string.send_a) + bean.getGiftname());
        c.setLevel(bean.getLevel());
        c.setUser_nicename(bean.getUname());
        c.setId(bean.getUid());
        // Type 2 marks the chat line as a gift notice built from the gift event's sender fields.
        c.setType(2);
        c.setLiangName(bean.getLiangName());
        c.setVipType(bean.getVipType());
        mChatListAdapter.insertItem(c);
        mLiveAnimPresenter.playGiftAnim(bean);
        // The server's running total replaces the local value instead of adding to it.
        mVotestotal = bean.getVotestotal();
        mVotes.setText(mVotestotal);
    }

    @Override
    public void onSendDanMu(ReceiveDanMuBean bean) {
        mLiveAnimPresenter.addDanmu(bean);
        mVotestotal = bean.getVotestotal();
        mVotes.setText(mVotestotal);
    }

    @Override
    public void updateVotes(String action, int type, int votestotal) {
        // Skipped only when type is 1 and action equals the current user's uid. Example: "120"
        // plus 30 shows "150". mVotestotal must already hold a parseable integer.
        if (type != 1 || !action.equals(AppConfig.getInstance().getUid())) {
            mVotestotal = String.valueOf(Integer.parseInt(mVotestotal) + votestotal);
            mVotes.setText(mVotestotal);
        }
    }

    protected void closeSocket() {
        SocketUtil.getInstance().close();
    }

    private void addUserToList(UserBean bean) {
        mUserAdapter.insertItem(bean);
    }

    private void removeUserFromList(UserBean bean) {
        mUserAdapter.removeItem(bean.getId());
    }

    private HttpCallback mUserListCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            if (code == 0) {
                JSONObject obj = JSON.parseObject(info[0]);
                // On success, the list, viewer count and votes total are all replaced by the
                // server's values.
                mUserList = JSON.parseArray(obj.getString("userlist"), UserBean.class);
                if (mUserAdapter != null) {
                    mUserAdapter.refreshList(mUserList);
                }
                mNumsVal = obj.getIntValue("nums");
                mNums.setText(String.valueOf(mNumsVal));
                mVotestotal = obj.getString("votestotal");
                mVotes.setText(mVotestotal);
            }
        }
    };

    protected void getUserList() {
        HttpUtil.getgetUserList(mLiveUid, mStream, mUserListCallback);
        // Schedules the next USER_LIST message. mHandler must be non-null, so this must not run
        // after onClose or onDestroy.
        mHandler.sendEmptyMessageDelayed(USER_LIST, mUserlistRefreshTime);
    }

    protected void onClose() {

        if (mLlNet != null) {
            mLlNet.setVisibility(View.GONE);
        }
        // Marks the room as ended before the handler is dropped, the drag layout loses its scroll
        // view, and the socket and link-mic presenter are released.
        mEnd = true;
        if (mLiveAnimPresenter != null) {
            mLiveAnimPresenter.clearAnimQueue();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mRoot.setScrollView(null);
        closeSocket();
        mLinkMicPresenter.release();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkEvent(ConnEvent e) {

        // Code 0 means the connection was lost, and an error dialog is shown. Code 1, also posted
        // by onReConnect, clears the flag.
        if (e.getCode() == 0) {
            mNetWorkBroken = true;
            new NetWorkErrorFragment().show(mFragmentManager, "NetWorkErrorFragment");
        } else if (e.getCode() == 1) {
            mNetWorkBroken = false;

        }
    }

    public abstract void onNetWorkErrorCloseRoom();

    @Override
    public void onReConnect() {
        EventBus.getDefault().post(new ConnEvent(1));
    }

    protected void updateConn1V1Duration() {
        // Each call adds one second to both the total and the current link-mic time, so it must be
        // called once per second.
        mTotalDuration1V1 = mTotalDuration1V1 + 1000;
        mDuration1V1 = mDuration1V1 + 1000;
        L.e("1v1", "连麦总时长------>" + mTotalDuration1V1);
        L.e("1v1", "当前连麦时长------>" + mDuration1V1);
        showConn1V1Duration();
    }

    /**
     * 1V1连麦时，更新连麦时长显示
     */
    protected void showConn1V1Duration() {
        mTextView1V1.setText("连麦时长：" + getDurationText(mDuration1V1));
    }

    /**
     * Example: 3,725,000 ms gives h=1, m=2, s=5 and the text "01:02:05". Hours of 10 or more are
     * printed without padding.
     */
    protected String getDurationText(long duration) {
        int h = (int) (duration / (1000 * 60 * 60));
        int m = (int) (duration % (1000 * 60 * 60) / (1000 * 60));
        int s = (int) (duration % (1000 * 60) / 1000);
        String text = "";
        if (h < 10) {
            text = text + "0" + h + ":";
        } else {
            text = text + h + ":";
        }
        if (m > 0) {
            if (m < 10) {
                text = text + "0" + m + ":";
            } else {
                text = text + m + ":";
            }
        } else {
            text = text + "00:";
        }
        if (s > 0) {
            if (s < 10) {
                text = text + "0" + s;
            } else {
                text = text + s;
            }
        } else {
            text = text + "00";
        }
        return text;
    }

    /**
     * Example: 3,605,000 ms gives "1小时5秒". Zero hours or minutes are omitted, but seconds are
     * always shown.
     */
    protected String getDurationText2(long duration) {
        int h = (int) (duration / (1000 * 60 * 60));
        int m = (int) (duration % (1000 * 60 * 60) / (1000 * 60));
        int s = (int) (duration % (1000 * 60) / 1000);
        String text = "";
        if (h > 0) {
            text = text + h + "小时";
        }
        if (m > 0) {
            text = text + m + "分";
        }

        text = text + s + "秒";

        return text;
    }

    protected int get1v1min() {
        // Rounds up any partial minute. Example: 61,000 ms → 1.0167 → 2. A zero duration is still
        // counted as 1.
        int m = (int) Math.ceil(mDuration1V1 / (double) (1000 * 60));
        if (m == 0) {
            m = 1;
        }
        return m;
    }

    protected void calculateNetSpeed() {
        try {
            rxBytes = TrafficStats.getTotalRxBytes();
            seBytes = TrafficStats.getTotalTxBytes();
            // Halving the byte delta gives a per-second rate only if calls come two seconds apart,
            // the same span as INTERVAL.
            double rxSpeed = (rxBytes - preRxBytes) / 2;
            double seSpeed = (seBytes - preSeBytes) / 2;
            if (rxSpeed < 0) rxSpeed = 0; //防止为负
            if (seSpeed < 0) seSpeed = 0; //防止为负
            preRxBytes = rxBytes;
            preSeBytes = seBytes;
            NumberFormat nf = new DecimalFormat("#.00");
            nf.setMaximumFractionDigits(2);
            String rSpeed;
            String sSpeed;
            // Each value is scaled by 1024 steps. Example: 1536 bytes gives "1.50KB/s", and
            // 3,145,728 gives "3.00MB/s".
            if (rxSpeed > 1024 * 1024) {
                rSpeed = nf.format(rxSpeed / (1024 * 1024)) + "MB/s";
            } else if (rxSpeed > 1024) {
                rSpeed = nf.format(rxSpeed / 1024) + "KB/s";
            } else {
                rSpeed = nf.format(rxSpeed) + "B/s";
            }
            if (seSpeed > 1024 * 1024) {
                sSpeed = nf.format(seSpeed / (1024 * 1024)) + "MB/s";
            } else if (seSpeed > 1024) {
                sSpeed = nf.format(seSpeed / 1024) + "KB/s";
            } else {
                sSpeed = nf.format(seSpeed) + "B/s";
            }
            // Received speed is shown first with a down arrow, sent speed second with an up arrow.
            mTvNetSpeed.setText(rSpeed + "⇃ " + sSpeed + "↾");
        } catch (Exception e) {
        }
    }

    public void animCloseBeautyView() {
        // Collapses the beauty control panel. liveClick calls this before either video view is
        // resized.
        faceunity_control.animCloseTop();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the presenter's anchor callback state is reset whenever this
        // screen is closed.
        CheckLivePresenter.resetIsAnchorCallback();
    }
}
