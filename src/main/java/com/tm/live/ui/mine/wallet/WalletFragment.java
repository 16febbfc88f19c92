/*
 * Shows a coin balance and a paged list of record entries fetched from the server, with
 * pull-to-refresh and load-more driven by RefreshView. onRefresh or onLoadMore sets the shared
 * page counter and then calls getCoinRecord. getCoinRecord captures the counter before the request
 * and checks it again when the reply arrives. Page 1 replaces the list and later pages append to
 * it, while the adapter reads that same list object.
 */
package com.tm.live.ui.mine.wallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jmessage.support.google.gson.Gson;

import com.tm.live.R;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.base.refresh.RefreshView;
import com.tm.live.ui.base.refresh.container.DefaultFooter;
import com.tm.live.ui.base.refresh.container.DefaultHeader;
import com.tm.live.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class WalletFragment extends Fragment implements RefreshView.OnFreshListener {

    private TextView mTvTotalMoney;
    private RecyclerView mRecyclerWallet;
    private WalletAdapter mWalletAdapter;
    private RefreshView mRefreshView;
    /**
     * Handed to the adapter by reference, so it is changed in place with clear and addAll rather
     * than replaced.
     */
    private ArrayList<WalletListBean.StreamDetailsBean> mStreamDetailsBeans = new ArrayList<>();
    /**
     * Next page to request; starts at 1 and goes back to 1 on every refresh.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        initViewThis(view);
        return view;
    }

    private void initViewThis(View view) {
        mRecyclerWallet = view.findViewById(R.id.recycler_wallet);
        mRefreshView = view.findViewById(R.id.refresh_view);
        // 设置刷新事件的回调
        mRefreshView.setListener(this);
        mRefreshView.setHeader(new DefaultHeader(getActivity(), true));
        mRefreshView.setFooter(new DefaultFooter(getActivity(), true));
        mTvTotalMoney = view.findViewById(R.id.tv_total_count);
        mWalletAdapter = new WalletAdapter(getContext(), mStreamDetailsBeans);
        mRecyclerWallet.setHasFixedSize(true);
        mRecyclerWallet.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerWallet.setNestedScrollingEnabled(false);
        mRecyclerWallet.setAdapter(mWalletAdapter);
        view.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.putToSpfs(getContext(),"isRecommend",true);
                getActivity().finish();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {//如果是可见状态，则加载数据（在显示自己本身并且 可见时）
            getCoinRecord();
        }
    }

    private void getCoinRecord() {
        // Captured so the reply can be compared with whatever page is current when it returns.
        final int requestPage = page;
        HttpUtil.getCoinrecord(requestPage, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Drops out-of-date replies. If a load-more asks for page 2 and a refresh sets
                // page back to 1 before the reply arrives, 2 != 1 and the page-2 data is ignored.
                if (requestPage != page) {
                    return;
                }
                WalletListBean walletListBean = new Gson().fromJson(info[0], WalletListBean.class);
                mTvTotalMoney.setText(walletListBean.getPeanutCoin());
                // A first page replaces the list; any later page is appended after the rows
                // already shown.
                if (requestPage == 1) {
                    mStreamDetailsBeans.clear();
                }
                mStreamDetailsBeans.addAll(walletListBean.getStreamDetails());
                mWalletAdapter.notifyDataSetChanged();
                // Ends the header or footer animation only after the new rows are in the list.
                mRefreshView.onFinishFreshAndLoad();
            }
        });

    }

    @Override
    public void onRefresh() {
        page = 1;
        getCoinRecord();
    }

    @Override
    public void onLoadMore() {
        page++;
        getCoinRecord();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches balance and list again from page 1 every time the fragment comes back to the
        // foreground.
        onRefresh();
    }
}
