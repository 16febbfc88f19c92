/*
 * Shows followed live streams as a two-column grid of thumbnails with the streamer's name and a
 * live-type icon. Margins set per position leave a thin gap between cells. A row tap passes its
 * bean and bound position to an optional OnItemClickListener. insertList appends a page and
 * scrolls to its first item, using the RecyclerView captured in onAttachedToRecyclerView.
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
import com.tm.live.bean.LiveBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.interfaces.OnItemClickListener;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.IconUitl;

import java.util.List;

/**
 * 首页关注直播
 */

public class AttentionLiveAdapter extends RecyclerView.Adapter<AttentionLiveAdapter.Vh> {

    private Context mContext;
    private List<LiveBean> mList;
    private LayoutInflater mInflater;
    private OnItemClickListener<LiveBean> mOnItemClickListener;
    private RecyclerView mRecyclerView;
    private int mMargin;

    public AttentionLiveAdapter(Context context, List<LiveBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
        // One dp in pixels. Cells use it as the half-gap between columns, and twice it as the gap
        // between rows.
        mMargin = DpUtil.dp2px(1);
    }

    public void setOnItemClickListener(OnItemClickListener<LiveBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setData(List<LiveBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Clears the list object itself, which is the one given to the constructor or setData.
     */
    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Must run after the adapter is attached, because mRecyclerView is only set in
     * onAttachedToRecyclerView. Appending 10 items to 20 notifies positions 20 to 29 and scrolls
     * to position 20.
     */
    public void insertList(List<LiveBean> list) {
        int positionStart = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
        notifyItemRangeChanged(positionStart, list.size());
        mRecyclerView.scrollToPosition(positionStart);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;

    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_list_attention_live, parent, false));
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        holder.setData(mList.get(position), position);
        View itemView = holder.itemView;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        int topMarin = 0;
        // The first two positions form the top row and get no top margin. From position 2 on, each
        // cell gets 2 × mMargin above it, matching the column gap.
        if (position > 1) {
            topMarin = mMargin * 2;
        }
        // Even positions are the left column and take a right margin, odd ones the right column
        // with a left margin, e.g. position 3 gets (m, 2m, 0, 0). This assumes exactly two
        // columns.
        if (position % 2 == 0) {
            layoutParams.setMargins(0, topMarin, mMargin, 0);
        } else {
            layoutParams.setMargins(mMargin, topMarin, 0, 0);
        }
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {

        ImageView img;
        ImageView type;
        TextView name;
        LiveBean mBean;
        int mPosition;

        public Vh(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            type = (ImageView) itemView.findViewById(R.id.live_type);
            name = (TextView) itemView.findViewById(R.id.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; without one a tap does nothing.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mBean, mPosition);
                    }
                }
            });
        }

        void setData(LiveBean bean, int position) {
            mBean = bean;
            mPosition = position;
            ImgLoader.display(bean.getThumb(), img, R.mipmap.bg_home_placeholder);
            name.setText(bean.getUser_nicename());
            type.setImageResource(IconUitl.getLiveTypeDrawable(bean.getType()));
        }
    }
}
