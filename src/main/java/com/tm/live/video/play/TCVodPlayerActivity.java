/*
 * Plays a vertically paged list of short videos using one shared TXVodPlayer that moves to
 * whichever page is current. main() reads the list, configures the player and sets up the pager.
 * The adapter inflates and binds pages and records them in mPages, and playAt attaches the player
 * to a page's video view once that page exists. Play events hide the cover when playback begins,
 * loop the video at its end and show a toast on errors. Page controls handle follow, like,
 * comments and tap-to-pause, and lifecycle callbacks pause, resume and stop the player.
 */
package com.tm.live.video.play;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.activity.AbsActivity;
import com.tm.live.activity.UserInfoActivityNew2;
import com.tm.live.bean.VideoBean;
import com.tm.live.fragment.CommentFragment;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.interfaces.CommonCallback;
import com.tm.live.utils.LoginUtil;
import com.tm.live.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

/**
 * 短视频上下滑动播放。
 * 视频列表来自 "txlive_info_list"（VideoBean 列表）和 "txlive_info_position"（起始位置）；
 * 没有列表时播放 "play_url" 这一个视频（发布者 "pusher_id"/"pusher_name"/"pusher_avatar"，封面 "cover_pic"）。
 * 只有一个播放器，跟着当前页走；视频播完从头循环
 */
public class TCVodPlayerActivity extends AbsActivity implements ITXVodPlayListener {

    private VerticalViewPager mViewPager;
    /**
     * Filled once by readVideoList before the adapter is set; each index is a pager position.
     */
    private final List<VideoBean> mVideoList = new ArrayList<>();
    /**
     * Pages the adapter currently holds, keyed by position; playAt and onPlayEvent look pages up
     * here, and destroyItem removes them.
     */
    private final SparseArray<View> mPages = new SparseArray<>();
    private TXVodPlayer mVodPlayer;
    /**
     * -1 means no page is playing; playAt sets it, and it is reset when the playing page is
     * destroyed.
     */
    private int mCurrentPosition = -1;
    /**
     * 用户点视频暂停了，回到前台时不自动继续
     */
    private boolean mPausedByUser;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vod_player;
    }

    @Override
    protected void main() {
        readVideoList();
        // Empty when the intent had neither usable list items nor a play_url.
        if (mVideoList.isEmpty()) {
            ToastUtil.show("视频不存在");
            finish();
            return;
        }
        findViewById(R.id.player_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mVodPlayer = new TXVodPlayer(this);
        TXVodPlayConfig config = new TXVodPlayConfig();
        config.setCacheFolderPath(getCacheDir().getAbsolutePath());
        mVodPlayer.setConfig(config);
        mVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        mVodPlayer.setVodListener(this);

        mViewPager = findViewById(R.id.vertical_view_pager);
        // A limit of 1 keeps one neighbour on each side alive, so at most three pages exist at
        // once and the playing page is destroyed soon after it leaves view.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(new PlayerPagerAdapter());
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Handles swipes; the first page is started from instantiateItem instead, because
                // its view may not exist yet when it is selected.
                playAt(position);
            }
        });
        int position = getIntent().getIntExtra("txlive_info_position", 0);
        // The start position is clamped to the list: 7 with 5 videos gives 4, and a negative value
        // gives 0; false jumps there without scrolling.
        mViewPager.setCurrentItem(Math.max(0, Math.min(position, mVideoList.size() - 1)), false);
    }

    private void readVideoList() {
        Object list = getIntent().getSerializableExtra("txlive_info_list");
        // Anything other than a List, and any element that is not a VideoBean, is ignored.
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                if (o instanceof VideoBean) {
                    mVideoList.add((VideoBean) o);
                }
            }
        }
        String playUrl = getIntent().getStringExtra("play_url");
        // The single-video extras are used only when the list gave nothing.
        if (mVideoList.isEmpty() && !TextUtils.isEmpty(playUrl)) {
            VideoBean bean = new VideoBean();
            bean.setId(getIntent().getStringExtra("file_id"));
            bean.setHref(playUrl);
            bean.setThumb(getIntent().getStringExtra("cover_pic"));
            bean.setUid(getIntent().getStringExtra("pusher_id"));
            VideoBean.UserinfoBean user = new VideoBean.UserinfoBean();
            // The author id is copied into the user info so bindPage finds the author by either
            // route.
            user.setId(bean.getUid());
            user.setUser_nicename(getIntent().getStringExtra("pusher_name"));
            user.setAvatar(getIntent().getStringExtra("pusher_avatar"));
            bean.setUserinfo(user);
            mVideoList.add(bean);
        }
    }

    /**
     * 播放器换到 position 页播放；该页还没建好时，建好后再播
     */
    private void playAt(int position) {
        View page = mPages.get(position);
        // Returns while the page is not built yet, since instantiateItem calls playAt again once
        // it is; selecting the page already playing does not restart it.
        if (page == null || position == mCurrentPosition) {
            return;
        }
        View lastPage = mPages.get(mCurrentPosition);
        if (lastPage != null) {
            // The previous page shows its cover again until its video next begins playing.
            lastPage.findViewById(R.id.player_iv_cover).setVisibility(View.VISIBLE);
        }
        mCurrentPosition = position;
        // A new page starts unpaused even if the previous one was paused by a tap.
        mPausedByUser = false;
        // The previous video is stopped before the player is bound to the new page's view.
        mVodPlayer.stopPlay(true);
        mVodPlayer.setPlayerView((TXCloudVideoView) page.findViewById(R.id.player_cloud_view));
        // A non-zero result means playback could not start; only a toast is shown and the cover
        // stays up.
        if (mVodPlayer.startPlay(mVideoList.get(position).getHref()) != 0) {
            ToastUtil.show("视频地址无效");
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // Events are always applied to the current page, found again on each event.
        View page = mPages.get(mCurrentPosition);
        switch (event) {
            // The cover is hidden only once playback begins, so the thumbnail stays over the view
            // while the video loads.
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                if (page != null) {
                    page.findViewById(R.id.player_iv_cover).setVisibility(View.GONE);
                }
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                // 循环播放
                player.seek(0);
                player.resume();
                break;
            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
            case TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND:
                ToastUtil.show("视频播放失败");
                break;
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
    }

    /**
     * 评论弹窗发表评论后更新当前视频的评论数
     */
    public void setCommentNum(String num) {
        // Ignored when the count is empty or nothing is playing.
        if (TextUtils.isEmpty(num) || mCurrentPosition < 0) {
            return;
        }
        // Both the bean and the visible text are updated, so a later rebind of this page shows the
        // new count.
        mVideoList.get(mCurrentPosition).setComments(num);
        View page = mPages.get(mCurrentPosition);
        if (page != null) {
            ((TextView) page.findViewById(R.id.tv_comment)).setText(num);
        }
    }

    private boolean isGuest() {
        // A uid of "-1" is treated as not logged in: the login screen opens and true tells the
        // caller to stop.
        if ("-1".equals(AppConfig.getInstance().getUid())) {
            LoginUtil.forwardLogin(mContext);
            return true;
        }
        return false;
    }

    private void bindPage(final View page, final VideoBean bean) {
        final VideoBean.UserinfoBean user = bean.getUserinfo();
        // The author id comes from the user info when it has one, otherwise from the bean's uid;
        // either may still be null.
        final String authorId = user != null && user.getId() != null ? user.getId() : bean.getUid();
        ImageView cover = page.findViewById(R.id.player_iv_cover);
        // Every bind shows the cover again; the next play begin event hides it.
        cover.setVisibility(View.VISIBLE);
        ImgLoader.display(bean.getThumb(), cover, R.mipmap.bg_ugc);
        ImageView avatar = page.findViewById(R.id.player_civ_avatar);
        ImgLoader.displayUser(user == null ? null : user.getAvatar(), avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGuest() && authorId != null) {
                    UserInfoActivityNew2.Companion.start(mContext, authorId);
                }
            }
        });
        final ImageView follow = page.findViewById(R.id.iv_follow);
        follow.setImageResource(R.mipmap.icon_video_unfollow);
        // The follow button is hidden for the user's own videos, for an unknown author, and when
        // isattent is already "1".
        boolean self = authorId == null || authorId.equals(AppConfig.getInstance().getUid());
        follow.setVisibility(!self && !"1".equals(bean.getIsattent()) ? View.VISIBLE : View.GONE);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuest()) {
                    return;
                }
                HttpUtil.setAttention(authorId, new CommonCallback<Integer>() {
                    @Override
                    public void callback(Integer isattent) {
                        bean.setIsattent(String.valueOf(isattent));
                        // A result of 1 hides the button; any other value shows it again.
                        follow.setVisibility(isattent == 1 ? View.GONE : View.VISIBLE);
                    }
                });
            }
        });
        final CheckBox zan = page.findViewById(R.id.tv_zan);
        // An empty like count is shown as "0", and the icon follows islike.
        zan.setText(TextUtils.isEmpty(bean.getLikes()) ? "0" : bean.getLikes());
        zan.setChecked("1".equals(bean.getIslike()));
        zan.setCompoundDrawablesWithIntrinsicBounds(0, "1".equals(bean.getIslike())
                ? R.mipmap.icon_video_zan_checked : R.mipmap.icon_video_zan_unchecked, 0, 0);
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 以服务器返回的状态为准，先把勾选还原
                zan.setChecked("1".equals(bean.getIslike()));
                if (isGuest()) {
                    return;
                }
                // The request goes out after the check state is reset and the login check has
                // passed.
                HttpUtil.setLike(bean.getId(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // A non-zero code or an empty info array shows the server message and
                        // leaves the page as it was.
                        if (code != 0 || info.length == 0) {
                            ToastUtil.show(msg);
                            return;
                        }
                        JSONObject obj = JSON.parseObject(info[0]);
                        bean.setIslike(obj.getString("islike"));
                        bean.setLikes(obj.getString("likes"));
                        View cover = page.findViewById(R.id.player_iv_cover);
                        int coverVisibility = cover.getVisibility();
                        // The whole page is rebound to refresh the count, icon and check state;
                        // since bindPage shows the cover, its earlier visibility is restored so a
                        // playing video is not covered.
                        bindPage(page, bean);
                        cover.setVisibility(coverVisibility);
                    }
                });
            }
        });
        TextView comment = page.findViewById(R.id.tv_comment);
        comment.setText(TextUtils.isEmpty(bean.getComments()) ? "0" : bean.getComments());
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuest()) {
                    return;
                }
                CommentFragment fragment = new CommentFragment();
                Bundle bundle = new Bundle();
                // The comment dialog gets the bean itself; new counts come back through
                // setCommentNum.
                bundle.putParcelable("bean", bean);
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(), "CommentFragment");
            }
        });
        page.findViewById(R.id.tv_share).setVisibility(View.GONE);
        TextView status = page.findViewById(R.id.tx_video_review_status);
        // A reviewstatus of 0 shows the in-audit text and 2 shows the other status string; any
        // other value hides the label.
        if (bean.getReviewstatus() == 0 || bean.getReviewstatus() == 2) {
            status.setVisibility(View.VISIBLE);
            status.setText(bean.getReviewstatus() == 0 ? R.string.tc_ugc_video_list_adapter_video_state_in_audit
                    : R.string.tc_ugc_video_list_adapter_video_state_pornographic);
        } else {
            status.setVisibility(View.GONE);
        }
        ((TextView) page.findViewById(R.id.player_tv_publisher_name)).setText(
                user == null || user.getUser_nicename() == null ? "" : "@" + user.getUser_nicename());
        ((TextView) page.findViewById(R.id.tv_content)).setText(bean.getTitle());
        // Tapping the video toggles pause, and mPausedByUser records a tap pause so onResume does
        // not restart the video.
        page.findViewById(R.id.player_cloud_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点视频暂停/继续
                if (mVodPlayer.isPlaying()) {
                    mVodPlayer.pause();
                    mPausedByUser = true;
                } else {
                    mVodPlayer.resume();
                    mPausedByUser = false;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mVodPlayer is still null when main() closed early; a video the user paused by tapping
        // stays paused.
        if (mVodPlayer != null && !mPausedByUser) {
            mVodPlayer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses whenever the activity leaves the foreground, whatever the user did.
        if (mVodPlayer != null) {
            mVodPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVodPlayer != null) {
            // The listener is removed before stopping, so no play events reach the activity while
            // it is being destroyed.
            mVodPlayer.setVodListener(null);
            mVodPlayer.stopPlay(true);
        }
        super.onDestroy();
    }

    private class PlayerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mVideoList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without attaching and then added explicitly, as the pager
            // expects.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.view_player_content, container, false);
            bindPage(page, mVideoList.get(position));
            container.addView(page);
            // The page is recorded before playAt, because playAt looks it up in mPages.
            mPages.put(position, page);
            // The current item starts playing as soon as its page is built, which is how the first
            // page starts.
            if (position == mViewPager.getCurrentItem()) {
                playAt(position);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            mPages.remove(position);
            // Destroying the playing page stops the player and resets the position, so the next
            // playAt goes ahead and finds no previous page to re-cover.
            if (position == mCurrentPosition) {
                mVodPlayer.stopPlay(true);
                mCurrentPosition = -1;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key object, so identity comparison is enough.
            return view == object;
        }
    }
}
