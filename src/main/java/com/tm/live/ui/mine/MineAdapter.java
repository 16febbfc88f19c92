/*
 * Binds a list of VideoBean items into grid cells, each showing a thumbnail, a count with an icon,
 * a pinned badge and a draft marker. A tap opens either the draft screen or the video player. The
 * int type set by the owning fragment chooses which count and icon appear and whether the pinned
 * badge may show. The adapter keeps the owner's list by reference, so the owner's changes appear
 * once it calls notifyDataSetChanged.
 */
package com.tm.live.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.activity.MainActivityNew;
import com.tm.live.bean.VideoBean;
import com.tm.live.custom.ActivityManagers;
import com.tm.live.glide.ImgLoader;
import com.tm.live.ui.mine.draft.DraftActivity;
import com.tm.live.video.mainui.list.TCVideoInfo;
import com.tm.live.video.play.TCVodPlayerActivity;

import java.util.ArrayList;

public class MineAdapter extends RecyclerView.Adapter<MineAdapter.MineViewHolder> {

    private Context mContext;
    /**
     * This is the very list object the owning fragment passes in, so its clear and addAll calls
     * change what this adapter shows.
     */
    private ArrayList<VideoBean> mDatas ;
    private LayoutInflater mLayoutInflater;

    /**
     * Scratch field that every bind reassigns; it keeps no state between items.
     */
    Drawable drawable;
    /**
     * Type 0 shows view counts with the player icon and allows the pinned badge. Type 3 also
     * allows the badge. Any value other than 0 shows likes with the like icon.
     */
    private int type = 0;

    public MineAdapter(Context context, ArrayList<VideoBean> bannerInfoIArrayList) {
        this.mContext = context;
        this.mDatas = bannerInfoIArrayList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public MineViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MineViewHolder(mLayoutInflater.inflate(R.layout.item_mine, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MineViewHolder mineViewHolder, int i) {
        ImgLoader.my(mDatas.get(i).getThumb(), mineViewHolder.mImageView, 0, 0);

        // The like icon is the default, and type 0 swaps in the play-count icon.
        drawable = mContext.getDrawable(R.mipmap.search_zan_normal);

        if (this.type == 0) {
            drawable = mContext.getDrawable(R.mipmap.iv_player_count);
        }

        // setCompoundDrawables draws a drawable at the bounds already set on it, so the bounds are
        // set here to the drawable's own minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mineViewHolder.mTextView.setCompoundDrawables(drawable, null, null, null);
        mineViewHolder.mTextView.setText(this.type == 0 ? mDatas.get(i).getViewCount() : mDatas.get(i).getLikes());

        // The position is read with getAdapterPosition at click time rather than taken from i, so
        // it still matches after the list changes. Only the first item, marked as a draft with "1"
        // and owned by the current uid, opens the draft screen; every other tap goes to the
        // player.
        mineViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //草稿点击的视频，如果用户信息是当前用户才允许跳转
                if (mineViewHolder.getAdapterPosition() == 0 &&
                mDatas.get(mineViewHolder.getAdapterPosition()).getDraft().equals("1") &&
                mDatas.get(mineViewHolder.getAdapterPosition()).getUserinfo().getId().equals(AppConfig.getInstance().getUid())){
                    DraftActivity.start(mContext);
                }else {
                    startLivePlay(new TCVideoInfo(), mineViewHolder.getAdapterPosition());
                }
            }
        });

        // The badge shows only when type is 0 or 3 and getTop is "1". For example, type 1 hides it
        // even when getTop is "1".
        if (type == 3 || type == 0) {
            if (mDatas.get(i).getTop().equals("1")) {
                mineViewHolder.mIvIsTop.setVisibility(View.VISIBLE);
            } else {
                mineViewHolder.mIvIsTop.setVisibility(View.GONE);
            }
        }else{
            mineViewHolder.mIvIsTop.setVisibility(View.GONE);
        }

        //防止数据出错 判断只做个判断
        if (mDatas.get(i).getDraft().equals("1") && i == 0 && mDatas.get(i).getUserinfo().getId().equals(AppConfig.getInstance().getUid())){
            //显示视频草稿
            mineViewHolder.mTvDraftVideo.setVisibility(View.VISIBLE);
            // A draft cell swaps the count text for the draft label and its background.
            mineViewHolder.mView.setVisibility(View.VISIBLE);
            mineViewHolder.mTextView.setVisibility(View.GONE);
        }else{
            // Every branch sets all three views because recycled holders keep the visibility left
            // by their previous item.
            mineViewHolder.mTvDraftVideo.setVisibility(View.GONE);
            mineViewHolder.mView.setVisibility(View.GONE);
            mineViewHolder.mTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跳转播放视频
     */
    private void startLivePlay(TCVideoInfo bean, int position) {
        // Player fields come from the bean argument. A null nickname falls back to userid, and a
        // null fileid becomes an empty string. The whole list and the tapped position also go in
        // as extras.
        Intent intent = new Intent(mContext, TCVodPlayerActivity.class);
        intent.putExtra("play_url", bean.playurl);
        intent.putExtra("pusher_id", bean.userid);
        intent.putExtra("pusher_name", bean.nickname == null ? bean.userid : bean.nickname);
        intent.putExtra("pusher_avatar", bean.headpic);
        intent.putExtra("cover_pic", bean.frontcover);
        intent.putExtra("file_id", bean.fileid != null ? bean.fileid : "");
        intent.putExtra("txlive_info_list", mDatas);
        intent.putExtra("timestamp", bean.createTime);
        intent.putExtra("txlive_info_position", position);
        // This check only writes a log line and leaves the intent unchanged.
        if (ActivityManagers.getActivityManager().currentActivity() instanceof MainActivityNew) {
            Log.e("dev", "首页");
        }
        mContext.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        // The count follows the shared list, so an empty list shows no cells.
        return mDatas.size();
    }

    public class MineViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageView;
        private TextView mTextView;
        private ImageView mIvIsTop;
        private TextView mTvDraftVideo;
        private View mView;

        /**
         * Each cell's child views are looked up once per holder and reused on every rebind.
         */
        public MineViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.iv_recycler_img);
            mTextView = itemView.findViewById(R.id.tv_player_count);
            mIvIsTop = itemView.findViewById(R.id.iv_is_top);
            mTvDraftVideo = itemView.findViewById(R.id.tv_video_draft);
            mView = itemView.findViewById(R.id.view_draft_bg);
        }
    }
}
