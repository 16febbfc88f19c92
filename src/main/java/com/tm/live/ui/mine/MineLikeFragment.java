/*
 * Liked-videos page that loads the current user's liked videos page by page into a three-column
 * grid. It uses MineAdapter in type 1 and answers RefreshView's pull-to-refresh and load-more.
 * pageNo drives both the request and whether a reply replaces or extends mList. MineFragment
 * reaches the live instance through sMineLikeFragment to trigger onRefresh.
 */
package com.tm.live.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.bean.VideoBean;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.base.refresh.RefreshView;
import com.tm.live.ui.base.refresh.container.DefaultFooter;
import com.tm.live.ui.base.refresh.container.DefaultHeader;

import java.util.ArrayList;
import java.util.Arrays;

public class MineLikeFragment extends Fragment implements RefreshView.OnFreshListener {

    private MineAdapter mMineAdapter;
    private RecyclerView mRecyclerView;
    private RefreshView mRefreshView;
    private ArrayList<VideoBean> mList = new ArrayList<>();
    /**
     * Page to request next, starting at 1; page 1 means replace and any later page means append.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private int totalSize = 0;

    /**
     * Set in onCreateView. onDestroyView clears it only while it still points at this instance, so
     * a newer instance's registration survives.
     */
    public static MineLikeFragment sMineLikeFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_recycler, container, false);
        sMineLikeFragment = this;
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRefreshView = view.findViewById(R.id.refresh_view);
        mMineAdapter = new MineAdapter(getContext(), mList);
        mRefreshView.setListener(this);
        mRefreshView.setHeader(new DefaultHeader(getActivity(), true));
        // Type 1 makes the cells show like counts and hide the pinned badge.
        mMineAdapter.setType(1);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.setAdapter(mMineAdapter);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (sMineLikeFragment == this) {
            sMineLikeFragment = null;
        }
        super.onDestroyView();
    }

    private void initView(View view) {

    }

    /**
     * Page 1 replaces the list and later pages append, so two pages of 10 items leave 20 in the
     * grid.
     */
    public void setData(ArrayList<VideoBean> list) {
        if (pageNo == 1) {
            mList.clear();
        }
        mList.addAll(list);
        Log.e("dev", "" + mRecyclerView);
        if (mMineAdapter != null) {
            mMineAdapter.notifyDataSetChanged();
        } else {
            mMineAdapter = new MineAdapter(getContext(), mList);
            mMineAdapter.notifyDataSetChanged();
        }
    }

    private void requestMineInfo() {
        // A first-page request empties the grid at once, before any reply arrives.
        if (pageNo == 1) {
            mList.clear();
            if (mMineAdapter != null) {
                mMineAdapter.notifyDataSetChanged();
            }
        }
        // This snapshot lets a late reply be dropped. For example, a load-more for page 2 followed
        // by a pull-to-refresh sets pageNo back to 1, so the page-2 reply is discarded.
        final int requestPage = pageNo;
        HttpUtil.getUserHomeVideo(AppConfig.getInstance().getUid(), 2, requestPage, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (requestPage != pageNo) {
                    return;
                }
                // Arrays.toString joins the info strings into one bracketed, comma-separated text.
                // Two object strings become "[{...}, {...}]", which fastjson parses into a
                // VideoBean list, and an empty info array gives "[]" and an empty list.
                ArrayList<VideoBean> list = (ArrayList<VideoBean>) JSON.parseArray(Arrays.toString(info), VideoBean.class);
                // The load-more footer is added only when the first page returns more than 20
                // items; the null checks cover a view that is already gone.
                if (list.size() > 20 && pageNo == 1 && mRefreshView != null) {
                    mRefreshView.setFooter(new DefaultFooter(getActivity(), true));
                }
                if (mRefreshView != null) {
                    // The refresh or load indicator is stopped before the new items are bound.
                    mRefreshView.onFinishFreshAndLoad();
                }
                setData(list);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            requestMineInfo();
        }
    }

    @Override
    public void onRefresh() {
        Log.e("dev", "刷新 like");
        pageNo = 1;
        requestMineInfo();
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request, so the reply is matched against the new
        // page.
        pageNo++;
        requestMineInfo();
    }
}
