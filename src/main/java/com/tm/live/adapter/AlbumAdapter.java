/*
 * Shows album images in a RecyclerView and passes taps to an optional listener with the image and
 * its current adapter position. The adapter keeps the list object it is given, so insertList and
 * removeItem change that same list and send item-level notifications.
 */
package com.tm.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tm.live.R;
import com.tm.live.bean.AlbumBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.interfaces.OnItemClickListener;

import java.util.List;

/**
 * 相册图片网格
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Vh> {

    private Context mContext;
    private List<AlbumBean> mList;
    private LayoutInflater mInflater;
    private OnItemClickListener<AlbumBean> mOnItemClickListener;

    public AlbumAdapter(Context context, List<AlbumBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener<AlbumBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Swaps in the new list reference and redraws everything.
     */
    public void setData(List<AlbumBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * 加载更多，接在当前列表后面
     */
    public void insertList(List<AlbumBean> list) {
        // Example: with 20 images shown and 10 added, positions 20 to 29 are reported as inserted.
        int positionStart = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
    }

    /**
     * 删除第一张 id 相同的图片
     */
    public void removeItem(String id) {
        // Stops at the first match; if no id matches, nothing changes.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId().equals(id)) {
                mList.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_album, parent, false));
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

        ImageView img;
        AlbumBean mBean;
        int mPosition;

        public Vh(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.iv_img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition gives the position after any removals since this row
                        // was bound, not the bound position.
                        mOnItemClickListener.onItemClick(mBean, getAdapterPosition());
                    }
                }
            });
        }

        void setData(AlbumBean bean, int position) {
            mBean = bean;
            mPosition = position;
            ImgLoader.display(bean.getImg(), img);
        }
    }
}
