/*
 * Shows a two-column grid of VideoBean entries from HttpUtil.getVideoList. Pull-to-refresh reloads
 * page one through mRefreshCallback, and load-more appends further pages through
 * mLoadMoreCallback. The first fetch happens only on the first loadData call, after main has built
 * the views and registered with EventBus; onDestroy unregisters. The request type comes from the
 * fragment arguments, and both callbacks share the page number mPage, stepping it back when a
 * later page adds nothing. A VideoRemoveEvent drops a deleted video from the grid.
 */
package com.tm.live.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.tm.live.R;
import com.tm.live.adapter.HomeVideoAdapter;
import com.tm.live.bean.VideoBean;
import com.tm.live.custom.MyGridLayoutManger;
import com.tm.live.custom.RefreshLayout;
import com.tm.live.event.VideoRemoveEvent;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.http.JsonBean;
import com.tm.live.interfaces.MainEventListener;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.GridDividerItemDecoration;
import com.tm.live.utils.ToastUtil;
import com.tm.live.utils.WordUtil;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeVideoFragment extends AbsFragment implements MainEventListener, RefreshLayout.OnRefreshListener {

    private HomeVideoAdapter mAdapter;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Page last requested. Refresh resets it to 1, and the load-more callback rolls it back when a
     * page fails or is empty.
     */
    private int mPage;
    /**
     * Makes loadData run the initial fetch once; later reloads come from pull-to-refresh.
     */
    private boolean mFirst = true;
    private ProgressBar progress;
    /**
     * Becomes true once the first request finishes; until then onStart shows the center progress
     * bar.
     */
    private boolean isLoaded;
    private View mNoZhubo;
    private View mLoadFailure;
    private int type = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_video;
    }

    @Override
    protected void main() {
        initView();
    }

    @Override
    public void loadData() {
        if (mFirst) {
            mFirst = false;
            initData();
        }
    }

    private void initView() {
        Log.e("wjc","aaaaaaaaaaaaaaaaaa");
        // The "type" argument defaults to 0, then values 0 and 1 are swapped before use, and any
        // other value passes through. Example: argument 0 requests type 1, while with no arguments
        // the field's 1 is kept and swapped to 0.
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }
        if (type == 0){
            type = 1;
        }else if (type == 1){
            type = 0;
        }
        progress = (ProgressBar) mRootView.findViewById(com.ying.miniVideo.R.id.progress);
        mRefreshLayout = (RefreshLayout) mRootView.findViewById(com.ying.miniVideo.R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        MyGridLayoutManger gridLayoutManager = new MyGridLayoutManger(mContext, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mNoZhubo = mRootView.findViewById(R.id.no_zhubo);
        mLoadFailure = mRootView.findViewById(R.id.load_failure);
        mRefreshLayout.setScorllView(mRecyclerView);
        // Pairs with the unregister in onDestroy, and must happen before a VideoRemoveEvent can
        // reach onVideoRemoveEvent.
        EventBus.getDefault().register(this);
    }

    private void initData(){
        Log.e("wjc","aaaaaaaaaaaaaaaaaa");
        // Refresh restarts at page one; the response replaces the adapter's contents.
        mPage = 1;
        HttpUtil.getVideoList(type,mPage,mRefreshCallback);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    private HttpCallback mRefreshCallback = new HttpCallback() {
        @Override
        public void onStart() {
            super.onStart();
            // Only the first load shows the center progress bar; later refreshes rely on the
            // pull-to-refresh header.
            if (!isLoaded && progress != null) progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(int code, String msg, String[] videoLists) {
            // A successful response hides any earlier failure view.
            if (mLoadFailure != null && mLoadFailure.getVisibility() == View.VISIBLE) {
                mLoadFailure.setVisibility(View.GONE);
            }
            // Each element of videoLists is one video's JSON. Arrays.toString joins them as "[a,
            // b]", which parses as a JSON array. An empty array takes the else branch, which
            // clears the grid and shows the no-video view.
            if (videoLists.length > 0) {
                //状态正常 无信息则表示无视频
                List<VideoBean> list = JSON.parseArray(Arrays.toString(videoLists), VideoBean.class);
                if (list.size() > 0) {
                    if (mNoZhubo != null && mNoZhubo.getVisibility() == View.VISIBLE)
                        mNoZhubo.setVisibility(View.GONE);
                } else {
                    if (mAdapter != null){
                        mAdapter.clear();
                    }
                    if (mNoZhubo != null && mNoZhubo.getVisibility() == View.GONE)
                        mNoZhubo.setVisibility(View.VISIBLE);
                }

                // The adapter and its 7dp white grid divider are built on the first response only,
                // so the divider is added once; later refreshes call setData.
                if (mAdapter == null) {
                    mAdapter = new HomeVideoAdapter(getActivity(), list);
                    GridDividerItemDecoration itemDecoration = new GridDividerItemDecoration(
                            DpUtil.dp2px(7), getResources().getColor(android.R.color.white));
                    mRecyclerView.addItemDecoration(itemDecoration);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.setData(list);
                }
            }else {
                if (mAdapter != null){
                    mAdapter.clear();
                }
                if (mNoZhubo != null && mNoZhubo.getVisibility() == View.GONE)
                    mNoZhubo.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(Response<JsonBean> response) {
            super.onError(response);
            // A failed refresh empties the grid and replaces the no-video view with the
            // tap-to-retry failure view.
            if (mAdapter != null) {
                mAdapter.clear();
            }
            if (mNoZhubo != null && mNoZhubo.getVisibility() == View.VISIBLE)
                mNoZhubo.setVisibility(View.GONE);
            if (mLoadFailure != null && mLoadFailure.getVisibility() == View.GONE)
                mLoadFailure.setVisibility(View.VISIBLE);    //显示点击重试
        }

        @Override
        public void onFinish() {
            if (mRefreshLayout != null) {
                mRefreshLayout.completeRefresh();
            }
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            // Set in onFinish so it also holds after an error.
            isLoaded = true;
        }
    };

    @Override
    public void onLoadMore() {
        // Example: with mPage at 3, load-more requests page 4. An empty result, a nonzero code or
        // an error puts mPage back to 3.
        mPage++;
        HttpUtil.getVideoList(type,mPage,mLoadMoreCallback);
    }

    private HttpCallback mLoadMoreCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] videoLists) {
            if (code == 0) {
                // Joins the array the same way as the refresh path; a page that parses to no items
                // is treated as the end of the list.
                List<VideoBean> list = JSON.parseArray(Arrays.toString(videoLists), VideoBean.class);
                if (list.size() > 0) {
                    if (mAdapter != null) mAdapter.insertList(list);
                } else {
                    ToastUtil.show(WordUtil.getString(R.string.no_more_data));
                    mPage--;
                }
            } else {
                ToastUtil.show(msg);
                mPage--;
            }
        }

        @Override
        public void onError(Response<JsonBean> response) {
            super.onError(response);
            mPage--;
        }

        @Override
        public void onFinish() {
            // Ends the footer's loading state whatever the outcome.
            if (mRefreshLayout != null) mRefreshLayout.completeLoadMore();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering events to the destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoRemoveEvent(VideoRemoveEvent e) {
        //作品被删除，改变视频列表的数据
        if (mAdapter != null) {
            // Per its annotation the handler runs on the main thread, so the adapter is changed
            // from the UI thread. It removes the entry whose id matches the event.
            mAdapter.removeItem(e.getVideoId());
        }
    }

}
