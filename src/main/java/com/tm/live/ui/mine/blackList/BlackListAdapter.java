/*
 * Binds each blocked-user row, showing the nickname and avatar from a list shared with the
 * activity, and forwards taps on the row's check box to a listener. It keeps no copy of the data,
 * so the owner must notify it after changing the list. The listener is attached while rows are
 * bound, so it has to be set before binding.
 */
package com.tm.live.ui.mine.blackList;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.glide.ImgLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.BlackListViewHolder> {
    private Context mContext;
    private ArrayList<BlackListBean> mBlackListBeans;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    public BlackListAdapter(Context context, ArrayList<BlackListBean> blackListBeans ){
        this.mContext = context;
        // Keeps the caller's list rather than a copy; getItemCount and binding read it live.
        this.mBlackListBeans =blackListBeans;
        this.mLayoutInflater =LayoutInflater.from(this.mContext);
    }

    @Override
    public BlackListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = mLayoutInflater.inflate(R.layout.item_black_list, parent, false);
        return new BlackListViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final BlackListViewHolder blackListViewHolder, int position) {
        blackListViewHolder.mTvUserName.setText(mBlackListBeans.get(position).getUser_nicename());
        ImgLoader.displayUser(mBlackListBeans.get(position).getAvatar(),blackListViewHolder.mIvUserIcon);
        // The listener is read at bind time, so rows bound while it is null get no click handler
        // until they are bound again.
        if (mOnItemClickListener != null) {
            blackListViewHolder.mBtnEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than at bind time, so a row
                    // shifted by notifyItemRemoved reports its current index. It can be -1 while a
                    // layout change is pending.
                    mOnItemClickListener.onItemClick(v,blackListViewHolder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mBlackListBeans.size();
    }
    /**
     * Caches the three child views once, so binding does no view lookups.
     */
    public class BlackListViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvUserName;
        private CircleImageView mIvUserIcon;
        private CheckBox mBtnEnter;
        public BlackListViewHolder(View itemView){
            super(itemView);
            mTvUserName = itemView.findViewById(R.id.tv_user_name);
            mIvUserIcon = itemView.findViewById(R.id.iv_user_icon);
            mBtnEnter = itemView.findViewById(R.id.btn_enter);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
