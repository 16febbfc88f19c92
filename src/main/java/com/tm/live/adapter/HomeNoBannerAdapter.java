/*
 * Shows a plain list of live entries with no header row, so adapter positions equal list indices.
 * The mode set through setType picks the row layout in onCreateViewHolder and decides what
 * judgeType writes into each row. The two HOME modes show the type value, coin name and a
 * per-minute suffix. The two LIVE modes show the nums value, a live type icon and an avatar.
 * Clicks go to the optional OnItemClickListener with the bound bean and position.
 */
package com.tm.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.bean.LiveBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.interfaces.OnItemClickListener;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.IconUitl;
import com.tm.live.utils.ImageUtil;
import com.tm.live.utils.WordUtil;

import java.util.List;

/**
 * 无banner的列表适配器
 */

public class HomeNoBannerAdapter extends RecyclerView.Adapter{

    private Context mContext;
    private List<LiveBean> mItemList;
    private OnItemClickListener<LiveBean> mOnItemClickListener;
    private LayoutInflater mInflater;
    private int mLoadMoreHeight;
    private RecyclerView mRecyclerView;
    /**
     * One of the constants below. It is read when holders are created, so it must be set before
     * rows are first laid out. Left at 0, rows use item_home_guanzhu and judgeType writes no tail
     * text.
     */
    private int type;
    public static final int HOME_1 = 1;
    public static final int HOME_2 = 2;
    public static final int LIVE_1 = 3;
    public static final int LIVE_2 = 4;

    public void setType(int type) {
        this.type = type;
    }

    public HomeNoBannerAdapter(Context context, List<LiveBean> list) {
        mContext = context;
        mItemList = list;
        mInflater = LayoutInflater.from(mContext);
        mLoadMoreHeight = DpUtil.dp2px(50);
    }

    public void setOnItemClickListener(OnItemClickListener<LiveBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list by reference and rebinds every row.
     */
    public void setData(List<LiveBean> list) {
        mItemList = list;
        notifyDataSetChanged();
    }

    /**
     * Adds the bean only when List.contains finds no equal element, then rebinds everything.
     */
    public void add(LiveBean bean) {
        if (!mItemList.contains(bean)) {
            mItemList.add(bean);
            notifyDataSetChanged();
        }
    }

    /**
     * With no header, 10 items plus 5 new ones are announced as positions 10 to 14. The list then
     * scrolls by 50dp to reveal them, which needs the adapter to be attached.
     */
    public void insertList(List<LiveBean> list) {
        int startPosition = mItemList.size();
        mItemList.addAll(list);
        notifyItemRangeInserted(startPosition, list.size());
        notifyItemRangeChanged(startPosition, list.size());
        mRecyclerView.scrollBy(0, mLoadMoreHeight);
    }

    public void clearData() {
        mItemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(getLayoutId(), parent, false));
    }

    /**
     * HOME_1 and LIVE_1 use item_home_tuijian_new; HOME_2, LIVE_2 and any other value use
     * item_home_guanzhu.
     */
    public int getLayoutId(){
        switch (type){
            case HOME_1:
            case LIVE_1:
                return R.layout.item_home_tuijian_new;
            case HOME_2:
            case LIVE_2:
                return R.layout.item_home_guanzhu;
        }
        return R.layout.item_home_guanzhu;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holder position maps straight to the list index.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(mItemList.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView headImg;
        ImageView img;
        TextView nums;
        TextView name;
        TextView city;
        TextView title;
        ImageView type;//live type
        ImageView game;
        ImageView isVideo;
        ImageView anchor_level;

        TextView tv_right_bottom;
        LiveBean mBean;
        int mPosition;

        public ViewHolder(View itemView) {
            super(itemView);
            headImg = itemView.findViewById(R.id.headImg);
            img = itemView.findViewById(R.id.img);
            nums = itemView.findViewById(R.id.nums);
            name = itemView.findViewById(R.id.name);
            city = itemView.findViewById(R.id.city);
            title = itemView.findViewById(R.id.title);
            type = itemView.findViewById(R.id.live_type);
            game = itemView.findViewById(R.id.game);
            tv_right_bottom = itemView.findViewById(R.id.tv_right_bottom);
            isVideo = itemView.findViewById(R.id.isVideo);
            anchor_level = itemView.findViewById(R.id.anchor_level);
            // mBean and mPosition come from the latest bind, so a recycled holder reports its
            // current row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mBean, mPosition);
                    }
                }
            });
        }

        void setData(final LiveBean bean, int position) {
            mBean = bean;
            mPosition = position;
            name.setText(bean.getUser_nicename());
            // The cover and its parent get a height equal to the display width in pixels, or 310dp
            // when no WindowManager is available.
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                img.getLayoutParams().height = wm.getDefaultDisplay().getWidth();
                ViewParent p = img.getParent();
                if (p instanceof ViewGroup) {
                    ViewGroup.LayoutParams parentParams = ((ViewGroup) p).getLayoutParams();
                    parentParams.height = wm.getDefaultDisplay().getWidth();
                    ((ViewGroup) p).requestLayout();
                }
            } else {
                img.getLayoutParams().height = DpUtil.dp2px(310);
            }
            img.requestLayout();
            ImgLoader.display(bean.getThumb(), img, R.mipmap.bg_holder_1);
            isVideo.setImageResource(IconUitl.getStatus(bean.getOnline()));
            // An empty signature falls back to the default signature string.
            title.setText(bean.getSignature().equals("") ? WordUtil.getString(R.string.signature_default) : bean.getSignature());
            judgeType(bean);
        }

        /**
         * Reads the coin name from the app config, then fills the tail label according to the
         * mode. Both HOME modes show the video icon and " " + type value + coin name + "/分钟". For
         * example, a type value of 20 with coin name X gives " 20X/分钟".
         */
        private void judgeType(LiveBean bean){
            String name_coin = AppConfig.getInstance().getConfig().getName_coin();
            switch (HomeNoBannerAdapter.this.type){
                case HOME_1:
                    ImageUtil.drawTextView(tv_right_bottom, R.mipmap.icon_home_video, 3,55);
                    tv_right_bottom.setText(" " + bean.getType_val() + name_coin + "/分钟");
                    break;
                case HOME_2:
                    ImageUtil.drawTextView(tv_right_bottom, R.mipmap.icon_home_video, 3,55);
                    tv_right_bottom.setText(" " + bean.getType_val() + name_coin + "/分钟");
                    break;
                // Both LIVE modes show the nums value beside the look_num icon and drop the label
                // background. They also set the live type icon from the bean's type and show the
                // circular avatar.
                case LIVE_1:
                    ImageUtil.drawTextView(tv_right_bottom, R.mipmap.look_num, 3,55);
                    tv_right_bottom.setText(bean.getNums());
                    tv_right_bottom.setBackground(null);
                    type.setImageResource(IconUitl.getLiveTypeDrawable(bean.getType()));
                    ImgLoader.displayCircle(bean.getAvatar(), headImg);
                    headImg.setVisibility(View.VISIBLE);
                    break;
                case LIVE_2:
                    ImageUtil.drawTextView(tv_right_bottom, R.mipmap.look_num, 3,55);
                    tv_right_bottom.setText(bean.getNums());
                    tv_right_bottom.setBackground(null);
                    type.setImageResource(IconUitl.getLiveTypeDrawable(bean.getType()));
                    ImgLoader.displayCircle(bean.getAvatar(), headImg);
                    headImg.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
