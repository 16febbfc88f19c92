/*
 * Binds each withdrawal option to a CheckBox cell and records which positions are checked in a
 * SparseBooleanArray that the activity reads and rewrites. The option list is the caller's own
 * list, held by reference. The caller fills it, calls initDate to reset the selection, then
 * notifies.
 */
package com.tm.live.ui.mine.wallet.withdraw;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.tm.live.R;

import java.util.ArrayList;

public class WithdrawAdapter extends RecyclerView.Adapter<WithdrawAdapter.WithdrawViewHolder> {
    private ArrayList<WithdrawMoneyBean.RuleListsBean> mRuleListsBeans;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    //用来记录用户选择的 item position
    private SparseBooleanArray isSelected = new SparseBooleanArray();
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public WithdrawAdapter(Context context, ArrayList<WithdrawMoneyBean.RuleListsBean> ruleListsBeans) {
        mContext = context;
        mRuleListsBeans = ruleListsBeans;
        mLayoutInflater = LayoutInflater.from(mContext);
        initDate();
    }

    /**
     * Clears the map and checks only position 0; an empty list leaves the map empty. For 3 options
     * the result is 0 true, 1 false, 2 false.
     */
    public void initDate() {
        isSelected.clear();
        if (isSelected.size() == 0) {
            for (int i = 0; i < mRuleListsBeans.size(); i++) {
                if (i == 0) {
                    isSelected.put(i, true);
                } else {
                    isSelected.put(i, false);
                }
            }
        }
    }

    public SparseBooleanArray getIsSelected() {
        return isSelected;
    }

    @Override
    public WithdrawViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WithdrawViewHolder(mLayoutInflater.inflate(R.layout.item_withdraw_money, parent, false));
    }

    @Override
    public void onBindViewHolder(final WithdrawViewHolder withdrawViewHolder, int i) {
        // Keys missing from the map read as false, so a position never put shows unchecked.
        withdrawViewHolder.mCheckBox.setChecked(isSelected.get(i));
        // The click listener is attached only if one was set before this bind.
        if (mOnItemClickListener != null) {
            withdrawViewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so a recycled holder reports its
                    // current position rather than the i it was first bound with.
                    mOnItemClickListener.onItemClick(v, withdrawViewHolder.getAdapterPosition());
                }
            });
        }
        withdrawViewHolder.mCheckBox.setText(mRuleListsBeans.get(i).getCash_name());
    }

    @Override
    public int getItemCount() {
        return mRuleListsBeans.size();
    }

    public class WithdrawViewHolder extends RecyclerView.ViewHolder {
        CheckBox mCheckBox;

        public WithdrawViewHolder(View view) {
            super(view);
            mCheckBox = (CheckBox) view.findViewById(R.id.checkbox_money);
        }
    }
}
