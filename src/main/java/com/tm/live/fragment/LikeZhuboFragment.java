/*
 * Shows a paged, pull-to-refresh list of LiveBean rows fetched with HttpUtil.getFollow, and opens
 * a user profile when a row is tapped. main builds the list and adapter, wires the views and
 * listeners, then setViewData starts the first load behind a loading dialog. Every load goes
 * through requestRemote. It moves the shared page counter before the request and steps it back on
 * any failure or empty result, so the next load-more asks for the same page again. The callbacks
 * toggle the fail and empty views and close whichever spinner or dialog started the load.
 */
package com.tm.live.fragment;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tm.live.activity.UserInfoActivityNew2;
import com.tm.live.adapter.HomeNoBannerAdapter;
import com.tm.live.bean.LiveBean;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.http.JsonBean;
import com.tm.live.interfaces.OnItemClickListener;
import com.tm.live.utils.DialogUitl;
import com.ying.miniVideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注主播
 */
public class LikeZhuboFragment extends AbsFragment{
    private HomeNoBannerAdapter adapter;
    private View view_empty;
    private View view_fail;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Dialog loadingDialog;
    private List<LiveBean> data;
    /**
     * 1-based page number sent to the server; it holds the last page requested that has not been
     * rolled back.
     */
    private int page = 1;

    @Override
    protected void main() {
        // The adapter is created here, before setViewListener, because that method registers the
        // item click listener on it.
        data = new ArrayList<>();
        adapter = new HomeNoBannerAdapter(mContext, data);
        findViews();
        setViewListener();
        setViewData();
    }
    private void findViews() {
        view_empty = mRootView.findViewById(R.id.view_empty);
        view_fail = mRootView.findViewById(com.tm.live.R.id.view_fail);
        refreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) mRootView.findViewById(com.tm.live.R.id.recyclerView);
    }

    private void setViewListener(){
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
        mRootView.findViewById(R.id.tv_empty_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button shows its own loading dialog, which onFinish dismisses once the
                // reload ends.
                loadingDialog = DialogUitl.loadingDialog(mContext);
                loadingDialog.show();
                requestRemote(false);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener<LiveBean>() {
            @Override
            public void onItemClick(LiveBean bean, int position) {
                UserInfoActivityNew2.Companion.start(mContext, bean.getUid());
            }
        });
    }

    private void setViewData(){
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        // Auto load-more is off, so the next page is only requested when the user pulls up past
        // the end of the list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // The first load is a refresh of page 1 and shows a loading dialog instead of the
        // pull-to-refresh header.
        loadingDialog = DialogUitl.loadingDialog(mContext);
        loadingDialog.show();
        requestRemote(false);
    }

    private void requestRemote(final boolean isLoadMore){
        // Load-more advances to the next page and refresh restarts from page 1. Example: after
        // pages 1 and 2 have loaded, load-more requests page 3, while refresh requests page 1
        // again.
        if (isLoadMore){
            page++;
        }else{
            page = 1;
        }
        HttpUtil.getFollow(page, new HttpCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                // The dialog is nulled after it is dismissed, so later pull-to-refresh requests,
                // which open no dialog, skip this step.
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // Only the spinner that started this request is finished.
                if (isLoadMore) {
                    refreshLayout.finishLoadMore();
                }else{
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
                // A failed load-more keeps the fail view hidden so the rows already shown stay
                // visible, while a failed refresh shows it.
                if (isLoadMore) {
                    view_fail.setVisibility(View.GONE);
                }else{
                    view_fail.setVisibility(View.VISIBLE);
                }
                // Undoes the increment. A failed load-more from page 2 goes to 3 and back to 2, so
                // a retry asks for page 3 again. A failed refresh leaves page at 0, and the next
                // load-more then asks for page 1.
                page--;
            }

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A missing or empty payload counts as a failure: the page is rolled back and no
                // view is changed.
                if (info == null || info.length == 0){
                    page--;
                    return;
                }
                if (code == 0){
                    view_fail.setVisibility(View.GONE);
                    view_empty.setVisibility(View.GONE);
                    // The first info entry is a JSON object whose "list" field holds the array of
                    // LiveBean rows.
                    JSONObject obj = JSON.parseObject(info[0]);
                    List<LiveBean> list = JSON.parseArray(obj.getString("list"), LiveBean.class);
                    // On refresh the old rows are dropped and the adapter is notified before the
                    // new page is added.
                    if (!isLoadMore) {
                        data.clear();
                        adapter.notifyDataSetChanged();
                    }
                    for (LiveBean bean : list) {
                        adapter.add(bean);
                    }
                    // An empty page is rolled back. Only an empty refresh shows the empty view; an
                    // empty load-more leaves the existing rows as they are.
                    if (list.size() == 0) {
                        if (isLoadMore) {
                            view_empty.setVisibility(View.GONE);
                        } else {
                            view_empty.setVisibility(View.VISIBLE);
                        }
                        page--;
                    }
                }else {
                    // A non-zero code only rolls the page back and leaves every view unchanged.
                    page--;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return com.tm.live.R.layout.layout_refresh;
    }
}
