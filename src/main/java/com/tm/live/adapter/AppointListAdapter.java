/*
 * Lists appointments in one of two modes set by mType. Type 0 shows each row as waiting for the
 * anchor's callback; type 1 shows a callback label that changes once a callback went unanswered.
 * Missed callbacks are kept as a set of appointment ids, so the mark follows the item through
 * setList and insertList. Taps pass the bound AppointBean to OnAppointClickListener.
 */
package com.tm.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.bean.AppointBean;
import com.tm.live.glide.ImgLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 预约列表：type 0 我预约的主播（等待回拨），type 1 预约我的用户（点击回拨，未接通的标出）
 */
public class AppointListAdapter extends RecyclerView.Adapter<AppointListAdapter.Vh> {

    public interface OnAppointClickListener {
        void onAppointItemClick(AppointBean item);
    }

    private Context mContext;
    private int mType;
    private List<AppointBean> mList;
    private LayoutInflater mInflater;
    private OnAppointClickListener mOnAppointClickListener;
    //回拨未接通的预约
    private Set<String> mMissed = new HashSet<>();

    public AppointListAdapter(Context context, int type, List<AppointBean> list) {
        mContext = context;
        mType = type;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnAppointClickListener(OnAppointClickListener listener) {
        mOnAppointClickListener = listener;
    }

    /**
     * Returns the adapter's own list object, not a copy.
     */
    public List<AppointBean> getList() {
        return mList;
    }

    public void setList(List<AppointBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void insertList(List<AppointBean> list) {
        // Example: 15 rows plus 5 new ones reports positions 15 to 19 as inserted.
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * 回拨未接通：该行标为未接通
     */
    public void setItemNotify(AppointBean bean, int position) {
        if (bean == null) {
            return;
        }
        mMissed.add(bean.getId());
        // A valid position redraws just that row; any other value redraws the whole list so the
        // mark shows wherever the item sits.
        if (position >= 0 && position < mList.size()) {
            notifyItemChanged(position);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_appoint, parent, false));
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        holder.setData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {

        ImageView mAvatar;
        TextView mName;
        TextView mStatus;
        AppointBean mBean;

        Vh(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.iv_appoint_avatar);
            mName = itemView.findViewById(R.id.tv_appoint_name);
            mStatus = itemView.findViewById(R.id.tv_appoint_status);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mBean stays null until the row is first bound, so taps before that are
                    // ignored.
                    if (mOnAppointClickListener != null && mBean != null) {
                        mOnAppointClickListener.onAppointItemClick(mBean);
                    }
                }
            });
        }

        void setData(AppointBean bean) {
            mBean = bean;
            ImgLoader.displayCircle(bean.getAvatar(), mAvatar);
            mName.setText(bean.getUser_nicename());
            // Type 0 rows never look at mMissed.
            if (mType == 0) {
                mStatus.setText("等待主播回拨");
            } else {
                mStatus.setText(mMissed.contains(bean.getId()) ? "未接通，再次回拨" : "回拨");
            }
        }
    }
}
