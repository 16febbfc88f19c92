/*
 * Shows a two-column grid of VideoBean entries fetched with HttpUtil.getVideoList using request
 * type 2, inside a SmartRefreshLayout. Refresh reloads page one and load-more appends the next
 * page. main finds the views, attaches the listeners, then configures the layout, installs an
 * empty adapter and fires the first request behind a loading dialog. Every request goes through
 * requestRemote. It moves the shared page counter before the call, moves it back whenever the
 * response adds nothing, and toggles the failure and empty views.
 */
package com.tm.live.fragment;

import android.app.Dialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tm.live.adapter.HomeVideoAdapter;
import com.tm.live.bean.VideoBean;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.http.JsonBean;
import com.tm.live.utils.DialogUitl;
import com.ying.miniVideo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LikeVideoFragment extends AbsFragment {
    private View view_fail,view_empty;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Dialog loadingDialog;
    /**
     * Page of the last request. Refresh resets it to 1, load-more increments it, and it is
     * decremented when a request fails or returns no items.
     */
    private int page = 1;
    private HomeVideoAdapter adapter;

    @Override
    protected int getLayoutId() {
        return com.tm.live.R.layout.layout_refresh;
    }

    @Override
    protected void main() {
        findViews();
        Log.e("wjc","aaaaaaaaaaaaaaaaaa");
        setViewListener();
        setViewData();
    }

    private void findViews() {
        view_empty = mRootView.findViewById(R.id.view_empty);
        view_fail = mRootView.findViewById(com.tm.live.R.id.view_fail);
        refreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) mRootView.findViewById(com.tm.live.R.id.recyclerView);
    }

    private void setViewListener() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestRemote(true);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestRemote(false);
            }
        });

    }

    private void setViewData() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        // With auto load-more off, the next page is fetched only when the user pulls up at the
        // bottom of the list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        List<VideoBean> list = new ArrayList<>();
        // The adapter starts empty so the grid exists before the first response; requestRemote
        // then fills it with setData or insertList.
        adapter = new HomeVideoAdapter(getActivity(),list);
        recyclerView.setAdapter(adapter);
        // The dialog covers only this first load. onFinish dismisses it and clears the field, so
        // later refreshes show no dialog.
        loadingDialog = DialogUitl.loadingDialog(mContext);
        loadingDialog.show();
        requestRemote(false);
    }

    private void requestRemote(final boolean isLoadMore) {
        // Example: from page 2, load-more requests page 3 and refresh requests page 1.
        if (isLoadMore) {
            page++;
        } else{
            page = 1;
        }
        HttpUtil.getVideoList(2, page, new HttpCallback(){
            @Override
            public void onFinish() {
                super.onFinish();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // Both finish calls run for either kind of request, ending whichever animation is
                // active.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
                // page still holds the failed request's page, so only a failed first page shows
                // the failure view. After the rollback page is 0, and the next load-more asks for
                // page 1 again.
                if (page == 1) {
                    view_fail.setVisibility(View.VISIBLE);
                } else {
                    view_fail.setVisibility(View.GONE);
                }
                page--;
            }

            @Override
            public void onSuccess(int code, String msg, String[] videoLists) {
                // A null or empty response steps page back and returns without touching the views
                // or the adapter.
                if (videoLists == null || videoLists.length == 0) {
                    page--;
                    return;
                }
                if (code == 0) {
                    List<VideoBean> list = JSON.parseArray(Arrays.toString(videoLists), VideoBean.class);
                    view_fail.setVisibility(View.GONE);
                    // loading more appends the next page instead of replacing the list
                    if (isLoadMore) {
                        adapter.insertList(list);
                    } else {
                        adapter.setData(list);
                    }
                    // A first page that parses to no items shows the empty view; any empty page
                    // rolls the page back.
                    if (list.size() == 0){
                        if (!isLoadMore) {
                            view_empty.setVisibility(View.VISIBLE);
                        } else {
                            view_empty.setVisibility(View.GONE);
                        }
                        page--;
                    } else {
                        view_empty.setVisibility(View.GONE);
                    }
                } else {
                    // A nonzero code also steps page back and leaves the list unchanged.
                    page--;
                }
            }
        });
    }
}
