/*
 * Shows the balance tab: a paged list of balance records and the total, fetched from the server
 * and reloaded on pull-down, on load-more, on becoming visible and on every resume. The page field
 * is shared between the refresh callbacks and the request callback. onRefresh() resets it to 1,
 * onLoadMore() advances it, and getMoneyRecord() requests the current value. The withdraw button
 * passes the total shown on screen to the withdraw screen.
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
import com.tm.live.ui.mine.wallet.withdraw.WithdrawActivity;
import com.tm.live.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class BalanceFragment extends Fragment implements RefreshView.OnFreshListener {
    private RecyclerView mRecyclerWallet;
    private BalanceAdapter mBalanceAdapter;
    /**
     * The adapter is given this same list instance, so it is cleared and appended to in place,
     * never replaced.
     */
    private ArrayList<BalanceListBean.StreamDetailsBean> mStreamDetailsBeans = new ArrayList<>();
    private RefreshView mRefreshView;
    private int page = 1;
    private TextView mTvTotalMoney;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance, container, false);
        initViewThis(view);

        return view;
    }

    private void initViewThis(View view) {
        mRecyclerWallet = view.findViewById(R.id.recycler_balance);
        mRefreshView = (RefreshView) view.findViewById(R.id.refresh_view);
        mRefreshView.setListener(this);
        mRefreshView.setHeader(new DefaultHeader(getActivity(), true));
        mRefreshView.setFooter(new DefaultFooter(getActivity(), true));
        mTvTotalMoney = view.findViewById(R.id.tv_total_count);
        mBalanceAdapter = new BalanceAdapter(getContext(), mStreamDetailsBeans);
        mRecyclerWallet.setHasFixedSize(true);
        mRecyclerWallet.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerWallet.setNestedScrollingEnabled(false);
        mRecyclerWallet.setAdapter(mBalanceAdapter);
        view.findViewById(R.id.btn_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawActivity.start(getContext(), mTvTotalMoney.getText().toString());
            }
        });
        view.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.putToSpfs(getContext(), "isRecommend", true);
                getActivity().finish();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 对用户可见时加载记录
        if (this.getUserVisibleHint()) {
            getMoneyRecord();
        }
    }

    private void getMoneyRecord() {
        // Captures the page this request is for, so the callback can tell whether a newer refresh
        // or load-more has changed page in the meantime.
        final int requestPage = page;
        HttpUtil.getMoneyRecord(requestPage, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Guards against stale replies. For example, load-more sets page to 2 and sends a
                // request, then a pull-down refresh sets page back to 1. When the page-2 reply
                // arrives, 2 != 1, so it is dropped instead of being appended to the fresh list.
                if (requestPage != page) {
                    return;
                }
                BalanceListBean balanceListBean = new Gson().fromJson(info[0], BalanceListBean.class);
                mTvTotalMoney.setText(balanceListBean.getPeanutMoney());
                // A page-1 reply replaces the list while later pages append to it; the total is
                // overwritten on every accepted reply.
                if (requestPage == 1) {
                    mStreamDetailsBeans.clear();
                }
                mStreamDetailsBeans.addAll(balanceListBean.getStreamDetails());
                mBalanceAdapter.notifyDataSetChanged();
                mRefreshView.onFinishFreshAndLoad();
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getMoneyRecord();
    }

    @Override
    public void onLoadMore() {
        page++;
        getMoneyRecord();
    }

    /**
     * Reloading from page 1 on every resume means records added while another screen, such as the
     * withdraw screen, was in front are shown on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }
}
