/*
 * Shows a user's home page as a vertical list whose first contents come from the fragment
 * arguments and whose further comment pages (LiveCommentBean) are fetched on pull-up. main runs
 * initView, which wires the RecyclerView and the refresh layout's footer, and then initData, which
 * reads the arguments and creates the adapter. Each pull-up raises mPage before loadMoreDta
 * requests that page. The callback lowers mPage again when nothing new is added, so it ends as the
 * last page that actually arrived.
 */
package com.tm.live.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tm.live.AppConfig;
import com.tm.live.adapter.UserHomeAdapter;
import com.tm.live.bean.LiveCommentBean;
import com.tm.live.bean.UserBean;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.http.JsonBean;
import com.ying.miniVideo.R;

import java.util.ArrayList;

public class UserInfoHomeMainFragment extends AbsFragment implements OnLoadMoreListener {


    /**
     * Read from the "cost" argument and handed to the adapter in initData.
     */
    public String mCost;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private UserHomeAdapter mUserHomeAdapter;
    private UserBean mToUserBean;
    private String mContribute;
    private String mTouid;

    /**
     * Last comment page loaded; it starts at 1, so the first pull-up requests page 2.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutId() {
        return com.tm.live.R.layout.fragment_user_info_home_main;
    }


    @Override
    protected void main() {
        initView();


        initData();
    }

    private void initView() {
        mRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mRecyclerView = mRootView.findViewById(com.tm.live.R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // 初始化Footer
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Scale));


        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnLoadMoreListener(this);

        // Load-more fires only on an explicit pull-up, not automatically when the list reaches its
        // end.
        mRefreshLayout.setEnableAutoLoadMore(false);

        // Over-scroll drag and bounce are both off, so the list cannot be pulled past its ends
        // except through the load-more footer.
        mRefreshLayout.setEnableOverScrollDrag(false);

        mRefreshLayout.setEnableOverScrollBounce(false);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int lastVisiblePosition = manager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = manager.getItemCount();

                // Turns load-more on again at each scroll state change.
                mRefreshLayout.setEnableLoadMore(true);


            }
        });


    }

    /**
     * Requires non-null arguments with "user" set, since loadMoreDta later calls
     * mToUserBean.getId().
     */
    private void initData() {
        Bundle bundle = getArguments();
        mToUserBean = bundle.getParcelable("user");
        mContribute = bundle.getString("contribute");
        mTouid = bundle.getString("touid");
        mCost = bundle.getString("cost");

        ArrayList<LiveCommentBean> mpingjialist = bundle.getParcelableArrayList("pingjialist");

        // The adapter is built only once, so a repeated initData keeps the first adapter and its
        // data.
        if (null == mUserHomeAdapter) {
            mUserHomeAdapter = new UserHomeAdapter(mContext, mTouid, mContribute, mCost, mToUserBean, mpingjialist);
            mRecyclerView.setAdapter(mUserHomeAdapter);
        }
    }


    // 加载更多数据
    private void loadMoreDta() {
        // Requests page mPage of the viewed user's comments on behalf of the logged-in uid.
        HttpUtil.pingjialist(AppConfig.getInstance().getUid(), mToUserBean.getId(), mPage, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // http200 后的服务器返回的状态判断
                mRefreshLayout.finishLoadMore(500);

                // finishLoadMore(500) above closes the footer after 500 ms whatever the outcome;
                // rows are only added when the code is 0.
                if (code == 0) {
                    // 正确返回结果
                    ArrayList<LiveCommentBean> list = (ArrayList<LiveCommentBean>) JSON.parseArray(info[0], LiveCommentBean.class);
                    // An empty page rolls mPage back. At page 3 with no rows, mPage drops to 2, so
                    // the next pull-up asks for page 3 again.
                    if (list.size() > 0) {

                        // 加载更多数据
                        mUserHomeAdapter.insertList(list);
                    } else {
                        mPage--;
                    }
                } else {
                    mPage--;
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {//网络请求失败
                super.onError(response);
                // A network failure undoes onLoadMore's increment in the same way.
                mPage--;
                mRefreshLayout.finishLoadMore(500);
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request so the callback can roll it back when nothing is
        // added.
        mPage = mPage + 1;
        loadMoreDta();
    }
}
