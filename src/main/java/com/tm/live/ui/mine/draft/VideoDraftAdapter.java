/*
 * Binds draft rows, showing the add time, thumbnail and title, from a list shared with
 * DraftActivity, and holds the selection state used for multi-select delete. The
 * SparseBooleanArray maps a list position to checked. While it is empty every row's marker is
 * hidden, and once it has any entry every row shows a checked or unchecked icon. The activity
 * reads and changes the array directly through getIsSelected and must call notifyDataSetChanged
 * afterwards so the markers redraw.
 */
package com.tm.live.ui.mine.draft;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.glide.ImgLoader;

import java.util.ArrayList;

public class VideoDraftAdapter extends RecyclerView.Adapter<VideoDraftAdapter.VideoDraftViewHolder> {
    private ArrayList<VideoDraftBean.DraftVideoBean> mDraftVideoBeans;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Keys are list positions and values are checked flags; an empty array means selection mode is
     * off.
     */
    private SparseBooleanArray isSelected = new SparseBooleanArray();
    public VideoDraftAdapter(ArrayList<VideoDraftBean.DraftVideoBean> draftVideoBeans, Context context){
        this.mDraftVideoBeans = draftVideoBeans;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    /**
     * Enters selection mode with every current row unchecked; for example, 3 rows give {0: false,
     * 1: false, 2: false}. With no rows the array stays empty, so selection mode does not start.
     */
    public void initDate(){
        isSelected.clear();
        if (isSelected.size() == 0){
            for (int i = 0; i < mDraftVideoBeans.size(); i++){
                isSelected.put(i,false);
            }
        }
    }
    /**
     * Returns the live array, so changes made by callers show up at the next bind.
     */
    public SparseBooleanArray getIsSelected() {
        return isSelected;
    }

    @Override
    public VideoDraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = mLayoutInflater.inflate(R.layout.item_video_draft, parent, false);
        return new VideoDraftViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final VideoDraftViewHolder videoDraftViewHolder, int position) {
        videoDraftViewHolder.mTvDraftTime.setText(mDraftVideoBeans.get(position).getAddtime());
        ImgLoader.my(mDraftVideoBeans.get(position).getThumb_s(),videoDraftViewHolder.mIvVideoImg,0,0);
        videoDraftViewHolder.mTvDraftTitle.setText(mDraftVideoBeans.get(position).getTitle());
        // The listener is read at bind time, so it must be set before rows are bound for taps to
        // reach the activity.
        if (mOnItemClickListener != null) {
            videoDraftViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the value reflects the row's current
                    // index; it is -1 while the holder is unbound.
                    mOnItemClickListener.onItemClick(v,videoDraftViewHolder.getAdapterPosition());
                }
            });
        }
        // Any entry, even one that is all false, means selection mode, so every row shows its
        // marker.
        if (isSelected.size() >0){
            videoDraftViewHolder.ivSelector.setVisibility(View.VISIBLE);
            // get returns false for positions without a key, so rows outside the initDate range
            // show the unchecked icon.
            videoDraftViewHolder.ivSelector.setImageResource(isSelected.get(position) ? R.mipmap.video_draft_selector : R.mipmap.video_draft_normal);
        }else {
            videoDraftViewHolder.ivSelector.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDraftVideoBeans.size();
    }
    /**
     * Caches the row's child views once, so binding does no view lookups.
     */
    public class VideoDraftViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvDraftTime;
        private ImageView mIvVideoImg;
        private TextView mTvDraftTitle;
        private ImageView ivSelector;
        public VideoDraftViewHolder(View itemView){
            super(itemView);
            mTvDraftTime = itemView.findViewById(R.id.tv_draft_time);
            mIvVideoImg = itemView.findViewById(R.id.iv_video_img);
            mTvDraftTitle = itemView.findViewById(R.id.tv_draft_title);
            ivSelector = itemView.findViewById(R.id.iv_selector);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
