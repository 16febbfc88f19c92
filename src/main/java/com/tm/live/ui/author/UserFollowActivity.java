/*
 * Shows a paged list of users, chosen by the "type" extra: those the given uid follows (0) or that
 * uid's fans (1). initView wires the list and a RefreshView whose pull-down and pull-up gestures
 * call onRefresh and onLoadMore. Both go through requestData, which calls the right endpoint,
 * parses the reply into FollowRecommendBean items and replaces or extends mList. It then tells the
 * RefreshView that loading is done. The adapter holds mList itself, so every change to it is
 * followed by a notify call. Tapping a row flips its follow state locally and sends a follow
 * request for that user.
 */
package com.tm.live.ui.author;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tm.live.R;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.interfaces.CommonCallback;
import com.tm.live.ui.base.refresh.RefreshView;
import com.tm.live.ui.base.refresh.container.DefaultFooter;
import com.tm.live.ui.base.refresh.container.DefaultHeader;
import com.tm.live.ui.followRecommend.FollowRecommendAdapter;
import com.tm.live.ui.followRecommend.FollowRecommendBean;
import com.tm.live.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 用户关注界面
 */

public class UserFollowActivity extends AppCompatActivity implements RefreshView.OnFreshListener {
    private Toolbar mToolbar;
    private TextView mTextView;
    private RefreshView mRefreshView;//刷新view

    private RecyclerView mRecyclerView;
    private FollowRecommendAdapter mFollowRecommendAdapter;

    /**
     * Backing list shared with the adapter by reference; request callbacks fill it and row taps
     * change its beans in place.
     */
    private ArrayList<FollowRecommendBean> mList = new ArrayList<>();

    /**
     * Page sent to the server: set to 1 on refresh, and raised by one before each load-more.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private int totalSize = 0;

    /**
     * title fills the toolbar text, uid picks whose list is fetched, and type selects followed
     * users (0) or fans (1).
     */
    public static void start(Context context, String title, String uid, int type) {
        context.startActivity(new Intent(context, UserFollowActivity.class).putExtra("title", title).putExtra("uid", uid).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_recommend);
        initView();
    }

    public void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_follow);
        mRefreshView = (RefreshView) findViewById(R.id.refresh_view);
        mRefreshView.setListener(this);
        mRefreshView.setHeader(new DefaultHeader(this, true));
        mRefreshView.setFooter(new DefaultFooter(this, true));
        mToolbar = findViewById(com.ying.miniVideo.R.id.toolbar);
        mTextView = findViewById(R.id.tv_title);
        mToolbar.setNavigationIcon(R.mipmap.ic_back);
        // Handed mList itself, not a copy, so the notify calls after list changes are what redraw
        // rows.
        mFollowRecommendAdapter = new FollowRecommendAdapter(this, mList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mFollowRecommendAdapter);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTextView.setText(getIntent().getStringExtra("title"));
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));
        mFollowRecommendAdapter.setOnItemClickListener(new FollowRecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, boolean isSelected) {
                // The adapter's selection flag for the row and the bean's isattention ("1" or "0")
                // flip together, so notifyItemChanged redraws the new state. addFollow is called
                // in both directions, and its callback is empty, so this local flip stands
                // whatever the server returns.
                if (mFollowRecommendAdapter.getIsSelected().get(position)) {
                    mFollowRecommendAdapter.getIsSelected().put(position, false);
                    mList.get(position).setIsattention("0");
                } else {
                    mFollowRecommendAdapter.getIsSelected().put(position, true);
                    mList.get(position).setIsattention("1");
                }
                mFollowRecommendAdapter.notifyItemChanged(position);
                addFollow(mList.get(position).getUid());
            }
        });
        // The first page loads through the same path a pull-down refresh takes.
        onRefresh();

    }


    @Override
    public void onRefresh() {
        // Clears the list and redraws before the request so old rows disappear at once; the null
        // check covers a call arriving before the adapter exists.
        pageNo = 1;
        mList.clear();
        if (mFollowRecommendAdapter != null) mFollowRecommendAdapter.notifyDataSetChanged();
        requestData(false);
    }

    @Override
    public void onLoadMore() {
        requestData(true);
    }

    /**
     * Refresh requests page 1 and each load-more asks for the next, so a refresh then two
     * load-mores ask for pages 1, 2 and 3. pageNo is raised even when a page comes back empty.
     */
    private void requestData(boolean isLoadMore) {

        if (isLoadMore) {
            pageNo++;
        } else {
            pageNo = 1;
        }
        // A missing extra reads as 0, the follows list. Only 0 and 1 send a request; any other
        // value sends nothing and onFinishFreshAndLoad is never called.
        switch (getIntent().getIntExtra("type", 0)) {
            // Followed users of the given uid.
            case 0:
                //关注
                HttpUtil.getFollowsList(getIntent().getStringExtra("uid"), pageNo, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        ArrayList<FollowRecommendBean> contentlist;
                        // info holds one JSON object string per user; Arrays.toString joins them
                        // as "[{...}, {...}]", which parseArray reads as a JSON array.
                        contentlist = (ArrayList<FollowRecommendBean>) JSON.parseArray(java.util.Arrays.toString(info), FollowRecommendBean.class);
                        // A null result shows this toast and then also falls into the else branch
                        // below, so both toasts appear.
                        if (contentlist == null) {
                            ToastUtil.show("数据异常！");
                        }
                        if (contentlist != null && contentlist.size() != 0) {

                            // Load-more appends the page; refresh replaces the list with it.
                            if (isLoadMore) {
                                mList.addAll(contentlist);
                            } else {
                                mList.clear();
                                mList.addAll(contentlist);
                            }

                            mFollowRecommendAdapter.initDate();
                            mFollowRecommendAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show("没有更多数据了");
                        }

                        // Runs after every successful reply, empty or not, so the header or footer
                        // leaves its loading state.
                        mRefreshView.onFinishFreshAndLoad();

                    }
                });
                break;
            // Fans of the given uid; parsing and list handling match the follows branch, only the
            // endpoint differs.
            case 1:
                //粉丝
                HttpUtil.getFansList(getIntent().getStringExtra("uid"), pageNo, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        ArrayList<FollowRecommendBean> contentlist;
                        contentlist = (ArrayList<FollowRecommendBean>) JSON.parseArray(java.util.Arrays.toString(info), FollowRecommendBean.class);
                        if (contentlist == null) {
                            ToastUtil.show("数据异常！");
                        }
                        if (contentlist != null && contentlist.size() != 0) {

                            if (isLoadMore) {
                                mList.addAll(contentlist);
                            } else {
                                mList.clear();
                                mList.addAll(contentlist);
                            }

                            mFollowRecommendAdapter.initDate();
                            mFollowRecommendAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show("没有更多数据了");
                        }

                        mRefreshView.onFinishFreshAndLoad();

                    }
                });


                break;
        }


    }


    /**
     * Sends a follow request for uid; the Integer handed to the callback is ignored.
     */
    private void addFollow(String uid) {
        HttpUtil.setAttention(uid, new CommonCallback<Integer>() {
            @Override
            public void callback(Integer type) {

            }
        });
    }
}
