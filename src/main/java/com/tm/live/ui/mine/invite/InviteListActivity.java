/*
 * Shows a paged invite list inside a pull-to-refresh container. initViewThis wires the RefreshView
 * listener, header and footer, and sets up a RecyclerView with an adapter over an empty list. It
 * then requests invitation income data for the stored uid and token. Refresh resets pageNo to 1
 * and load-more advances it. Both end with onFinishFreshAndLoad, so the header or footer stops its
 * loading state.
 */
package com.tm.live.ui.mine.invite;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.base.MBaseActivity;
import com.tm.live.ui.base.refresh.RefreshView;
import com.tm.live.ui.base.refresh.container.DefaultFooter;
import com.tm.live.ui.base.refresh.container.DefaultHeader;
import com.tm.live.utils.ToastUtil;

import java.util.ArrayList;

public class InviteListActivity extends MBaseActivity implements RefreshView.OnFreshListener {

    /** 当前分页 */
    private int pageNo = 1;
    /** 分页大小 */
    private int pageSize = 10;
    /** 总页数 */
    private int totalSize = 0;
    private RefreshView mRefreshView;
    private RecyclerView mRecyclerInvite;
    private InviteListAdapter mInviteListAdapter;

    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, InviteListActivity.class));
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_invite_list;
    }

    @Override
    protected void initView() {
        getToolbar().setNavigationIcon(R.mipmap.ic_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getTvTitle().setText("邀请好友");
        initViewThis();
    }

    public void initViewThis() {
        mRefreshView = findViewById(R.id.refresh_view);
        mRecyclerInvite = findViewById(R.id.recycler_invite);
        mInviteListAdapter = new InviteListAdapter(InviteListActivity.this, new ArrayList<String>());
        mRefreshView.setListener(this);
        mRefreshView.setHeader(new DefaultHeader(InviteListActivity.this, true));
        mRefreshView.setFooter(new DefaultFooter(InviteListActivity.this, true));
        // setHasFixedSize lets the RecyclerView skip resizing itself when item changes do not
        // alter its own size.
        mRecyclerInvite.setHasFixedSize(true);
        mRecyclerInvite.setLayoutManager(new LinearLayoutManager(InviteListActivity.this));
        mRecyclerInvite.setAdapter(mInviteListAdapter);
        initData();
    }

    private void initData() {
        HttpUtil.getInvitationIncomeList(AppConfig.getInstance().getUid(), AppConfig.getInstance().getToken(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
            }
        });
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        // The null check covers a call made before initViewThis has created the adapter.
        if (mInviteListAdapter != null) mInviteListAdapter.notifyDataSetChanged();
        mRefreshView.onFinishFreshAndLoad();
    }

    @Override
    public void onLoadMore() {
        // pageNo is raised before the check. With totalSize 0, the first load-more makes pageNo 2,
        // which is greater than 0, so the no-more-data toast shows and pageNo stays at 2 until a
        // refresh resets it.
        pageNo = pageNo + 1;
        if (pageNo > totalSize) {
            ToastUtil.show("没有更多数据了");
            // Both branches call onFinishFreshAndLoad, so the load-more footer is ended whichever
            // path runs.
            mRefreshView.onFinishFreshAndLoad();
            return;
        }
        mRefreshView.onFinishFreshAndLoad();
    }

}
