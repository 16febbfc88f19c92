/*
 * Shows a vertically scrolling list of LiveBean entries fetched page by page from
 * HttpUtil.getNoBannerList. Pull-to-refresh reloads page one, and load-more appends later pages.
 * main only builds the views and the empty-state hint, whose clickable prefix triggers a refresh;
 * the first request comes from loadData or a refresh. The page counter p and the isLoaded flag are
 * shared by the refresh path, the load-more callback and loadData. Tapping a row opens that user's
 * profile, or the login screen when the stored uid is "-1".
 */
package com.tm.live.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.Response;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.activity.UserInfoActivityNew2;
import com.tm.live.adapter.HomeNoBannerAdapter;
import com.tm.live.bean.LiveBean;
import com.tm.live.custom.RefreshLayout;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.http.JsonBean;
import com.tm.live.interfaces.MainEventListener;
import com.tm.live.interfaces.OnItemClickListener;
import com.tm.live.utils.DialogUitl;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.ItemDecoration;
import com.tm.live.utils.LoginUtil;
import com.tm.live.utils.ToastUtil;
import com.tm.live.utils.WordUtil;

import java.util.List;

public class HomeNoBannerFragment extends AbsFragment implements RefreshLayout.OnRefreshListener, MainEventListener {

    private HomeNoBannerAdapter mAdapter;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ProgressBar mPBLoad;
    private View mNoZhubo;
    /**
     * Page number last requested. Load-more increments it first and its callback steps it back
     * when nothing is added, so after an empty or failed page it again names the last page that
     * loaded.
     */
    private int p = 1;
    /**
     * Set as soon as a first-page request starts, so a later loadData does not refetch. The
     * empty-state link clears it before refreshing.
     */
    private boolean isLoaded;
    /**
     * Created only by the empty-state link; the refresh request's onFinish dismisses it.
     */
    private Dialog loadDialog;
    private int type;
    /**
     * List name sent with every page request, chosen from type in initView.
     */
    private String param = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void main() {
        initView();
    }

    private void initView() {
        // type is fixed to 1 here, so param becomes "Recent".
        type = 1;
        if (type == 1) param = "Recent";
        else if (type == 2) param = "Getxianmian";
        mRefreshLayout = (RefreshLayout) mRootView.findViewById(com.ying.miniVideo.R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mNoZhubo = mRootView.findViewById(R.id.no_zhubo);
        mPBLoad = (ProgressBar) mRootView.findViewById(com.ying.miniVideo.R.id.progress);
        mRefreshLayout.setScorllView(mRecyclerView);
        TextView tv_empty = (TextView) mNoZhubo.findViewById(com.ying.miniVideo.R.id.tv_empty_try);
        SpannableString sb = new SpannableString("刷新一下找Ta回来");
        ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#F348B3"));
        // Clearing isLoaded and opening the dialog before onRefresh means the dialog stays up
        // until the request's onFinish dismisses it.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                isLoaded = false;
                loadDialog = DialogUitl.loadingDialog(mContext);
                loadDialog.show();
                onRefresh();
            }
        };
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
        tv_empty.setMovementMethod(LinkMovementMethod.getInstance());
        // Both spans cover characters 0 to 2, so only the first two characters of the hint are
        // colored and clickable.
        sb.setSpan(highlightSpan,0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(clickableSpan,0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_empty.setText(sb);
    }

    private void initData(){
        // Refresh always restarts at page one and replaces the adapter contents rather than
        // appending.
        p = 1;
        HttpUtil.getNoBannerList(p,param, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] parameters) {
                //隐藏
                if (mPBLoad != null && mPBLoad.getVisibility() == View.VISIBLE) {
                    isLoaded = true;
                    mPBLoad.setVisibility(View.GONE);
                }
                // The payload is the first element of parameters: a JSON object whose "list" field
                // holds the array of LiveBean entries.
                JSONObject jobjJsonObject = JSON.parseObject(parameters[0]);
                List<LiveBean> list = JSON.parseArray(jobjJsonObject.getString("list"), LiveBean.class);
                // An empty page shows the no-data view and a non-empty one hides it. Each branch
                // only switches the view when it is in the opposite state.
                if (list.size() > 0) {
                    if (mNoZhubo != null && mNoZhubo.getVisibility() == View.VISIBLE) mNoZhubo.setVisibility(View.GONE);
                } else {
                    if (mNoZhubo != null && mNoZhubo.getVisibility() == View.GONE) mNoZhubo.setVisibility(View.VISIBLE);
                }
                // The adapter and its 5dp vertical item decoration are created on the first
                // successful response only. Later refreshes call setData, so the decoration is
                // never added twice.
                if (mAdapter == null) {
                    mAdapter = new HomeNoBannerAdapter(mContext, list);
                    mAdapter.setType(2);
                    mAdapter.setOnItemClickListener(new OnItemClickListener<LiveBean>() {
                        @Override
                        public void onItemClick(LiveBean bean, int position) {
                            // A stored uid of "-1" sends the tap to login instead of the profile
                            // screen.
                            if (AppConfig.getInstance().getUid().equals("-1"))LoginUtil.forwardLogin(mContext);
                            else UserInfoActivityNew2.Companion.start(mContext, bean.getUid());
                        }
                    });
                    mRecyclerView.addItemDecoration(ItemDecoration.Companion.createVertical(-1, DpUtil.dp2px(5),0));
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.setData(list);
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
                //隐藏列表，显示无主播界面
                if (mAdapter != null) {
                    mAdapter.clearData();
                }
                if (mNoZhubo != null && mNoZhubo.getVisibility() == View.VISIBLE) mNoZhubo.setVisibility(View.GONE);
                if (mNoZhubo != null ) mNoZhubo.setVisibility(View.VISIBLE);

                if (mPBLoad != null && mPBLoad.getVisibility() == View.VISIBLE){
                    isLoaded = true;
                    mPBLoad.setVisibility(View.GONE);
                    // mPBLoad is dropped after being hidden, so the null checks in later callbacks
                    // skip the progress bar entirely.
                    mPBLoad = null;
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Marking loaded as soon as the request starts keeps loadData from issuing a
                // second first-page request while this one is in flight.
                if (!isLoaded){
                    isLoaded = true;
                }
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh animation and closes the empty-state link's dialog,
                // whether the request succeeded or failed.
                if (mRefreshLayout != null) mRefreshLayout.completeRefresh();
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onLoadMore() {
        // Example: with p at 2, load-more asks for page 3. If page 3 is empty or fails, p returns
        // to 2 and the next load-more asks for page 3 again.
        p++;
        HttpUtil.getNoBannerList(p, param, mLoadMoreCallback);
    }

    /**
     * Shared by all load-more requests. It appends pages to the adapter and undoes the p++ from
     * onLoadMore whenever nothing was added.
     */
    private HttpCallback mLoadMoreCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] parameters) {
            if (code == 0) {
                JSONObject jobjJsonObject = JSON.parseObject(parameters[0]);
                List<LiveBean> list = JSON.parseArray(jobjJsonObject.getString("list"), LiveBean.class);
                if (list.size() > 0) {
                    if (mAdapter != null) mAdapter.insertList(list);
                } else {
                    ToastUtil.show(WordUtil.getString(R.string.no_more_data));
                    p--;
                }
            } else {
                p--;
                ToastUtil.show(msg);
            }
        }

        @Override
        public void onFinish() {
            // Ends the footer's loading state after success, an empty page or an error.
            if (mRefreshLayout != null) mRefreshLayout.completeLoadMore();
        }

        @Override
        public void onError(Response<JsonBean> response) {
            super.onError(response);
            p--;
        }
    };


    @Override
    public void loadData() {
        // Fetches page one only if no request has started yet.
        if (!isLoaded)initData();
    }

}
