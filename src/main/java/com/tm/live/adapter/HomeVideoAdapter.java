package com.tm.live.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.activity.VideoActivityNew;
import com.tm.live.bean.VideoBean;
import com.tm.live.glide.ImgLoader;

import java.util.List;

/**
 * 首页两列的短视频列表：封面、标题、作者头像昵称和点赞数，点开从这一条开始播放整个列表
 */
public class HomeVideoAdapter extends RecyclerView.Adapter<HomeVideoAdapter.Vh> {

    private Activity mContext;
    private List<VideoBean> mList;
    private LayoutInflater mInflater;
    private RecyclerView mRecyclerView;

    /**
     * 列表按引用保存，clear / insertList / removeItem 会改动调用方的列表
     */
    public HomeVideoAdapter(Activity context, List<VideoBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<VideoBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void insertList(List<VideoBean> list) {
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
        if (mRecyclerView != null && !list.isEmpty()) {
            // 露出新加载的第一条
            mRecyclerView.smoothScrollToPosition(start);
        }
    }

    public void removeItem(String videoId) {
        for (int i = 0; i < mList.size(); i++) {
            if (videoId.equals(mList.get(i).getId())) {
                mList.remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(i, mList.size() - i);
                break;
            }
        }
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_list_video_new, parent, false));
    }

    @Override
    public void onBindViewHolder(Vh vh, int position) {
        vh.setData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView img;
        ImageView iv_sh;
        ImageView headImg;
        TextView title;
        TextView name;
        TextView num;

        Vh(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            iv_sh = itemView.findViewById(R.id.iv_sh);
            headImg = itemView.findViewById(R.id.headImg);
            title = itemView.findViewById(R.id.title);
            name = itemView.findViewById(R.id.name);
            num = itemView.findViewById(R.id.num);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        VideoActivityNew.Companion.starter(mContext, mList, position, img);
                    }
                }
            });
        }

        void setData(VideoBean bean) {
            ImgLoader.display(bean.getThumb(), img, R.mipmap.bg_home_placeholder);
            title.setText(bean.getTitle());
            VideoBean.UserinfoBean user = bean.getUserinfo();
            ImgLoader.displayUser(user == null ? null : user.getAvatar_thumb(), headImg);
            name.setText(user == null ? "" : user.getUser_nicename());
            num.setText(bean.getLikes());
            // 与 MyVideoAdapter 一样，isauth 为 "0" 时显示 iv_sh 标记
            iv_sh.setVisibility("0".equals(bean.getIsauth()) ? View.VISIBLE : View.GONE);
        }
    }
}
