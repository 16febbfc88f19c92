/*
 * Shows a paged list of users related to one target uid, switching between the follow and fan
 * endpoints by the type extra. main builds the toolbar and the list, then triggers the first
 * refresh. onRefresh reloads page 1 and replaces the list, while onLoadMore requests the next page
 * and appends it. Both paths share the page counter p, which is rolled back when a later page
 * brings nothing or fails. Each callback's onFinish tells RefreshLayout the load has ended.
 */
package com.tm.live.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.tm.live.R;
import com.tm.live.adapter.AttentionAdapter;
import com.tm.live.bean.AttentionBean;
import com.tm.live.custom.RefreshLayout;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.http.JsonBean;
import com.tm.live.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 关注 / 粉丝列表：extra touid 为要看的用户，type "0" 关注（User.GetFollowsList），"1" 粉丝（User.GetFansList）
 */
public class AttentionActivity extends AbsActivity implements RefreshLayout.OnRefreshListener {

    private String mTouid;
    private boolean mFans;
    private int p = 1;
    private RefreshLayout mRefreshLayout;
    private TextView mNoData;
    private AttentionAdapter mAdapter;
    private final List<AttentionBean> mList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attention;
    }

    @Override
    protected void main() {
        mTouid = getIntent().getStringExtra("touid");
        // Any type other than "1", including a missing extra, shows follows.
        mFans = "1".equals(getIntent().getStringExtra("type"));
        Toolbar toolbar = findViewById(R.id.tl_title_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.image_back_gray);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tv_title_title)).setText(mFans ? R.string.fans : R.string.attention2);
        mNoData = findViewById(R.id.tv_no_data);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setScorllView(recyclerView);
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter = new AttentionAdapter(mContext, mList);
        recyclerView.setAdapter(mAdapter);
        // The first page loads immediately, through the same path that pull-to-refresh uses.
        onRefresh();
    }

    private void load(HttpCallback callback) {
        // Both endpoints take the same uid, page and callback, so refresh and load-more share this
        // one switch.
        if (mFans) {
            HttpUtil.getFansList(mTouid, p, callback);
        } else {
            HttpUtil.getFollowsList(mTouid, p, callback);
        }
    }

    /**
     * info 的每个元素是一行用户
     */
    private List<AttentionBean> parse(String[] info) {
        // Arrays.toString joins the elements as [a, b], which forms a JSON array when each element
        // is a JSON object. An empty info gives [] and an empty list.
        return JSON.parseArray(Arrays.toString(info), AttentionBean.class);
    }

    @Override
    public void onRefresh() {
        // Reset before the request, so the next load-more continues from page 2.
        p = 1;
        load(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    mList.clear();
                    mList.addAll(parse(info));
                    mAdapter.setList(mList);
                    // The empty-state label appears only after a successful refresh that returned
                    // zero rows.
                    mNoData.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onFinish() {
                mRefreshLayout.completeRefresh();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so load asks for the next page. For example, after page 3
        // has loaded, p becomes 4; if page 4 is empty or fails, p returns to 3.
        p++;
        load(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                List<AttentionBean> list = code == 0 ? parse(info) : null;
                if (list != null && list.size() > 0) {
                    mList.addAll(list);
                    mAdapter.setList(mList);
                } else {
                    // 没有更多，下次仍请求这一页
                    p--;
                    if (code != 0) {
                        ToastUtil.show(msg);
                    }
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
                // A network error also undoes the increment, so the same page is requested again
                // next time.
                p--;
            }

            @Override
            public void onFinish() {
                mRefreshLayout.completeLoadMore();
            }
        });
    }
}
