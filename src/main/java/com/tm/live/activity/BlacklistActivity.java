/*
 * Shows the current user's blacklist from HttpUtil.getBlackList: page 1 is loaded at creation and
 * on every refresh, and the activity registers itself as the refresh listener. A remove-all button
 * clears the list on the server and then locally. Tapping a row opens that user's profile. Each
 * response's info array is joined back into one JSON array string before parsing. The page counter
 * p is shared with load-more, which rolls it back when a page is empty or fails.
 */
package com.tm.live.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.tm.live.R;
import com.tm.live.adapter.BlackListAdapter;
import com.tm.live.bean.UserBean;
import com.tm.live.custom.RefreshLayout;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.http.JsonBean;
import com.tm.live.interfaces.OnItemClickListener;
import com.tm.live.utils.ToastUtil;
import com.tm.live.utils.WordUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 黑名单列表界面
 */
public class BlacklistActivity extends AbsActivity    implements RefreshLayout.OnRefreshListener {

    private RecyclerView rv_blacklist;
    private BlackListAdapter mBlackListAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Page number: reset to 1 by initData, raised by onLoadMore and lowered again when a load-more
     * adds nothing.
     */
    private int p = 1;
    private ImageView iv_nodata;
    private TextView tv_remove;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blacklist;
    }

    @Override
    protected void main() {
        getSupportFragmentManager().beginTransaction();
        tv_remove = findViewById(R.id.tv_remove);
        iv_nodata = findViewById(R.id.iv_nodata);
        rv_blacklist = findViewById(R.id.rv_blacklist);
        refreshLayout = findViewById(com.ying.miniVideo.R.id.refreshLayout);
        // The activity itself receives refresh callbacks, which re-run initData from page 1.
        refreshLayout.setOnRefreshListener(this);
        tv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                empty();
            }
        });
        initView();
        initData();
    }

    private void initView() {
        rv_blacklist.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv_blacklist.setLayoutManager(manager);
        // Hands the RecyclerView to the custom RefreshLayout through its setScorllView method.
        refreshLayout.setScorllView(rv_blacklist);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // A refresh always restarts from the first page.
        p = 1;
        HttpUtil.getBlackList(p, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // An empty info array means an empty blacklist. The no-data image is shown and
                    // the adapter's current rows are cleared.
                    if (info.length == 0) {
                        if (mBlackListAdapter != null){
                            mBlackListAdapter.clear();
                        }
                        if (iv_nodata != null){
                            iv_nodata.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    // Arrays.toString wraps the elements in brackets and separates them with ", ".
                    // For example, {"{\"id\":\"1\"}", "{\"id\":\"2\"}"} becomes [{"id":"1"},
                    // {"id":"2"}], a valid JSON array when each element is a JSON object.
                    List<UserBean> list = JSON.parseArray(Arrays.toString(info), UserBean.class);
                    if (list.size() > 0) {
                        if (iv_nodata != null){
                            iv_nodata.setVisibility(View.GONE);
                        }
                    }else{
                        if (iv_nodata != null){
                            iv_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                    // The adapter and its click handler are created only once; later refreshes
                    // replace its rows with setData.
                    if (mBlackListAdapter == null) {
                        mBlackListAdapter = new BlackListAdapter(mContext, list);
                        rv_blacklist.setAdapter(mBlackListAdapter);
                        mBlackListAdapter.setOnItemClickListener(new OnItemClickListener<UserBean>() {
                            @Override
                            public void onItemClick(UserBean bean, int position) {
                                // Opens the blacklisted user's profile by id.
                                UserInfoActivityNew2.Companion.start(mContext, bean.getId());
                            }
                        });
                    } else {
                        mBlackListAdapter.setData(list);
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);

            }

            @Override
            public void onFinish() {
                if (refreshLayout != null){
                    // Ends the refresh indicator once the request finishes.
                    refreshLayout.completeRefresh();
                }
            }
        });
    }

    //一键清空
    private void empty() {
        // Shows the server message whatever the code; only code 0 clears the local rows and shows
        // the no-data image.
        HttpUtil.fullEmptyBlackList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                ToastUtil.show(msg);
                if (code == 0 ){
                    /*清空列表*/
                    if (mBlackListAdapter != null){
                        mBlackListAdapter.clear();
                    }
                    iv_nodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //刷新
    public void onRefresh() {
        initData();
    }

    //加载更多
    public void onLoadMore() {
        // The page number is raised before the request and restored by mLoadMoreCallBack if no
        // rows are added.
        p++;
        HttpUtil.getBlackList(p, mLoadMoreCallBack);
    }

    /**
     * Load-more results stop the indicator with completeRefresh, append non-empty pages and roll p
     * back otherwise. An empty info array becomes "[]", parses to an empty list and takes the
     * no-more-data branch.
     */
    HttpCallback mLoadMoreCallBack = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            refreshLayout.completeRefresh();
            if (code == 0) {
                List<UserBean> list = JSON.parseArray(Arrays.toString(info), UserBean.class);
                if (list.size() > 0) {
                    /*添加到列表中的数据*/
                    if (mBlackListAdapter != null) {
                        mBlackListAdapter.insertList(list);
                    }
                } else {
                    p--;
                    // An empty page shows the local no-more-data string, not the server message.
                    ToastUtil.show(WordUtil.getString(R.string.no_more_data));
                }
            } else {
                p--;
                ToastUtil.show(msg);
            }
        }

        @Override
        public void onError(Response<JsonBean> response) {
            super.onError(response);
            refreshLayout.completeRefresh();
            p--;
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



}
