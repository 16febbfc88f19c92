/*
 * Feeds a RecyclerView with one header row showing a user's profile fields, followed by one row
 * per LiveCommentBean. Adapter position 0 is always the header, so every comment row reads list
 * index position-1, and the item count is the list size plus one. Comment rows show up to three
 * text tags from the bean, each with a randomly colored pill-shaped background. Header taps open
 * an album screen, and comment-row taps go to the listener given to setOnItemClickListener.
 * insertList needs onAttachedToRecyclerView to have run first, because it scrolls the stored
 * RecyclerView.
 */
package com.tm.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.activity.AlbumActivity;
import com.tm.live.activity.MyAlbumActivity;
import com.tm.live.bean.LiveCommentBean;
import com.tm.live.bean.UserBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.interfaces.OnItemClickListener;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.IconUitl;

import java.util.List;
import java.util.Random;

public class UserHomeAdapter extends RecyclerView.Adapter {
    private final int HEADER_TYPE = 0;
    private final int NORMAL_TYPE = 1;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private String mContribute;
    private String mCost;
    private List<LiveCommentBean> mItemList;
    private LayoutInflater mInflater;
    private OnItemClickListener<LiveCommentBean> mOnItemClickListener;
    private int mLoadMoreHeight;//加载更多时，rv上滑的距离
    private UserBean mUserBean;
    /**
     * Id of the profile being shown; it is compared with the logged-in uid to choose which album
     * screen opens.
     */
    private String touid;

    /**
     * The list is kept by reference, not copied, so insertList and clearData change the caller's
     * list in place.
     */
    public UserHomeAdapter(Context context, String mid, String contribute, String cost, UserBean userBean, List<LiveCommentBean> list) {
        mContext = context;
        this.mContribute = contribute;
        this.touid = mid;
        this.mCost = cost;
        mUserBean = userBean;
        mItemList = list;
        mInflater = LayoutInflater.from(mContext);
        // 50dp is converted to pixels once here and reused as the scroll step after each append.
        mLoadMoreHeight = DpUtil.dp2px(50);

    }

    public void setOnItemClickListener(OnItemClickListener<LiveCommentBean> l) {
        mOnItemClickListener = l;
    }

    /**
     * Swaps in the new list reference without copying, then rebinds every row, including the
     * header.
     */
    public void setData(List<LiveCommentBean> list) {
        mItemList = list;
        notifyDataSetChanged();
    }


    /**
     * 追加数据
     */
    public void insertList(List<LiveCommentBean> list) {
        int oldSize = mItemList.size();
        for (LiveCommentBean bean : list) {
            // Beans already present, as judged by LiveCommentBean.equals, are skipped, so fetching
            // the same page twice does not duplicate rows.
            if (!mItemList.contains(bean)) {
                mItemList.add(bean);
            }
        }
        notifyDataSetChanged();
        // Nudges the list up by mLoadMoreHeight so the appended rows come into view; mRecyclerView
        // is only set once onAttachedToRecyclerView has run.
        mRecyclerView.scrollBy(0, mLoadMoreHeight);
    }


    /**
     * 清空数据
     */
    public void clearData() {
        // Empties the shared list in place; the header row remains, so the count drops to 1.
        mItemList.clear();
        notifyDataSetChanged();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored so insertList can scroll the list after appending.
        mRecyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // getItemViewType returns HEADER_TYPE only for position 0, so exactly one header holder is
        // bound at a time.
        if (viewType == HEADER_TYPE) {
            holder = new HeadViewHolder(mInflater.inflate(R.layout.fragment_user_info_home, parent, false));
        } else {
            holder = new UserHomeAdapter.ViewHolder(mInflater.inflate(R.layout.item_user_comment, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The -1 offset skips the header row, so adapter position 3 binds mItemList.get(2).
        if (holder instanceof UserHomeAdapter.ViewHolder) {
            ((UserHomeAdapter.ViewHolder) holder).setData(mItemList.get(position - 1), position);
        } else {
            ((HeadViewHolder) holder).setData();
        }

    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header, so an empty list still yields a single header row.
        return mItemList.size() + 1;
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_index_rank_root;
        private TextView tv_info_signature;
        private TextView tv_info_last;
        private TextView tv_info_answerrate;
        private TextView tv_info_height;
        private TextView tv_info_weight;
        private TextView tv_info_city;
        private TextView tv_info_xingz;
        private TextView tv_info_good;
        private TextView tv_info_bad;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tv_info_signature = itemView.findViewById(R.id.tv_info_signature);
            ll_index_rank_root = itemView.findViewById(R.id.ll_index_rank_root);
            tv_info_last = itemView.findViewById(R.id.tv_info_last);
            tv_info_answerrate = itemView.findViewById(R.id.tv_info_answerrate);
            tv_info_height = itemView.findViewById(R.id.tv_info_height);
            tv_info_weight = itemView.findViewById(R.id.tv_info_weight);
            tv_info_city = itemView.findViewById(R.id.tv_info_city);
            tv_info_xingz = itemView.findViewById(R.id.tv_info_xingz);
            tv_info_good = itemView.findViewById(R.id.tv_info_good);
            tv_info_bad = itemView.findViewById(R.id.tv_info_bad);
        }

        void setData() {
            // With no user bean, the header keeps whatever its layout shows by default, and no
            // album click is wired.
            if (mUserBean == null) {
                return;
            }
            tv_info_signature.setText(mUserBean.getSignature());
            itemView.findViewById(R.id.ll_info_album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On your own profile the album tap opens MyAlbumActivity; on anyone else's it
                    // opens AlbumActivity with their id.
                    if (touid.equals(AppConfig.getInstance().getUid())) {
                        mContext.startActivity(new Intent(mContext, MyAlbumActivity.class));
                    } else {
                        AlbumActivity.start(mContext, touid);
                    }
                }
            });
            tv_info_last.setText(String.valueOf(mUserBean.getLast_login_time()));
            tv_info_answerrate.setText(mUserBean.getPer_jietong());
            tv_info_height.setText(String.valueOf(mUserBean.getHeight()+"cm"));
            tv_info_weight.setText(String.valueOf(mUserBean.getWeight()+"kg"));
            tv_info_city.setText(String.valueOf(mUserBean.getCity()));
            tv_info_xingz.setText(String.valueOf(mUserBean.getXingzuo()));
            tv_info_good.setText(String.valueOf(mUserBean.getPingjia_good()));
            tv_info_bad.setText(String.valueOf(mUserBean.getPingjia_bad()));
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView headImg;
        TextView name;
        TextView comment;
        TextView comment2;
        TextView comment3;
        /**
         * The adapter position, including the header offset, so the first comment row holds 1
         * rather than 0.
         */
        int mPosition;
        LiveCommentBean mBean;

        public ViewHolder(View itemView) {
            super(itemView);
            headImg = itemView.findViewById(R.id.headImg);
            name = itemView.findViewById(R.id.name);
            comment = itemView.findViewById(R.id.comment);
            comment2 = itemView.findViewById(R.id.comment2);
            comment3 = itemView.findViewById(R.id.comment3);

            // Set once per holder, but it reads mBean and mPosition at click time, so a recycled
            // holder reports the row it was last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mBean, mPosition);
                    }
                }
            });
        }

        void setData(LiveCommentBean bean, int position) {
            mBean = bean;
            mPosition = position;
            List<String> list = mBean.getPingjia();
            name.setText(mBean.getUser_nicename());
            ImgLoader.displayCircle(mBean.getAvatar(), headImg);
            // With no tags, all three views are hidden and the method returns before any coloring
            // is done.
            if (list == null || list.isEmpty()) {
                comment.setVisibility(View.GONE);
                comment2.setVisibility(View.GONE);
                comment3.setVisibility(View.GONE);
                return;
            } else {
                if (list.size() == 1) {
                    comment.setVisibility(View.VISIBLE);
                    comment2.setVisibility(View.GONE);
                    comment3.setVisibility(View.GONE);
                    comment.setText(list.get(0));
                } else if (list.size() == 2) {
                    comment.setVisibility(View.VISIBLE);
                    comment2.setVisibility(View.VISIBLE);
                    comment3.setVisibility(View.GONE);
                    comment.setText(list.get(0));
                    comment2.setText(list.get(1));
                } else {
                    comment.setVisibility(View.VISIBLE);
                    comment2.setVisibility(View.VISIBLE);
                    comment3.setVisibility(View.VISIBLE);
                    comment.setText(list.get(2));
                    comment2.setText(list.get(1));
                    comment3.setText(list.get(0));
                }
            }

            // Each tag gets its own random color: the text uses the full color, and the background
            // uses the same RGB at a very low alpha.
            int color = genRandomColor();
            int alphaColor = addAlphaColor(color);

            // measure(0, 0) measures with an unspecified size, and half the resulting height
            // becomes the corner radius, giving pill ends. For example, a 60px height gives r =
            // 30. This radius, taken from comment3, is reused for all three tags.
            comment3.measure(0, 0);
            int h = comment3.getMeasuredHeight();
            float r = h * 1f / 2;
            GradientDrawable gradientDrawable = IconUitl.createRectangleDrawable(color, alphaColor, r, r, r, r);
            comment3.setBackgroundDrawable(gradientDrawable);
            comment3.setTextColor(color);
            int color2 = genRandomColor();
            int alphaColor2 = addAlphaColor(color2);
            GradientDrawable gradientDrawable2 = IconUitl.createRectangleDrawable(color2, alphaColor2, r, r, r, r);
            comment2.setBackgroundDrawable(gradientDrawable2);
            comment2.setTextColor(color2);
            int color3 = genRandomColor();
            int alphaColor3 = addAlphaColor(color3);
            comment.measure(0, 0);
            GradientDrawable gradientDrawable3 = IconUitl.createRectangleDrawable(color3, alphaColor3, r, r, r, r);
            comment.setBackgroundDrawable(gradientDrawable3);
            comment.setTextColor(color3);
        }

    }

    /**
     * Each channel is nextInt(150) + 50, so it falls in 50..199 (0 becomes 50, 149 becomes 199),
     * which avoids colors close to pure black or white.
     */
    private int genRandomColor() {
        int max = 150;
        Random random = new Random();
        int r = random.nextInt(max) + 50;
        int g = random.nextInt(max) + 50;
        int b = random.nextInt(max) + 50;
        return Color.rgb(r, g, b);
    }

    /**
     * Keeps the RGB and sets alpha to 10 out of 255, making the tag background about 4% opaque.
     */
    private int addAlphaColor(int oldColor) {
        int a = 10;
        int r = Color.red(oldColor);
        int g = Color.green(oldColor);
        int b = Color.blue(oldColor);
        return Color.argb(a, r, g, b);
    }
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_TYPE;
        }
        return NORMAL_TYPE;
    }
}
