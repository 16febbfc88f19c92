/*
 * Lists user functions under a single header row showing the user's avatar, nickname, level, coin
 * count and follow count. Position 0 is the header and list entry i sits at position i + 1, so the
 * item count and every bind offset the data index by one. setData swaps both the user and the list
 * and redraws everything. Item taps go to the listener set with setOnItemClickListener.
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
import com.tm.live.bean.UserBean;
import com.tm.live.bean.UserItemBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.interfaces.OnItemClickListener;

import java.util.List;

public class UserFunctionAdapter extends RecyclerView.Adapter{
    private static final int HEAD = 0;
    private static final int NORMAL = 1;
    private Context mContext;
    private List<UserItemBean> data;
    private UserBean mUserBean;
    private LayoutInflater mInflater;
    private OnItemClickListener<UserItemBean> mOnItemClickListener;
    private View.OnClickListener mOnClickListener;
    private HeadVh mHeadVh;
    /**
     * The list is kept by reference, not copied, so later changes to it by the caller show up on
     * the next bind.
     */
    public UserFunctionAdapter(Context context, UserBean userBean, List<UserItemBean> list) {
        mContext = context;
        data = list;
        mUserBean = userBean;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener<UserItemBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
    public void setData(UserBean userBean, List<UserItemBean> list) {
        mUserBean = userBean;
        data = list;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder is created on the first request, and that same instance is returned
        // for every later request of the header type.
        if(viewType == HEAD){
            if(mHeadVh == null){
                mHeadVh = new HeadVh(mInflater.inflate(R.layout.view_list_head_user_new,parent,false));
            }
            return mHeadVh;
        }else {
            return new Vh(mInflater.inflate(R.layout.item_list_user_function, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Subtracts one to skip the header: with three entries the count is 4, and position 2
        // binds data.get(1) with index 1.
        if(holder instanceof Vh) {
            ((Vh) holder).setData(data.get(position-1), position-1);
        }else if(holder instanceof HeadVh){
            ((HeadVh) holder).setData();
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still yields one row.
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEAD : NORMAL;
    }

    /**
     * Row holder for one function entry; keeps the bound bean and index so the click listener
     * created in the constructor can report them.
     */
    class Vh extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        UserItemBean bean;
        int mPosition;

        public Vh(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            // Attached once per holder and reads bean and mPosition at click time, so it reports
            // whatever this holder was last bound to; the position is the data index, without the
            // header offset.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener!=null){
                        mOnItemClickListener.onItemClick(bean,mPosition);
                    }
                }
            });
        }

        void setData(UserItemBean bean,int position) {
            this.bean = bean;
            mPosition = position;
            ImgLoader.display(bean.getPicId(), icon);
            name.setText(bean.getName());
        }
    }
    class HeadVh extends RecyclerView.ViewHolder {
        ImageView mHeadImg;
        ImageView iv_auth;
        TextView mName;
        TextView tv_user_level;
        TextView tv_user_coin;
        TextView tv_user_follows;
        public HeadVh(View itemView) {
            super(itemView);
            iv_auth = (ImageView) itemView.findViewById(R.id.iv_auth);
            mHeadImg = (ImageView) itemView.findViewById(R.id.headImg);
            mName = (TextView) itemView.findViewById(R.id.name);
            tv_user_level = (TextView) itemView.findViewById(R.id.tv_user_level);
            tv_user_coin = (TextView) itemView.findViewById(R.id.tv_user_coin);
            tv_user_follows = (TextView) itemView.findViewById(R.id.tv_user_follows);

        }
        /**
         * Reads mUserBean at bind time, so the header follows the user last passed to the
         * constructor or setData.
         */
        void setData(){
            ImgLoader.displayCircle(mUserBean.getAvatar(),mHeadImg);
            mName.setText(mUserBean.getUser_nicename());
            tv_user_level.setText(String.valueOf(mUserBean.getLevel()));
            tv_user_coin.setText(String.valueOf(mUserBean.getCoin()));
            tv_user_follows.setText(String.valueOf(mUserBean.getFollows()));
        }
    }
}
