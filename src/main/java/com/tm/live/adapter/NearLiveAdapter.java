/*
 * Binds a caller-supplied list of LiveBean to a horizontal row of cover images and nicknames. The
 * adapter keeps the caller's list by reference, both from the constructor and from setList, so
 * later changes to that list only show after a notify call. Each holder keeps the bean from its
 * last bind. On a tap, the app-wide uid from AppConfig decides between opening the login screen
 * and opening the profile screen for that bean's uid.
 */
package com.tm.live.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.activity.UserInfoActivityNew2;
import com.tm.live.bean.LiveBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.utils.LoginUtil;

import java.util.List;

/**
 * 附近页顶部横向的直播列表：封面和昵称，点击进入主播主页（游客先去登录）
 */
public class NearLiveAdapter extends RecyclerView.Adapter<NearLiveAdapter.Vh> {

    private Activity mContext;
    /**
     * Held by reference, not copied.
     */
    private List<LiveBean> mList;
    private LayoutInflater mInflater;

    public NearLiveAdapter(Activity context, List<LiveBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Swaps the reference and redraws every row, since the old and new lists are not compared.
     */
    public void setList(List<LiveBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_list_near_live, parent, false));
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        holder.setData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {

        ImageView img;
        TextView name;
        LiveBean mBean;

        public Vh(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A uid of "-1" counts as not logged in.
                    if (AppConfig.getInstance().getUid().equals("-1")) {
                        LoginUtil.forwardLogin(mContext);
                    } else {
                        UserInfoActivityNew2.Companion.start(mContext, mBean.getUid());
                    }
                }
            });
        }

        void setData(LiveBean bean) {
            // Stored so the click handler opens the profile of the bean this holder currently
            // shows.
            mBean = bean;
            ImgLoader.display(bean.getThumb(), img, R.mipmap.bg_home_placeholder);
            name.setText(bean.getUser_nicename());
        }
    }
}
