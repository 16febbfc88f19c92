/*
 * Binds the shared list of VideoBean search results to grid cells, showing the like count, the
 * title and a thumbnail for each one. The list is owned by the caller and read directly, so the
 * caller must notify the adapter after changing it. A single optional listener is told which
 * position was tapped.
 */
package com.tm.live.ui.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.bean.VideoBean;
import com.tm.live.glide.ImgLoader;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

    private Context mContext;
    /**
     * Holds the caller's list itself, so changes the activity makes show up here without calling a
     * setter.
     */
    private ArrayList<VideoBean> mDataBeans;
    private SparseBooleanArray isSelected = new SparseBooleanArray();

    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;

    public SearchAdapter(Context context, ArrayList<VideoBean> dataBeans) {
        mContext = context;
        mDataBeans = dataBeans;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Must be set before rows are bound, because the click handler is attached in onBindViewHolder
     * only when a listener exists.
     */
    public void setOnItemClickListener(OnItemClickListener OnItemClickListener) {
        mOnItemClickListener = OnItemClickListener;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(final ViewGroup parent, int position) {
        // Passing false for attachToRoot lets RecyclerView add the inflated view to the parent
        // itself.
        return new SearchViewHolder(mLayoutInflater.inflate(R.layout.item_search_video, parent, false));

    }


    @Override
    public void onBindViewHolder(final SearchViewHolder searchViewHolder, int i) {
        searchViewHolder.checkBoxZan.setText(mDataBeans.get(i).getLikes());
        searchViewHolder.tvVideoTitle.setText(mDataBeans.get(i).getTitle());
        ImgLoader.my(mDataBeans.get(i).getThumb(), searchViewHolder.ivBackground, 0, 0);

        // With no listener set, recycled rows keep any handler they were given before.
        if (mOnItemClickListener != null) {
            searchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition is read when the tap happens, not when the row is bound,
                    // so the index stays correct after items move.
                    mOnItemClickListener.onItemClick(view, searchViewHolder.getAdapterPosition());

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count always follows the current size of the shared list.
        return mDataBeans.size();
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivUserIcon, ivBackground;
        private TextView tvVideoTitle;
        private TextView tvUserName;
        private CheckBox checkBoxZan;

        /**
         * Looks up all five views once when the holder is created, so binding does not repeat
         * findViewById.
         */
        public SearchViewHolder(View itemView) {
            super(itemView);
            ivUserIcon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            tvVideoTitle = (TextView) itemView.findViewById(R.id.tv_video_title);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            ivBackground = (ImageView) itemView.findViewById(R.id.iv_background);

            checkBoxZan = (CheckBox) itemView.findViewById(R.id.checkbox_zan);

        }

    }

    /**
     * Carries the adapter position of the tapped row, for the caller to use as an index into the
     * shared list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
