/*
 * Binds user rows from a list owned by the activity into item_recommend_follow views. A
 * SparseBooleanArray keyed by position holds each row's follow state. initDate rebuilds it from
 * isattention, and binding reads it to set the checkbox and its label. Click listeners are
 * attached only when an OnItemClickListener is set. The follow button forwards to that listener
 * except on the current user's own row, and tapping the row opens one of two profile screens,
 * depending on whether the row is the current user.
 */
package com.tm.live.ui.followRecommend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.glide.ImgLoader;
import com.tm.live.ui.author.AuthorInfoActivity;
import com.tm.live.ui.author.AuthorInfoMyActivity;
import com.tm.live.utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FollowRecommendAdapter extends RecyclerView.Adapter<FollowRecommendAdapter.FollowRecommendViewHolder> {
    private Context mContext;
    private ArrayList<FollowRecommendBean> mListBeans;
    private LayoutInflater mLayoutInflater;
    /**
     * Maps position to a followed flag. After initDate the keys run from 0 to size-1, and a
     * missing key reads as false.
     */
    private SparseBooleanArray isSelected = new SparseBooleanArray();

    public FollowRecommendAdapter(Context context, ArrayList<FollowRecommendBean> listBeans) {
        this.mContext = context;
        this.mListBeans = listBeans;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Every bean must have a non-null isattention, or equals throws. For example, the values
     * ["1","0"] give {0:true, 1:false}.
     */
    public void initDate() {
        isSelected.clear();
        if (isSelected.size() == 0) {
            for (int i = 0; i < mListBeans.size(); i++) {
                isSelected.put(i, mListBeans.get(i).getIsattention().equals("1"));
            }
        }
    }

    /**
     * Returned live, so the activity's puts change what the next bind shows.
     */
    public SparseBooleanArray getIsSelected() {
        return isSelected;
    }

    @Override
    public FollowRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowRecommendViewHolder(mLayoutInflater.inflate(R.layout.item_recommend_follow, parent, false));
    }

    @Override
    public void onBindViewHolder(FollowRecommendViewHolder holder, int position) {
        holder.mBtnAdd.setChecked(isSelected.get(position));
        holder.mBtnAdd.setText(isSelected.get(position) ? "已关注" : "关注");
        holder.mTvUserName.setText(mListBeans.get(position).getUser_nicename());

        ImgLoader.displayUser(mListBeans.get(position).getAvatar(), holder.mIvUserIcon);
        // The current user's own row gets the plain background instead of the selector.
        if (AppConfig.getInstance().getUid().equals(mListBeans.get(holder.getAdapterPosition()).getUid())) {
            holder.mBtnAdd.setBackground(mContext.getDrawable(R.drawable.btn_normal_bg));
        } else {
            holder.mBtnAdd.setBackground(mContext.getDrawable(R.drawable.selector_btn_bg));
        }
        if (mOnItemClickListener != null) {
            // New listeners are created on each bind. They read getAdapterPosition at click time,
            // so they act on the row's current position rather than the one it was bound at.
            holder.mBtnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppConfig.getInstance().getUid().equals(mListBeans.get(holder.getAdapterPosition()).getUid())) {
                        ToastUtil.show("不能关注自己");
                    } else {
                        // Passes the flag as it was before the click; the listener decides the new
                        // state.
                        mOnItemClickListener.onItemClick(view, holder.getAdapterPosition(), isSelected.get(holder.getAdapterPosition()));
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppConfig.getInstance().getUid().equals(mListBeans.get(holder.getAdapterPosition()).getUid())) {
                        AuthorInfoMyActivity.start(mContext, mListBeans.get(holder.getAdapterPosition()).getUser_nicename(), mListBeans.get(holder.getAdapterPosition()).getUid());
                    } else {
                        AuthorInfoActivity.start(mContext, mListBeans.get(holder.getAdapterPosition()).getUser_nicename(), mListBeans.get(holder.getAdapterPosition()).getUid());
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mListBeans.size();
    }

    public class FollowRecommendViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvUserName;
        private CircleImageView mIvUserIcon;
        private CheckBox mBtnAdd;

        public FollowRecommendViewHolder(View itemView) {
            super(itemView);
            mTvUserName = itemView.findViewById(R.id.tv_user_name);
            mIvUserIcon = itemView.findViewById(R.id.iv_user_icon);
            mBtnAdd = itemView.findViewById(com.ying.miniVideo.R.id.btn_add_follow);
        }
    }

    /**
     * Position is the adapter position at click time, and select is that row's flag before it is
     * toggled.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position, boolean select);
    }
}
