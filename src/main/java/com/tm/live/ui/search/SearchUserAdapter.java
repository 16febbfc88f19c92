/*
 * Shows a list of users as rows with an avatar, nickname, fan count, like count and a follow
 * checkbox. Row taps and checkbox taps are passed on to an OnItemClickListener along with the
 * adapter position. The list is held by reference, so the owning activity changes it directly and
 * then calls the notify methods. isSelected keeps a follow flag for each position and is rebuilt
 * by initDate whenever the list's contents change.
 */
package com.tm.live.ui.search;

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
import com.tm.live.utils.SharedPreferencesUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.SearchUserViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<SearchResultBean.UsersBean> mUsersBeans;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Keyed by list position, so after items are added or removed it is only correct again once
     * initDate has run.
     */
    private SparseBooleanArray isSelected = new SparseBooleanArray();

    /**
     * The caller's list is stored, not copied, so getItemCount and binding always reflect the
     * caller's current contents.
     */
    public SearchUserAdapter(Context context, ArrayList<SearchResultBean.UsersBean> usersBeans) {
        mContext = context;
        mUsersBeans = usersBeans;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Rebuilds the flags from scratch. For users whose isattention values are "1", "0", "1", it
     * yields {0:true, 1:false, 2:true}. A user with a null isattention makes equals throw here.
     */
    public void initDate() {
        isSelected.clear();
        if (isSelected.size() == 0) {
            for (int i = 0; i < mUsersBeans.size(); i++) {
                isSelected.put(i, mUsersBeans.get(i).getIsattention().equals("1"));
            }
        }
    }

    public SparseBooleanArray getIsSelected() {
        return isSelected;
    }

    @Override
    public SearchUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchUserViewHolder(mLayoutInflater.inflate(R.layout.item_search_user, parent, false));
    }

    @Override
    public void onBindViewHolder(final SearchUserViewHolder holder, int position) {
        // Every row value is read from the list at bind time. For example, isattention "1" gives a
        // checked box labelled "已关注", and any other value gives an unchecked box labelled "关注".
        ImgLoader.displayUser(mUsersBeans.get(position).getAvatar(), holder.ivUserIcon);
        holder.tvUserName.setText(mUsersBeans.get(position).getUser_nicename());
        holder.tvFansCount.setText("粉丝：" + mUsersBeans.get(position).getFansCount());
        holder.tvLikeCount.setText("获赞：" + mUsersBeans.get(position).getPraiseTotal());
        holder.checkBoxFollow.setChecked(mUsersBeans.get(position).getIsattention().equals("1"));
        holder.checkBoxFollow.setText(mUsersBeans.get(position).getIsattention().equals("1") ? "已关注" : "关注");
        // Click handlers are attached during binding only when a listener exists. Rows bound
        // before setOnItemClickListener therefore have no handlers until they are bound again.
        if (null != mOnItemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so it reflects moves made since binding. It can be -1 while the layout is
                    // changing.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
            holder.checkBoxFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击之后的动画后,得到相反的状态
                    if (SharedPreferencesUtil.getInstance().readUidAndToken() == null) {
                        // readUidAndToken returning null is taken as not logged in, so the box is
                        // forced back to unchecked. The listener is still called below.
                        holder.checkBoxFollow.setChecked(false);
                    }
                    // The user's own row is likewise forced back to unchecked. AppConfig's uid
                    // must not be null here, or equals throws.
                    if (AppConfig.getInstance().getUid().equals(mUsersBeans.get(holder.getAdapterPosition()).getUid())) {
                        holder.checkBoxFollow.setChecked(false);
                    }
                    // The listener is called in every case, and the activity decides whether a
                    // follow request is sent.
                    mOnItemClickListener.onItemFollowClick(view, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mUsersBeans.size();
    }

    public class SearchUserViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView ivUserIcon;
        private TextView tvUserName;
        private TextView tvFansCount;
        private TextView tvLikeCount;
        private CheckBox checkBoxFollow;

        public SearchUserViewHolder(View itemView) {
            super(itemView);
            ivUserIcon = itemView.findViewById(R.id.iv_user_icon);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvFansCount = itemView.findViewById(R.id.tv_fans_count);
            tvLikeCount = itemView.findViewById(R.id.tv_like_count);
            checkBoxFollow = itemView.findViewById(R.id.checkbox_follow);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemFollowClick(View view, int position);
    }
}
