/*
 * A screen that lists every user matching the search text passed in the launching Intent, with
 * pull-to-refresh and load-more paging. onRefresh resets pageNo to 1 and onLoadMore increments it,
 * and both then call requestSearch. On success, that call replaces the shared user list (page 1)
 * or appends to it, rebuilds the adapter's follow flags and refreshes the list. A row tap opens
 * either the current user's own author page or another user's page. A follow tap sends the
 * attention request and flips the local follow state at once.
 */
package com.tm.live.ui.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import cn.jmessage.support.google.gson.Gson;
import cn.jmessage.support.google.gson.GsonBuilder;

import com.lzy.okgo.model.Response;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.http.JsonBean;
import com.tm.live.interfaces.CommonCallback;
import com.tm.live.ui.author.AuthorInfoActivity;
import com.tm.live.ui.author.AuthorInfoMyActivity;
import com.tm.live.ui.base.MBaseActivity;
import com.tm.live.ui.base.refresh.RefreshView;
import com.tm.live.ui.base.refresh.container.DefaultFooter;
import com.tm.live.ui.base.refresh.container.DefaultHeader;
import com.tm.live.utils.ToastUtil;

import java.util.ArrayList;

public class SearchUserResultActivity extends MBaseActivity implements RefreshView.OnFreshListener {

    private RefreshView mRefreshView;
    private RecyclerView mRecyclerSearchUser;
    private SearchUserAdapter mSearchUserAdapter;
    /**
     * This same instance is handed to the adapter. Changes made here, followed by a notify call,
     * are what update the list on screen.
     */
    private ArrayList<SearchResultBean.UsersBean> mUsersBeans = new ArrayList<>();
    /**
     * Used to parse info[0] into SearchResultBean by matching JSON keys to field names.
     */
    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .serializeNulls()
            .create();
    /**
     * The page number is 1-based. The current value is the page that requestSearch asks for.
     */
    private int pageNo = 1;

    /**
     * The search text goes into the "searchContent" extra, which requestSearch reads again on
     * every page request.
     */
    public static void start(Context context, String searchContent) {
        Intent intent = new Intent(context, SearchUserResultActivity.class);
        intent.putExtra("searchContent", searchContent);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_search_user_result;
    }

    @Override
    protected void initView() {
        getToolbar().setNavigationIcon(R.mipmap.ic_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchUserResultActivity.this.finish();
            }

        });
        getTvTitle().setText("查看全部用户");

        initViewThis();
    }

    private void initViewThis() {
        mRefreshView = findViewById(R.id.refresh_view);
        mRecyclerSearchUser = findViewById(R.id.recycler_search_user);
        mSearchUserAdapter = new SearchUserAdapter(this, mUsersBeans);
        mRecyclerSearchUser.setHasFixedSize(true);
        mRecyclerSearchUser.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerSearchUser.setNestedScrollingEnabled(false);
        mRecyclerSearchUser.setAdapter(mSearchUserAdapter);
        mSearchUserAdapter.setOnItemClickListener(new SearchUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Comparing the logged-in uid with the row's uid decides between the own-profile
                // screen and another user's profile.
                if (AppConfig.getInstance().getUid().equals(mUsersBeans.get(position).getUid())) {
                    AuthorInfoMyActivity.start(SearchUserResultActivity.this, mUsersBeans.get(position).getUser_nicename(),
                            mUsersBeans.get(position).getUid());
                } else {
                    AuthorInfoActivity.start(SearchUserResultActivity.this, mUsersBeans.get(position).getUser_nicename(),
                            mUsersBeans.get(position).getUid());
                }
            }

            @Override
            public void onItemFollowClick(View view, int position) {
                if (AppConfig.getInstance().getUid().equals(mUsersBeans.get(position).getUid())) {
                    ToastUtil.show("不能关注自己");
                } else {
                    // The request is sent first, and the local state below flips without waiting
                    // for its result.
                    addFollow(mUsersBeans.get(position).getUid());
                    // The flag and isattention are flipped together because binding reads
                    // isattention. For example, "0" becomes true and "1", so the rebound row shows
                    // a checked box.
                    if (mSearchUserAdapter.getIsSelected().get(position)) {
                        mSearchUserAdapter.getIsSelected().put(position, false);
                        mUsersBeans.get(position).setIsattention("0");
                    } else {
                        mSearchUserAdapter.getIsSelected().put(position, true);
                        mUsersBeans.get(position).setIsattention("1");
                    }
                    mSearchUserAdapter.notifyItemChanged(position);
                }
            }
        });
        mRefreshView.setListener(this);
        mRefreshView.setHeader(new DefaultHeader(this, true));
        mRefreshView.setFooter(new DefaultFooter(this, true));
        // Loads the first page as soon as the views are set up.
        onRefresh();
    }

    private void requestSearch() {
        HttpUtil.homeSearch(pageNo, "1", getIntent().getStringExtra("searchContent"), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Page 1 replaces the list, and later pages append to it.
                if (pageNo == 1) {
                    mUsersBeans.clear();
                }
                // info[0] is expected to hold the JSON object for the result. A response without
                // "users" leaves getUsers null, and addAll then throws.
                SearchResultBean searchResultBean = gson.fromJson(info[0], SearchResultBean.class);
                mUsersBeans.addAll(searchResultBean.getUsers());
                // The flags are keyed by position, so they are rebuilt after every change to the
                // list and before the notify call.
                mSearchUserAdapter.initDate();
                mSearchUserAdapter.notifyDataSetChanged();
                // Ends whichever indicator, refresh or load-more, is showing.
                mRefreshView.onFinishFreshAndLoad();

            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
                mRefreshView.onFinishFreshAndLoad();
                // Undoes the increment from onLoadMore so the same page is tried again. If loading
                // page 3 fails, pageNo drops back to 2, and the next load-more asks for 3 again. A
                // failure on page 1 leaves pageNo at 1.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        });
    }

    private void addFollow(String uid) {
        // The callback is empty, so the returned value is not used.
        HttpUtil.setAttention(uid, new CommonCallback<Integer>() {
            @Override
            public void callback(Integer integer) {

            }
        });
    }

    @Override
    public void onRefresh() {
        Log.e("SearchUser", "刷新 作品");
        pageNo = 1;
        requestSearch();
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request is made, and onError rolls it back if the
        // request fails.
        pageNo++;
        requestSearch();
    }

}
