/*
 * Shows a list of VideoBean items as thumbnail cards, with margins that depend on whether a
 * position is even or odd. The list passed in is changed in place by clear, insertList and
 * removeItem, each followed by the matching RecyclerView notification, while setData swaps in
 * another list. The RecyclerView is kept from onAttachedToRecyclerView so that insertList can
 * scroll it. Tapping a card opens VideoActivityNew with the whole current list and that card's
 * position.
 */
package com.tm.live.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.activity.VideoActivityNew;
import com.tm.live.bean.VideoBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.utils.DpUtil;

import java.util.List;

public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.Vh> {

    private Activity mContext;
    private List<VideoBean> mList;
    private LayoutInflater mInflater;
    private RecyclerView mRecyclerView;
    private int mMargin;
    private int mLoadMoreHeight;

    public MyVideoAdapter(Activity context, List<VideoBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
        // Both are pixel values: mMargin is the base gap of 1dp, and mLoadMoreHeight is the 50dp
        // distance insertList scrolls after appending.
        mMargin = DpUtil.dp2px(1);
        mLoadMoreHeight = DpUtil.dp2px(50);
    }

    /**
     * Clears the list object itself, so a caller holding the same list sees it emptied as well.
     */
    public void clear(){
        mList.clear();
        notifyDataSetChanged();
    }

    public void insertList(List<VideoBean> list) {
        int start = mList.size();
        mList.addAll(list);
        // Range changes are sent after the insert so that holders in the new range bind with their
        // final positions. The scroll then moves the view down 50dp to bring the appended cards
        // into sight, which depends on onAttachedToRecyclerView having run.
        notifyItemRangeInserted(start, list.size());
        notifyItemRangeChanged(start, list.size());
        mRecyclerView.scrollBy(0, mLoadMoreHeight);
    }

    public void removeItem(String upid) {
        // Removes only the first bean whose id equals upid. The break matters because size was
        // read before the loop and the list shrinks once an item is removed.
        for (int i = 0, size = mList.size(); i < size; i++) {
            VideoBean bean = mList.get(i);
            if (upid.equals(bean.getId())) {
                mList.remove(i);
                notifyItemRemoved(i);
                // Rebinding from i to the end refreshes the mPosition stored in later holders, and
                // the click handler passes that position on.
                notifyItemRangeChanged(i, mList.size());
                break;
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    public void setData(List<VideoBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_list_myvideo, parent, false));
    }

    @Override
    public void onBindViewHolder(Vh vh, int position) {
        vh.showData(mList.get(position), position);
        View itemView = vh.itemView;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        int topMargin = 0;
        // Positions 0 and 1 get no top margin and later ones get 2 * mMargin. Even positions take
        // the side gap on the right and odd ones on the left; for example, position 3 gets a left
        // margin of 1dp, a top margin of 2dp and no right margin.
        if (position > 1) {
            topMargin = mMargin * 2;
        }
        if (position % 2 == 0) {
            layoutParams.setMargins(0, topMargin, mMargin, 0);
        } else {
            layoutParams.setMargins(mMargin, topMargin, 0, 0);
        }
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView img;
        ImageView iv_sh;
        TextView title;
        TextView time;
        TextView num;

        VideoBean mBean;
        int mPosition;

        public Vh(final View itemView) {
            super(itemView);
            iv_sh = (ImageView) itemView.findViewById(R.id.iv_sh);
            img = (ImageView) itemView.findViewById(R.id.img);
            time = (TextView) itemView.findViewById(R.id.time);
            title = (TextView) itemView.findViewById(R.id.title);
            num = (TextView) itemView.findViewById(R.id.num);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("wjc", "onClick:hot ");
                    // The whole current list and this card's stored position are passed, along
                    // with the thumbnail view.
                    VideoActivityNew.Companion.starter(mContext, mList, mPosition, img);
                }
            });
        }

        void showData(VideoBean videoBean, int position) {
            mBean = videoBean;
            mPosition = position;
            ImgLoader.display(videoBean.getThumb(), img, R.mipmap.bg_home_placeholder);
            time.setText(videoBean.getDatetime() + "." + videoBean.getUserinfo());
            title.setText(videoBean.getTitle());
            num.setText(mBean.getComments());
            // The iv_sh badge shows only when getIsauth() is exactly "0"; any other value hides
            // it.
            if(videoBean.getIsauth().equals("0")){
                iv_sh.setVisibility(View.VISIBLE);
            }else {
                iv_sh.setVisibility(View.GONE);
            }
        }
    }
}
