/*
 * Shows a nearby screen whose first row holds a horizontal strip of live entries and whose other
 * rows are video entries. Position 0 is always the header, so video index i sits at adapter
 * position i plus one. insertList, removeItem, onBindViewHolder and getItemCount all apply that
 * offset. One LiveVh is created and kept in mLiveVh, and setData and clearData refresh the strip
 * through it before rebinding. Clicking a video opens the video screen for the bound bean.
 */
package com.tm.live.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.activity.VideoActivityNew;
import com.tm.live.bean.LiveBean;
import com.tm.live.bean.VideoBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.utils.DpUtil;

import java.util.List;

public class HomeNearAdapter extends RecyclerView.Adapter {

    private final int HEADER_TYPE = 0;
    private final int NORMAL_TYPE = 1;
    private Activity mContext;
    private List<LiveBean> mLiveList;
    private List<VideoBean> mVideoList;
    /**
     * The single header holder; setData and clearData call into it, so they rely on the header
     * having been created first.
     */
    private LiveVh mLiveVh;
    private LayoutInflater mInflater;
    /**
     * 1dp in pixels, used for the gaps between video cells.
     */
    private int mMargin;
    private RecyclerView mRecyclerView;
    private int mLoadMoreHeight;

    public HomeNearAdapter(Activity context, List<LiveBean> list, List<VideoBean> videoList) {
        mContext = context;
        mLiveList = list;
        mVideoList = videoList;
        mInflater = LayoutInflater.from(mContext);
        mMargin = DpUtil.dp2px(1);
        mLoadMoreHeight = DpUtil.dp2px(50);
    }

    public void setData(List<LiveBean> liveList, List<VideoBean> videoList) {
        mLiveList = liveList;
        mVideoList = videoList;
        // Pushes the new live list into the header strip before the full rebind.
        mLiveVh.setData();
        notifyDataSetChanged();
    }

    public void clearData() {
        mLiveList.clear();
        mVideoList.clear();
        mLiveVh.setData();
        notifyDataSetChanged();
    }

    /**
     * With 4 videos and 3 new ones, positions 5 to 7 are announced because of the header offset.
     * The list then scrolls by 50dp to reveal them, which needs the adapter to be attached.
     */
    public void insertList(List<VideoBean> list) {
        int startPosition = mVideoList.size() + 1;
        mVideoList.addAll(list);
        notifyItemRangeInserted(startPosition, list.size());
        notifyItemRangeChanged(startPosition, list.size());
        mRecyclerView.scrollBy(0, mLoadMoreHeight);
    }

    /**
     * Removes only the first video whose id equals videoId and then stops; with no match the list
     * is unchanged. List index i is adapter position i plus one.
     */
    public void removeItem(String videoId){
        for(int i=0;i<mVideoList.size();i++){
            VideoBean bean=mVideoList.get(i);
            if(videoId.equals(bean.getId())){
                mVideoList.remove(i);
                notifyItemRemoved(i+1);
                notifyItemRangeChanged(i+1,mVideoList.size()+1);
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_TYPE) {
            // Built once and returned again for every later header request.
            if (mLiveVh == null) {
                mLiveVh = new LiveVh(mInflater.inflate(R.layout.view_near_live, parent, false));
            }
            return mLiveVh;
        }
        return new VideoVh(mInflater.inflate(R.layout.item_list_near_video,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoVh) {
            ((VideoVh)holder).setData(mVideoList.get(position - 1), position - 1);
        }
        View itemView = holder.itemView;
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Video cells alternate by position parity: odd positions get a right gap of mMargin and
        // even positions a left gap. Positions 1 and 2 get no top gap, and later positions get 2 *
        // mMargin. For example, position 3 gets a top gap of 2dp and a right gap of 1dp. The
        // header's params are set back unchanged.
        if (position > 0) {
            int top;
            if (position > 2) {
                top = mMargin * 2;
            } else {
                top = 0;
            }
            if (position % 2 == 0) {
                lp.setMargins(mMargin, top, 0, 0);
            } else {
                lp.setMargins(0, top, mMargin, 0);
            }
        }
        itemView.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return mVideoList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_TYPE;
        }
        return NORMAL_TYPE;
    }

    /**
     * Header hosting a horizontal RecyclerView of live entries, plus an image shown when there are
     * none.
     */
    class LiveVh extends RecyclerView.ViewHolder {

        ImageView mNoLive;
        RecyclerView mRecyclerView;
        NearLiveAdapter mAdapter;

        public LiveVh(View itemView) {
            super(itemView);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            mRecyclerView.setHasFixedSize(true);
            LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(manager);
            mNoLive = itemView.findViewById(R.id.no_live);
            setData();
        }

        /**
         * Creates the strip adapter on the first call and afterwards hands it the current
         * mLiveList. The empty-state image is visible only while that list is empty.
         */
        void setData() {
            if (mAdapter == null) {
                mAdapter = new NearLiveAdapter(mContext, mLiveList);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.setList(mLiveList);
            }
            if (mLiveList.size() > 0) {
                if (mNoLive.getVisibility() == View.VISIBLE) {
                    mNoLive.setVisibility(View.GONE);
                }
            } else {
                if (mNoLive.getVisibility() == View.GONE) {
                    mNoLive.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * @方法描述 视频view holder
     */
    class VideoVh extends RecyclerView.ViewHolder {

        ImageView img;
        ImageView headImg;
        TextView title;
        TextView distance;
        TextView name;

        VideoBean mBean;
        int mPosition;

        public VideoVh(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            headImg = itemView.findViewById(R.id.headImg);
            title = itemView.findViewById(R.id.title);
            distance = itemView.findViewById(R.id.distance);
            name = itemView.findViewById(R.id.name);

            // Passes the latest bound VideoBean and the cover view to the video screen.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("HomeNearAdapter", "onClick: hot");
                    VideoActivityNew.Companion.starter(mContext, mBean, img);
                }
            });
        }

        /**
         * Loads the cover, the circular avatar and the uploader name from the bean's user info,
         * then the title.
         */
        public void setData(VideoBean bean, int position) {
            mBean = bean;
            mPosition = position;
            ImgLoader.display(bean.getThumb(), img, R.mipmap.bg_home_placeholder);
            VideoBean.UserinfoBean user = bean.getUserinfo();
            ImgLoader.displayCircle(user.getAvatar(), headImg);
            name.setText(user.getUser_nicename());
            title.setText(bean.getTitle());
        }
    }
}
