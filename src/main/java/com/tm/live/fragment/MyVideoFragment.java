/*
 * Paged two-column grid of one user's short videos, loaded from HttpUtil.getHomeVideo. main
 * resolves the user id, wires the refresh, load-more and retry views, registers on EventBus and
 * loads page 1. requestRemote is the single load path: a refresh replaces mList, while load-more
 * appends through the adapter and advances mPage only when rows arrive. A VideoRemoveEvent removes
 * a deleted video from the adapter. Subclasses can override onEmptyClick and use mTouid and
 * mTvEmpty.
 */
package com.tm.live.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.adapter.MyVideoAdapter;
import com.tm.live.bean.VideoBean;
import com.tm.live.event.VideoRemoveEvent;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.http.JsonBean;
import com.tm.live.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 某个用户发布的短视频（参数 "touid"），两列网格，下拉刷新、上拉加载更多；
 * 视频被删除（VideoRemoveEvent）时从列表移除
 */
public class MyVideoFragment extends AbsFragment {

    protected String mTouid;
    private SmartRefreshLayout mRefreshLayout;
    private View mViewEmpty;
    private View mViewFail;
    protected TextView mTvEmpty;
    private MyVideoAdapter mAdapter;
    private final List<VideoBean> mList = new ArrayList<>();
    /**
     * Last page successfully loaded; load-more asks for mPage + 1 and commits it only once that
     * page returns at least one video.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh;
    }

    @Override
    protected void main() {
        // Missing arguments or an empty "touid" both fall back to the current user's own uid.
        mTouid = getArguments() == null ? null : getArguments().getString("touid");
        if (TextUtils.isEmpty(mTouid)) {
            mTouid = AppConfig.getInstance().getUid();
        }
        mRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mViewEmpty = mRootView.findViewById(R.id.view_empty);
        mViewFail = mRootView.findViewById(R.id.view_fail);
        mTvEmpty = mRootView.findViewById(R.id.tv_empty_try);
        RecyclerView recyclerView = mRootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // The adapter is given mList itself; a refresh clears and refills that list and passes it
        // back through setData.
        mAdapter = new MyVideoAdapter(getActivity(), mList);
        recyclerView.setAdapter(mAdapter);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestRemote(false);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestRemote(true);
            }
        });
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyClick();
            }
        };
        // The empty view goes through onEmptyClick so subclasses can change its action; the
        // failure view below always reloads page 1.
        mViewEmpty.setOnClickListener(retry);
        mViewFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRemote(false);
            }
        });
        EventBus.getDefault().register(this);
        requestRemote(false);
    }

    /**
     * 点空白提示：重新加载
     */
    protected void onEmptyClick() {
        requestRemote(false);
    }

    private void requestRemote(final boolean isLoadMore) {
        // After two successful load-mores mPage is 3, so the next load-more requests page 4, while
        // a pull-to-refresh requests page 1.
        final int page = isLoadMore ? mPage + 1 : 1;
        HttpUtil.getHomeVideo(mTouid, page, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Results that arrive after the view is gone or the fragment is detached are
                // dropped.
                if (mRootView == null || !isAdded()) {
                    return;
                }
                mViewFail.setVisibility(View.GONE);
                // A non-zero code shows the failure view only on refresh; a failed load-more
                // leaves the current rows visible.
                if (code != 0) {
                    if (!isLoadMore) {
                        mViewFail.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // Each info entry is JSON text; Arrays.toString joins them as "[a, b]", which is a
                // JSON array fastjson can read into VideoBean rows. An empty info gives an empty
                // list.
                List<VideoBean> list = info.length == 0 ? new ArrayList<VideoBean>()
                        : JSON.parseArray(Arrays.toString(info), VideoBean.class);
                if (isLoadMore) {
                    // An empty page tells the user there is nothing more and leaves mPage
                    // unchanged, so the next load-more requests the same page again.
                    if (list.isEmpty()) {
                        ToastUtil.show("没有更多视频了");
                    } else {
                        mPage = page;
                        mAdapter.insertList(list);
                    }
                } else {
                    // A refresh resets paging to 1 whatever page was reached before.
                    mPage = 1;
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.setData(mList);
                }
                showEmpty();
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
                // Network errors show the failure view only for a refresh of an empty list;
                // existing rows stay on screen.
                if (mRootView != null && !isLoadMore && mList.isEmpty()) {
                    mViewFail.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void showEmpty() {
        mViewEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoRemoveEvent(VideoRemoveEvent e) {
        if (mAdapter != null) {
            // Removes the row by video id, then checks again whether the empty hint is needed.
            mAdapter.removeItem(e.getVideoId());
            showEmpty();
        }
    }

    @Override
    public void onDestroyView() {
        // Balances the register call in main; EventBus throws if the same subscriber is registered
        // twice.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
