/*
 * Shows a home list whose first row is an image banner of slider entries and whose other rows are
 * live entries. Adapter position 0 is always the header, so each live item sits at its list index
 * plus one. getItemCount, onBindViewHolder and insertList all apply that offset. The first header
 * holder creates one Banner and keeps it in mBanner, later headers reuse it, and setData pushes
 * new slider lists into it directly. Item clicks go to the optional OnItemClickListener, while
 * banner clicks open either a web page or a dispatch screen.
 */
package com.tm.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.activity.WebActivity;
import com.tm.live.bean.ConfigBean;
import com.tm.live.bean.LiveBean;
import com.tm.live.bean.SliderBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.interfaces.OnItemClickListener;
import com.tm.live.ui.activity.BrowserDispatchActivity;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.IconUitl;
import com.tm.live.utils.ImageUtil;
import com.tm.live.utils.UMengEvent;
import com.tm.live.utils.WordUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.youth.banner.transformer.AccordionTransformer;

import java.util.List;

public class HomeHotAdapter extends RecyclerView.Adapter {

    private final int HEADER_TYPE = 0;
    private final int NORMAL_TYPE = 1;
    private Context mContext;
    private List<SliderBean> mSliderList;
    private List<LiveBean> mItemList;
    private OnItemClickListener<LiveBean> mOnItemClickListener;
    private LayoutInflater mInflater;
    /**
     * Pixel distance scrolled after a page is appended, converted once from 50dp at construction.
     */
    private int mLoadMoreHeight;
    /**
     * Set in onAttachedToRecyclerView; insertList scrolls it, so insertList is only usable once
     * the adapter is attached.
     */
    private RecyclerView mRecyclerView;
    /**
     * Set up by the first HeadViewHolder and wrapped again by every header holder created
     * afterwards.
     */
    private Banner mBanner;

    public HomeHotAdapter(Context context, List<SliderBean> sliderList, List<LiveBean> list) {
        mContext = context;
        mSliderList = sliderList;
        mItemList = list;
        mInflater = LayoutInflater.from(mContext);
        mLoadMoreHeight = DpUtil.dp2px(50);
    }

    public void setOnItemClickListener(OnItemClickListener<LiveBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Swaps both lists by reference and restarts an existing banner with the new sliders, so the
     * header changes without a new holder, then rebinds every row.
     */
    public void setData(List<SliderBean> sliderList, List<LiveBean> list) {
        mSliderList = sliderList;
        mItemList = list;
        if (mBanner != null) {
            mBanner.setImages(mSliderList);
            mBanner.start();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list. With 10 items and 5 new ones, positions 11 to 15 are announced,
     * because the header shifts everything by one. The list is then scrolled down by
     * mLoadMoreHeight so the new rows come into view.
     */
    public void insertList(List<LiveBean> list) {
        int size = mItemList.size();
        mItemList.addAll(list);
        notifyItemRangeInserted(size + 1, list.size());
        notifyItemRangeChanged(size + 1, list.size());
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
        if (viewType == HEADER_TYPE) {
            // The first header inflates the banner layout; HeadViewHolder casts its root to
            // Banner, so that layout's root must be a Banner.
            if (mBanner == null) {
                return new HeadViewHolder(mInflater.inflate(R.layout.view_home_banner, parent, false));
            }
            // Later headers wrap the same stored Banner view instead of inflating another.
            return new HeadViewHolder(mBanner);
        }
        return new ViewHolder(mInflater.inflate(R.layout.item_home_tuijian_new, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only live rows carry data, and the header binds nothing here; position minus one maps
        // back to the live list.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(mItemList.get(position - 1), position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the banner header, so an empty live list still shows the banner.
        return mItemList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_TYPE;
        }
        return NORMAL_TYPE;
    }

    /**
     * Binds one live entry and reports clicks with the bean and adapter position from its latest
     * bind.
     */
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
        TextView live;
        TextView tv_right_unit;

        LiveBean mBean;
        int mPosition;

        public ViewHolder(View itemView) {
            super(itemView);
            headImg = (ImageView) itemView.findViewById(R.id.headImg);
            img = (ImageView) itemView.findViewById(R.id.img);
            nums = (TextView) itemView.findViewById(R.id.nums);
            name = (TextView) itemView.findViewById(R.id.name);
            city = (TextView) itemView.findViewById(R.id.city);
            title = (TextView) itemView.findViewById(R.id.title);
            type = (ImageView) itemView.findViewById(R.id.live_type);
            game = (ImageView) itemView.findViewById(R.id.game);
            isVideo = (ImageView) itemView.findViewById(R.id.isVideo);
            anchor_level = (ImageView) itemView.findViewById(R.id.anchor_level);
            tv_right_bottom = (TextView) itemView.findViewById(R.id.tv_right_bottom);
            live = (TextView) itemView.findViewById(R.id.live);
            tv_right_unit = (TextView) itemView.findViewById(R.id.tv_right_unit);
            // mBean and mPosition are read at click time, so a recycled holder reports the row it
            // was bound to last.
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
            live.setText(String.valueOf(bean.getLevel_anchor()));
            // The cover image and its parent get a height equal to the display width in pixels;
            // without a WindowManager the cover falls back to 310dp.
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
            // An empty signature shows the default signature string instead.
            title.setText(bean.getSignature().equals("") ? WordUtil.getString(R.string.signature_default) : bean.getSignature());
            judgeType(bean);

        }

        /**
         * Puts the entry's type value, with the video icon, into the bottom-right label. It also
         * puts the configured coin name, through a format string, into the unit label. With no
         * config loaded it returns and leaves these views as they are.
         */
        private void judgeType(final LiveBean bean) {
            ConfigBean config = AppConfig.getInstance().getConfig();
            if (config == null) {
                return;
            }
            String name_coin = config.getName_coin();
            ImageUtil.drawTextView(tv_right_bottom, R.mipmap.icon_home_video, 3, 55);
            tv_right_bottom.setText(bean.getType_val());
            tv_right_unit.setText(String.format(mContext.getString(R.string.txt_use_money2), name_coin));
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View headView) {
            super(headView);
            // Setup runs only once: when onCreateViewHolder passes the already stored mBanner,
            // this block is skipped and the configured banner is kept.
            if (mBanner == null) {
                mBanner = (Banner) itemView;
                // Width is known only after layout, so the height is set in a posted task as width
                // times 0.29333332. For example, a 1080 px wide banner gets 316 px.
                mBanner.post(new Runnable() {
                    @Override
                    public void run() {
                        mBanner.measure(0, 0);
                        int bannerWidth = mBanner.getWidth();
                        mBanner.getLayoutParams().height = (int) (bannerWidth * 0.29333332f);
                        mBanner.requestLayout();
                    }
                });
                mBanner.setPageTransformer(true, new AccordionTransformer());
                // Each page receives a SliderBean as its path, and its picture is loaded through
                // ImgLoader with the banner placeholder.
                mBanner.setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        SliderBean sliderBean = (SliderBean) path;
                        ImgLoader.display(sliderBean.getSlide_pic(), imageView, R.mipmap.bg_holder_banner);
                    }
                });
                mBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Reads the current mSliderList, so clicks follow lists replaced by
                        // setData; entries with an empty URL are ignored.
                        String url = mSliderList.get(position).getSlide_url();
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        String uid = AppConfig.getInstance().getUid();
                        UMengEvent.INSTANCE.bannerClick(mContext, uid, url);
                        // URLs matching this http, https or ftp pattern open in WebActivity under
                        // the "url" extra. Any other URL is parsed as a Uri and handed to
                        // BrowserDispatchActivity.
                        String regex = "^(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?$";
                        if (!url.matches(regex)) {
                            BrowserDispatchActivity.Companion.start(mContext, Uri.parse(url), false);
                        } else {
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("url", url);
                            mContext.startActivity(intent);
                        }
                    }
                });
                // Starts with the slider list held at this point; setData restarts it with later
                // lists.
                mBanner.setImages(mSliderList);
                mBanner.start();
            }
        }
    }
}
