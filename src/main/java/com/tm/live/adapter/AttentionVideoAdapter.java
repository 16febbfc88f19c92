/*
 * Shows followed users' videos as a two-column grid with thumbnail, title, time and a marker that
 * depends on the auth flag. A cell tap opens VideoActivityNew with the bound bean and the
 * thumbnail view. Paging appends items and nudges the list down by a fixed distance. removeItem
 * deletes a video by id and rebinds the rows after it, because their column margins depend on
 * position.
 */
package com.tm.live.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.tm.live.video.mainui.list.TCVideoInfo;
import com.tm.live.video.play.TCVodPlayerActivity;

import java.io.Serializable;
import java.util.List;

public class AttentionVideoAdapter extends RecyclerView.Adapter<AttentionVideoAdapter.Vh> {
    private Activity mContext;
    private List<VideoBean> mList;
    private LayoutInflater mInflater;
    private int mMargin;
    private RecyclerView mRecyclerView;
    /**
     * 50 dp in pixels, the distance the list is scrolled after a page is appended.
     */
    private int mLoadMoreHeight;

    public AttentionVideoAdapter(Activity context, List<VideoBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
        mMargin = DpUtil.dp2px(1);
        mLoadMoreHeight = DpUtil.dp2px(50);
    }


    public void setData(List<VideoBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }


    public void insertList(List<VideoBean> list) {
        int positionStart = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
        notifyItemRangeChanged(positionStart, list.size());
        // Scrolls a fixed 50 dp instead of jumping to the new items, and needs the adapter to be
        // attached first.
        mRecyclerView.scrollBy(0, mLoadMoreHeight);
    }

    /**
     * Linear search by id that removes only the first match; no match leaves the list as it is,
     * and videoId must be non-null. The break is needed because size was cached before the list
     * shrank.
     */
    public void removeItem(String videoId) {
        for (int i = 0, size = mList.size(); i < size; i++) {
            VideoBean bean = mList.get(i);
            if (videoId.equals(bean.getId())) {
                mList.remove(i);
                notifyItemRemoved(i);
                // Rebinding from i on updates each later row's mPosition and margins. Removing
                // index 3 of 6 moves the item at index 4 to 3, which is odd and now gets a left
                // margin.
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

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_list_attention_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        holder.setData(mList.get(position), position);
        View itemView = holder.itemView;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        int topMarin = 0;
        if (position > 1) {
            topMarin = mMargin * 2;
        }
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
        ImageView headImg;
        TextView title;
        TextView addtime;
        TextView name;
        VideoBean mBean;
        View iv_sh;
        int mPosition;

        public Vh(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            headImg = (ImageView) itemView.findViewById(R.id.headImg);
            title = (TextView) itemView.findViewById(R.id.title);
            addtime = (TextView) itemView.findViewById(R.id.addtime);
            name = (TextView) itemView.findViewById(R.id.name);
            iv_sh = itemView.findViewById(R.id.iv_sh);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("AttentionVideoAdapter", "onClick: hot");
                    // The bean and thumbnail are the ones from the last bind of this holder.
                    VideoActivityNew.Companion.starter(mContext, mBean, img);
                }
            });
        }

        /**
         * Builds a player Intent from a TCVideoInfo. A null nickname falls back to userid and a
         * null fileid to "". The whole list goes in as Serializable, so mList must be a
         * serializable List. The activity starts for a result with request code 100.
         */
        private void startLivePlay(TCVideoInfo info, int position) {
            String playUrl;
            Intent intent = new Intent(mContext, TCVodPlayerActivity.class);
            playUrl = info.playurl;
            intent.putExtra("play_url", playUrl);
            intent.putExtra("pusher_id", info.userid);
            intent.putExtra("pusher_name", info.nickname == null ? info.userid : info.nickname);
            intent.putExtra("pusher_avatar", info.headpic);
            intent.putExtra("cover_pic", info.frontcover);
            intent.putExtra("file_id", info.fileid != null ? info.fileid : "");
            // Passing the list together with the position lets the player know the neighbouring
            // videos.
            intent.putExtra("txlive_info_list", (Serializable) mList);
            intent.putExtra("timestamp", info.createTime);
            intent.putExtra("txlive_info_position", position);
            mContext.startActivityForResult(intent, 100);
        }

        void setData(VideoBean bean, int position) {
            mBean = bean;
            mPosition = position;
            ImgLoader.display(bean.getThumb(), img, R.mipmap.bg_home_placeholder);
            title.setText(bean.getTitle());
            addtime.setText(bean.getDatetime());
            // isauth is a String here and must be non-null. Exactly "0" shows iv_sh, and any other
            // value hides it.
            if (bean.getIsauth().equals("0")) {
                iv_sh.setVisibility(View.VISIBLE);
            } else {
                iv_sh.setVisibility(View.GONE);
            }
        }
    }
}
