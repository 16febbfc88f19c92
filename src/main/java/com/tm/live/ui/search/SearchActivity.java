/*
 * Shows a search screen that sends the typed keyword to the home search request and shows matching
 * users above a two-column grid of videos. Pressing the keyboard search action calls onRefresh,
 * which resets pageNo to 1. RefreshView's load-more raises pageNo. Both call requestSearch, which
 * clears the shared user and video lists only on page 1 and otherwise appends to them. The two
 * adapters hold those same list objects, so the lists are changed in place and never replaced.
 * Tapping a user opens their profile, or the login screen when no uid/token is stored.
 */
package com.tm.live.ui.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jmessage.support.google.gson.Gson;
import cn.jmessage.support.google.gson.GsonBuilder;

import com.lzy.okgo.model.Response;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.bean.VideoBean;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.http.JsonBean;
import com.tm.live.interfaces.CommonCallback;
import com.tm.live.ui.activity.LoginActivityNew;
import com.tm.live.ui.author.AuthorInfoActivity;
import com.tm.live.ui.author.AuthorInfoMyActivity;
import com.tm.live.ui.base.MBaseActivity;
import com.tm.live.ui.base.refresh.RefreshView;
import com.tm.live.ui.base.refresh.container.DefaultFooter;
import com.tm.live.ui.base.refresh.container.DefaultHeader;
import com.tm.live.utils.L;
import com.tm.live.utils.SharedPreferencesUtil;
import com.tm.live.utils.ToastUtil;
import com.tm.live.video.mainui.list.TCVideoInfo;
import com.tm.live.video.play.TCVodPlayerActivity;

import java.util.ArrayList;

public class SearchActivity extends MBaseActivity implements RefreshView.OnFreshListener {
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    private TextView mTvClose;
    private EditText mEtSearch;
    private RefreshView mRefreshView;
    private SearchAdapter mSearchAdapter;
    private SearchUserAdapter mSearchUserAdapter;
    private RelativeLayout mRlEmpty;
    private RecyclerView mRecyclerSearchUser;
    private RecyclerView mRecyclerSearchVideo;
    private TextView mTvUserTitle, mTvAllUser;
    private View mViewLine;
    /**
     * Set from the input box on each search action.
     */
    private String searchKey = "";
    /**
     * This same list is given to SearchUserAdapter, so it must be changed in place for the adapter
     * to see the changes.
     */
    private ArrayList<SearchResultBean.UsersBean> mUsersBeans = new ArrayList<>();
    /**
     * Shared with SearchAdapter, and also passed whole to the player so it can page through the
     * results.
     */
    private ArrayList<VideoBean> mDataBeans = new ArrayList<>();
    /**
     * One-based page number. 1 means a fresh search, and larger values append results.
     */
    private int pageNo = 1;
    Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .serializeNulls()
            .create();

    @Override
    protected int getLayout() {
        return R.layout.activity_search2;
    }

    @Override
    protected void initView() {
        initViewThis();
    }

    private void initViewThis() {
        mTvClose = (TextView) findViewById(R.id.tv_right);
        mTvUserTitle = (TextView) findViewById(R.id.tv_user_title);
        mViewLine = findViewById(R.id.view_line);
        mTvAllUser = (TextView) findViewById(R.id.tv_all_user);
        // The "all users" link, the user title and the divider stay hidden until a search result
        // decides whether to show them.
        mTvAllUser.setVisibility(View.GONE);
        mTvUserTitle.setVisibility(View.GONE);
        mViewLine.setVisibility(View.GONE);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mRefreshView = (RefreshView) findViewById(R.id.refresh_view);
        mRlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        mRecyclerSearchUser = (RecyclerView) findViewById(R.id.recycler_search_user);
        mRecyclerSearchVideo = (RecyclerView) findViewById(R.id.recycler_search_video);
        //回退
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //全部用户
        mTvAllUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchUserResultActivity.start(SearchActivity.this, mEtSearch.getText().toString());
            }
        });
        //输入框
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    searchKey = mEtSearch.getText().toString();

                    // An empty query is rejected with a toast, but the action still returns true,
                    // so the keyboard does not handle it further.
                    if (!mEtSearch.getText().toString().isEmpty()) {
                        onRefresh();
                    } else {
                        ToastUtil.show("搜索内容不能为空");
                    }
                    return true;
                }

                return false;
            }
        });
        showSoftInputFromWindow(this, mEtSearch);//edittext自动获取焦点，弹出软键盘
        //用户列表
        mSearchUserAdapter = new SearchUserAdapter(SearchActivity.this, mUsersBeans);
        mRecyclerSearchUser.setHasFixedSize(true);
        mRecyclerSearchUser.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
        mRecyclerSearchUser.setNestedScrollingEnabled(false);
        mRecyclerSearchUser.setAdapter(mSearchUserAdapter);
        mSearchUserAdapter.setOnItemClickListener(new SearchUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (SharedPreferencesUtil.getInstance().readUidAndToken() != null) {
                    // Tapping your own entry opens the self-profile screen. Tapping anyone else's
                    // opens the public author screen.
                    if (AppConfig.getInstance().getUid().equals(mUsersBeans.get(position).getUid())) {
                        AuthorInfoMyActivity.start(SearchActivity.this, mUsersBeans.get(position).getUser_nicename(), mUsersBeans.get(position).getUid());
                    } else {
                        AuthorInfoActivity.start(SearchActivity.this, mUsersBeans.get(position).getUser_nicename(), mUsersBeans.get(position).getUid());
                    }
                } else {//游客模式
                    L.e("不存在用户信息-->游客模式");
                    LoginActivityNew.Companion.start(SearchActivity.this);
                }
            }

            @Override
            public void onItemFollowClick(View view, int position) {
                if (SharedPreferencesUtil.getInstance().readUidAndToken() != null) {
                    if (AppConfig.getInstance().getUid().equals(mUsersBeans.get(position).getUid())) {
                        ToastUtil.show("不能关注自己");
                    } else {
                        // The request is sent at once, and the row's checked state and isattention
                        // value are flipped locally without waiting for the result. For example, a
                        // row marked true becomes false and its isattention becomes "0".
                        addFollow(mUsersBeans.get(position).getUid());
                        if (mSearchUserAdapter.getIsSelected().get(position)) {
                            mSearchUserAdapter.getIsSelected().put(position, false);
                            mUsersBeans.get(position).setIsattention("0");
                        } else {
                            mSearchUserAdapter.getIsSelected().put(position, true);
                            mUsersBeans.get(position).setIsattention("1");
                        }
                        mSearchUserAdapter.notifyItemChanged(position);
                    }
                } else {//游客模式
                    L.e("不存在用户信息-->游客模式");
                    LoginActivityNew.Companion.start(SearchActivity.this);
                }

            }
        });
        //作品列表
        mSearchAdapter = new SearchAdapter(this, mDataBeans);
            /*
            设置固定大小
             */
        mRecyclerSearchVideo.setHasFixedSize(true);
            /*
            创建布局管理
             */
        mRecyclerSearchVideo.setLayoutManager(new GridLayoutManager(this, 2));
        // Nested scrolling is turned off on both lists, so the outer refresh container handles the
        // scrolling.
        mRecyclerSearchVideo.setNestedScrollingEnabled(false);
            /*
            设置Adapter
             */
        mRecyclerSearchVideo.setAdapter(mSearchAdapter);
        mSearchAdapter.setOnItemClickListener(new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TCVideoInfo videoInfo = new TCVideoInfo();
                // The TCVideoInfo is freshly built, so the single-video extras come from its
                // default field values. The actual position and list are passed separately.
                startLivePlay(videoInfo, position);
            }
        });
        mRefreshView.setListener(this);
        // The header and footer let RefreshView call onRefresh on pull-down and onLoadMore on
        // pull-up.
        mRefreshView.setHeader(new DefaultHeader(SearchActivity.this, true));
        mRefreshView.setFooter(new DefaultFooter(SearchActivity.this, true));
    }

    /**
     * 关注用户
     */
    private void addFollow(String authorid) {
        // The callback ignores the result, so the local state set by the caller is not changed by
        // the server's reply.
        HttpUtil.setAttention(authorid, new CommonCallback<Integer>() {
            @Override
            public void callback(Integer result) {
            }
        });
    }

    /**
     * 进入视频播放页
     */
    private void startLivePlay(TCVideoInfo currentLive, int position) {
        Intent intentPlay = new Intent(this, TCVodPlayerActivity.class);
        intentPlay.putExtra("play_url", currentLive.playurl);
        intentPlay.putExtra("pusher_id", currentLive.userid);
        // Falls back to the user id when no nickname is set. The file id falls back to an empty
        // string.
        intentPlay.putExtra("pusher_name", currentLive.nickname == null ? currentLive.userid : currentLive.nickname);
        intentPlay.putExtra("pusher_avatar", currentLive.headpic);
        intentPlay.putExtra("cover_pic", currentLive.frontcover);
        intentPlay.putExtra("timestamp", currentLive.createTime);
        intentPlay.putExtra("file_id", currentLive.fileid != null ? currentLive.fileid : "");
        intentPlay.putExtra("txlive_info_list", mDataBeans);
        intentPlay.putExtra("txlive_info_position", position);
        startActivity(intentPlay);
    }

    private void requestSearch() {
        // The keyword is read from the input box again at request time rather than taken from
        // searchKey.
        HttpUtil.homeSearch(pageNo, "0", mEtSearch.getText().toString(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only a first-page response replaces the old results. Later pages add on to what
                // is already shown.
                if (pageNo == 1) {
                    mDataBeans.clear();
                    mUsersBeans.clear();
                }
                mRlEmpty.setVisibility(View.GONE);
                // info[0] holds the JSON payload. Users come from getUsers(), and videos come from
                // the data list nested under getVedio().
                SearchResultBean bean = gson.fromJson(info[0], SearchResultBean.class);
                mDataBeans.addAll(bean.getVedio().getData().getData());
                mUsersBeans.addAll(bean.getUsers());
                mSearchAdapter.notifyDataSetChanged();
                mSearchUserAdapter.initDate();
                mSearchUserAdapter.notifyDataSetChanged();
                mRefreshView.onFinishFreshAndLoad();
                // The user section header is decided only on page 1, since later pages do not
                // reset the user list.
                if (pageNo == 1) {
                    if (mUsersBeans.size() > 0) {
                        mTvUserTitle.setVisibility(View.VISIBLE);
                        mViewLine.setVisibility(View.VISIBLE);
                    } else {
                        mTvUserTitle.setVisibility(View.GONE);
                        mViewLine.setVisibility(View.GONE);
                    }
                }
                // When the server reports more than three matching users, the link to the full
                // user list is shown and the local list is cut down to its first three entries.
                // For example, with a total of 5 and 5 returned users, indexes 3 and 4 are
                // removed.
                if (Integer.parseInt(bean.getUser_total()) > 3) {
                    mTvAllUser.setVisibility(View.VISIBLE);
                    // Keep only the first three users
                    while (mUsersBeans.size() > 3) {
                        mUsersBeans.remove(3);
                    }
                } else {
                    mTvAllUser.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
                // Any error shows the empty view and stops the refresh or load animation.
                mRlEmpty.setVisibility(View.VISIBLE);
                mRefreshView.onFinishFreshAndLoad();
                // Undoes the increment made by onLoadMore, so the next load-more asks for the same
                // page again. Page 1 is never decremented.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        Log.e("wjc", "刷新 作品");
        // Setting the page to 1 makes the response clear both lists before filling them again.
        pageNo = 1;
        requestSearch();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request. If the request fails, onError lowers it again.
        pageNo++;
        requestSearch();
    }

    /**
     * 显示输入法
     */
    private void showSoftInputFromWindow(android.app.Activity activity, EditText editText) {
        // Focus must come before showSoftInput, because the input method only opens for a view
        // that has focus.
        editText.requestFocus();
        ((android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
    }
}
