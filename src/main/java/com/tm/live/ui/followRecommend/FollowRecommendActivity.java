/*
 * Shows a paged list of users in one of three modes, chosen by the "title" extra that also becomes
 * the toolbar title. initView wires the refresh view, the adapter and the toolbar, then calls
 * onRefresh to load the first page. onRefresh and onLoadMore both go through requestData, which
 * picks the endpoint that matches the title and merges the result into mList. mList is shared with
 * the adapter, so after each change the adapter's follow flags are rebuilt with initDate before
 * the view is notified. Tapping a follow button flips the local flag and isattention, then sends
 * setAttention for that user.
 */
package com.tm.live.ui.followRecommend;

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
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.interfaces.CommonCallback;
import com.tm.live.ui.base.refresh.RefreshView;
import com.tm.live.ui.base.refresh.container.DefaultFooter;
import com.tm.live.ui.base.refresh.container.DefaultHeader;
import com.tm.live.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FollowRecommendActivity extends AppCompatActivity implements RefreshView.OnFreshListener {

    private RecyclerView mRecyclerView;
    private FollowRecommendAdapter mFollowRecommendAdapter;
    private RefreshView mRefreshView;
    /**
     * Handed by reference to the adapter, so it is always changed in place and never reassigned.
     */
    private ArrayList<FollowRecommendBean> mList = new ArrayList<>();

    private Toolbar mToolbar;
    private TextView mTextView;

    /**
     * The title both labels the toolbar and selects the data source in requestData. It must be one
     * of the three strings handled there, because any other non-null value loads nothing and a
     * null value makes the string switch throw.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, FollowRecommendActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_recommend);
        initView();
    }

    public void initView() {
        mRecyclerView = findViewById(R.id.recycler_follow);
        mRefreshView = findViewById(R.id.refresh_view);
        mRefreshView.setListener(this);
        mRefreshView.setHeader(new DefaultHeader(this, true));
        mRefreshView.setFooter(new DefaultFooter(this, true));
        mToolbar = findViewById(com.ying.miniVideo.R.id.toolbar);
        mTextView = findViewById(R.id.tv_title);
        mToolbar.setNavigationIcon(R.mipmap.ic_back);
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
            public void onItemClick(View view, int position, boolean result) {
                // The adapter's flag array is the state being toggled. For example, a followed row
                // at position 2 goes from true to false and its isattention becomes "0". Only that
                // row is redrawn. The same setAttention request is sent whether the flag turned on
                // or off.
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


        // Loads the first page as soon as the screen is built.
        onRefresh();
    }

    /**
     * A 1-based page number sent to the server. Refresh resets it to 1 and load-more advances it.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private int totalSize = 0;

    @Override
    public void onRefresh() {
        pageNo = 1;
        // Clearing the list and notifying the adapter before the request removes the old rows
        // right away, instead of leaving them until the response arrives.
        mList.clear();
        if (mFollowRecommendAdapter != null) {
            mFollowRecommendAdapter.notifyDataSetChanged();
        }
        requestData(false);
    }

    @Override
    public void onLoadMore() {
        requestData(true);
    }

    private void requestData(final boolean isLoadMore) {
        if (isLoadMore) {
            // The page advances before the request, whatever it returns. After page 3 comes back
            // empty, the next load-more asks for page 4.
            pageNo++;
        } else {
            pageNo = 1;
        }

        // Each case calls a different endpoint but handles the response the same way.
        switch (getIntent().getStringExtra("title")) {
            case "为你推荐":
                HttpUtil.getRecommendUsers(pageNo, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // This endpoint returns one JSON object per info element. Arrays.toString
                        // joins them into a single array text, e.g. {"{a}","{b}"} becomes "[{a},
                        // {b}]". The other two are read the same way.
                        List<FollowRecommendBean> datas = JSON.parseArray(Arrays.toString(info), FollowRecommendBean.class);
                        // A null parse result shows both toasts in turn. An empty list shows only
                        // the second one.
                        if (datas == null) {
                            ToastUtil.show("数据异常！");
                        }
                        if (datas == null || datas.size() == 0) {
                            ToastUtil.show("没有更多数据了");
                        } else {
                            // Load-more appends the new page, while refresh replaces the whole
                            // contents with page 1.
                            if (isLoadMore) {
                                mList.addAll(datas);
                            } else {
                                mList.clear();
                                mList.addAll(datas);
                            }
                            // initDate has to run before the notify call, because onBindViewHolder
                            // reads the follow flags it rebuilds from each bean's isattention.
                            mFollowRecommendAdapter.initDate();
                            mFollowRecommendAdapter.notifyDataSetChanged();
                        }
                        // Ends the header or footer animation on every response, including empty
                        // and null ones.
                        mRefreshView.onFinishFreshAndLoad();
                    }
                });
                break;
            case "我的关注":
                // Lists the users followed by the logged-in user, identified by the uid from
                // AppConfig.
                HttpUtil.getFollowsList(AppConfig.getInstance().getUid(), pageNo, new HttpCallback() {
                    @Override
                    public void onSuccess(int i, String s, String[] strings) {
                        ArrayList<FollowRecommendBean> datas = (ArrayList<FollowRecommendBean>) JSON.parseArray(Arrays.toString(strings), FollowRecommendBean.class);
                        if (datas == null) {
                            ToastUtil.show("数据异常！");
                        }
                        if (datas == null || datas.size() == 0) {
                            ToastUtil.show("没有更多数据了");
                        } else {
                            if (isLoadMore) {
                                mList.addAll(datas);
                            } else {
                                mList.clear();
                                mList.addAll(datas);
                            }
                            mFollowRecommendAdapter.initDate();
                            mFollowRecommendAdapter.notifyDataSetChanged();
                        }
                        mRefreshView.onFinishFreshAndLoad();
                    }
                });
                break;
            case "我的粉丝":
                // Lists the users who follow the logged-in user, again by the AppConfig uid.
                HttpUtil.getFansList(AppConfig.getInstance().getUid(), pageNo, new HttpCallback() {
                    @Override
                    public void onSuccess(int i, String s, String[] strings) {
                        ArrayList<FollowRecommendBean> datas = (ArrayList<FollowRecommendBean>) JSON.parseArray(Arrays.toString(strings), FollowRecommendBean.class);
                        if (datas == null) {
                            ToastUtil.show("数据异常！");
                        }
                        if (datas == null || datas.size() == 0) {
                            ToastUtil.show("没有更多数据了");
                        } else {
                            if (isLoadMore) {
                                mList.addAll(datas);
                            } else {
                                mList.clear();
                                mList.addAll(datas);
                            }
                            mFollowRecommendAdapter.initDate();
                            mFollowRecommendAdapter.notifyDataSetChanged();
                        }
                        mRefreshView.onFinishFreshAndLoad();
                    }
                });
                break;
            default:
                break;

        }
    }

    /**
     * Sends the follow request only. The callback is empty, so the server's result is not applied
     * to the list or the flags.
     */
    private void addFollow(String uid) {
        HttpUtil.setAttention(uid, new CommonCallback<Integer>() {
            @Override
            public void callback(Integer result) {

            }
        });
    }


}
