/*
 * Shows a paged list of blocked users, and a tap on a row's button sends a request that removes
 * that row once it succeeds. The activity owns mBlackListBeans, and the adapter is given the same
 * list object, so each change here is paired with a notify call for the RecyclerView to redraw.
 * Pull-to-refresh resets to page 1 and clears the list, while load-more moves to the next page.
 * Both go through requestData, whose callback fills the list and stops the refresh view's
 * animation.
 */
package com.tm.live.ui.mine.blackList;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tm.live.R;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.base.MBaseActivity;
import com.tm.live.ui.base.refresh.RefreshView;
import com.tm.live.ui.base.refresh.container.DefaultFooter;
import com.tm.live.ui.base.refresh.container.DefaultHeader;
import com.tm.live.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BlackListActivity extends MBaseActivity implements RefreshView.OnFreshListener{
    private RefreshView mRefreshView;
    private RecyclerView mRecyclerBlackList;
    private BlackListAdapter mBlackListAdapter;
    /**
     * Shared with the adapter by reference, so the adapter reads rows straight from this list;
     * change it only together with a notify call.
     */
    private ArrayList<BlackListBean> mBlackListBeans = new ArrayList<>();
    /**
     * One-based page index; requestData sets or advances it before each request.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private int totalSize = 0;
    public static void start(Context context) {
        Intent intent = new Intent(context, BlackListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        getToolbar().setNavigationIcon(R.mipmap.ic_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();}
        });
        getTvTitle().setText("黑名单");
        initViewThis();
    }

    private void initViewThis() {
        mRefreshView = findViewById(R.id.refresh_view);
        mRecyclerBlackList = findViewById(R.id.recycler_black_list);
        mBlackListAdapter = new BlackListAdapter(this,mBlackListBeans);
        mRefreshView.setListener(this);
        mRefreshView.setHeader(new DefaultHeader(this, true));
        mRefreshView.setFooter(new DefaultFooter(this, true));
        mRecyclerBlackList.setHasFixedSize(true);
        mRecyclerBlackList.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerBlackList.setAdapter(mBlackListAdapter);
        mBlackListAdapter.setOnItemClickListener(new BlackListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The adapter passes getAdapterPosition, which is -1 when the holder is not bound
                // to a row, so such taps and stale indexes are dropped here.
                if (position < 0 || position >= mBlackListBeans.size()) {
                    return;
                }
                // The row is removed only from onSuccess. It is looked up there again by the user
                // captured when the row was tapped.
                final BlackListBean bean = mBlackListBeans.get(position);
                HttpUtil.setBlack(bean.getId(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // indexOf compares using the bean's equals. If a refresh has replaced the
                        // rows while the request was in flight and no equal entry remains, the
                        // index is -1 and nothing is removed.
                        int index = mBlackListBeans.indexOf(bean);
                        if (index >= 0) {
                            mBlackListBeans.remove(index);
                            mBlackListAdapter.notifyItemRemoved(index);
                        }
                    }
                });
            }
        });
        // Loads page 1 only after the adapter exists, because onRefresh notifies it.
        onRefresh();
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_black_list;
    }

    @Override
    public void onRefresh() {
        pageNo=1;
        mBlackListBeans.clear();
        // Guards a call to onRefresh that comes before initViewThis has created the adapter.
        if (mBlackListAdapter != null) {
            mBlackListAdapter.notifyDataSetChanged();
        }
        requestData(false);
    }

    @Override
    public void onLoadMore() {
        requestData(true);
    }

    private void requestData(final boolean isLoadMore) {
        if (isLoadMore) {
            // Load-more advances the page, for example from 1 to 2. The page stays advanced even
            // when that response holds no rows, so the next load-more asks for page 3.
            pageNo++;
        } else {
            pageNo = 1;
        }
        HttpUtil.getBlackList(pageNo, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Arrays.toString joins the info strings as "[a, b]", which is then parsed as a
                // JSON array. For example, two JSON object strings in info give a two-element
                // list.
                List<BlackListBean> blackListBeans = JSON.parseArray(Arrays.toString(info), BlackListBean.class);
                // A null result shows this toast and then also reaches the else branch below, so
                // two toasts appear.
                if (blackListBeans == null) {
                    ToastUtil.show("数据异常！");
                }
                if (blackListBeans != null && blackListBeans.size() != 0) {
                    if (isLoadMore) {
                        mBlackListBeans.addAll(blackListBeans);
                    }else {
                        // onRefresh already cleared the list, but clearing again keeps a page-1
                        // response from being appended to rows that were added while it was in
                        // flight.
                        mBlackListBeans.clear();
                        mBlackListBeans.addAll(blackListBeans);
                    }
                    mBlackListAdapter.notifyDataSetChanged();
                }else {
                    ToastUtil.show("没有更多数据了");
                }
                // Runs on every successful response, with or without rows, so the header or footer
                // animation always stops.
                mRefreshView.onFinishFreshAndLoad();
            }

        });
    }
}
