/*
 * Shows report reasons as a single-choice list with a check box on each row. A tap marks only the
 * tapped bean as selected in the shared list, refreshes every row so each check box follows its
 * bean, and then tells the listener. mType, set through setType, chooses between two row layouts
 * when holders are created.
 */
package com.tm.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.bean.ReportBean;
import com.tm.live.interfaces.OnItemClickListener;
import com.tm.live.utils.L;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.Vh> {
    public static final String FLAG = "flag";
    private Context mContext;
    private List<ReportBean> mList;
    private LayoutInflater mInflater;
    private OnItemClickListener<ReportBean> mOnItemClickListener;
    /**
     * A value of 1 selects item_report2 and any other value selects item_report. It is read only
     * in onCreateViewHolder, so holders that already exist keep their layout.
     */
    int mType = 0;

    public ReportAdapter(Context context, List<ReportBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Replaces the list reference, whereas clear empties the current list object in place.
     */
    public void setList(List<ReportBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener<ReportBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mType == 1) {
            return new Vh(mInflater.inflate(R.layout.item_report2, parent, false));
        }
        return new Vh(mInflater.inflate(R.layout.item_report, parent, false));

    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        holder.setData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {
        CheckBox cb;
        TextView tv_content;
        ReportBean mBean;
        int mPosition;

        public Vh(View itemView) {
            super(itemView);
            cb = (CheckBox) itemView.findViewById(R.id.cb);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every bean is rewritten, so exactly one stays selected: the one at this
                    // holder's stored position.
                    for (int i = 0; i < mList.size(); i++) {
                        if (i == mPosition) {
                            mList.get(mPosition).setSelect(true);
                        } else {
                            mList.get(i).setSelect(false);
                        }
                        L.e("---lll" + mList.get(i).isSelect());
                    }
                    // A full refresh is used because the previously selected row can be at any
                    // position.
                    notifyDataSetChanged();
                    // The listener gets the bean and position of the tapped row after the
                    // selection has been updated.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mBean, mPosition);
                    }
                }
            });

        }

        void setData(ReportBean bean, int position) {
            mBean = bean;
            mPosition = position;
            tv_content.setText(mBean.getReason());
            // The check box is set both ways on every bind so that a reused holder does not keep
            // the previous row's state.
            if (mBean.isSelect()) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        }
    }
}
