/*
 * Binds wallet coin history entries to rows of the wallet item layout, showing title, date and a
 * signed coin amount, in the same way as BalanceAdapter except that the amount comes from
 * getCoin(). The list is held by reference and the owner refreshes the rows through
 * notifyDataSetChanged().
 */
package com.tm.live.ui.mine.wallet;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tm.live.R;

import java.util.ArrayList;

public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.WalletViewHolder> {
    private Context mContext;
    private ArrayList<WalletListBean.StreamDetailsBean> mStreamDetailsBeans;
    private LayoutInflater mLayoutInflater;

    public WalletAdapter(Context context, ArrayList<WalletListBean.StreamDetailsBean> streamDetailsBeans) {
        mContext = context;
        mStreamDetailsBeans = streamDetailsBeans;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public WalletViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new WalletViewHolder(mLayoutInflater.inflate(R.layout.item_wallet, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(WalletViewHolder walletViewHolder, int i) {
        walletViewHolder.tvTitle.setText(mStreamDetailsBeans.get(i).getTitle());
        // Type "1" is shown as a credit with "+" and every other type with "-"; for example, coin
        // "20" with type "2" shows "-20". A null type fails at equals().
        walletViewHolder.tvMoney.setText(mStreamDetailsBeans.get(i).getType().equals("1") ? "+" + mStreamDetailsBeans.get(i).getCoin() : "-" + mStreamDetailsBeans.get(i).getCoin());
        walletViewHolder.tvTime.setText(mStreamDetailsBeans.get(i).getDate());
        // The colour follows the rendered text: anything containing "-" uses #FFCFBA9F and
        // everything else uses #FFFCB230.
        if (walletViewHolder.tvMoney.getText().toString().contains("-")){
            walletViewHolder.tvMoney.setTextColor(Color.parseColor("#FFCFBA9F"));
        }else {
            walletViewHolder.tvMoney.setTextColor(Color.parseColor("#FFFCB230"));
        }
    }

    @Override
    public int getItemCount() {
        return mStreamDetailsBeans.size();
    }

    public class WalletViewHolder extends RecyclerView.ViewHolder{
        private TextView tvTitle, tvTime, tvMoney;
        public WalletViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_wallet_title);
            tvTime = itemView.findViewById(R.id.tv_wallet_time);
            tvMoney = itemView.findViewById(R.id.tv_wallet_money);
        }
    }

}
