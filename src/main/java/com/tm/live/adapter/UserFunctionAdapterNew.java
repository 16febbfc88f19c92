/*
 * Builds a user profile page as a RecyclerView. Position 0 is a header with avatar, nickname, ID,
 * levels, follow, fan and coin counts and an authentication label, and each later position shows
 * one function entry's icon and name. One holder class serves both kinds, and a flag set at
 * creation picks which branch onBindViewHolder runs. Header taps open profile editing, the
 * attention list (type "0"), the fans list (type "1") or charging. Function taps go to the
 * adapter's own OnItemClickListener with the data index. setUserBean redraws with a new user, and
 * setData also replaces the list contents.
 */
package com.tm.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.AppConfig;
import com.tm.live.AppContext;
import com.tm.live.R;
import com.tm.live.activity.AttentionActivity;
import com.tm.live.activity.EditProfileActivity;
import com.tm.live.bean.ConfigBean;
import com.tm.live.bean.UserBean;
import com.tm.live.bean.UserFunctionBean;
import com.tm.live.glide.CircleImageTransformation;
import com.tm.live.glide.ImgLoader;
import com.tm.live.ui.activity.ChargeActivity;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.IconUitl;
import com.tm.live.utils.ToastUtil;
import com.tm.live.utils.WordUtil;

import java.util.List;

public class UserFunctionAdapterNew extends RecyclerView.Adapter<UserFunctionAdapterNew.FunctionHolder> {


    private List<UserFunctionBean> data;
    private Context context;
    private UserBean userBean;

    private OnItemClickListener listener;

    private static final int TYPE_HEADER = 0;         // 头部
    private static final int TYPE_CONTENT = 1;        // 内容

    public UserFunctionAdapterNew(Context context, UserBean userBean, List<UserFunctionBean> data) {
        this.context = context;
        // The list is kept by reference; setData later clears and refills this same object, so it
        // has to be mutable.
        this.data = data;
        this.userBean = userBean;
    }

    /**
     * Replaces the user and redraws every row; the function list stays as it is.
     */
    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
        notifyDataSetChanged();
    }


    /**
     * Copies the entries into the held list rather than keeping the argument object, then swaps
     * the user and redraws.
     */
    public void setData(UserBean userBean, List<UserFunctionBean> data) {
        this.data.clear();
        this.data.addAll(data);
        this.userBean = userBean;
        notifyDataSetChanged();
    }

    @Override
    public FunctionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FunctionHolder holder = null;
        // RecyclerView passes the view type here; running it through getItemViewType maps 0 to
        // TYPE_HEADER and any other value to TYPE_CONTENT, matching the types the adapter reports.
        int type = getItemViewType(viewType);
        if (type == TYPE_HEADER) {
            // Inflated without a parent, so layout parameters declared on the layout's root are
            // not applied.
            View view = View.inflate(context, R.layout.header_user_function_new, null);
            holder = new FunctionHolder(view, true);
        } else {
            View view = View.inflate(context, R.layout.layout_user_function, null);
            holder = new FunctionHolder(view, false);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(FunctionHolder holder, int position) {

        if (holder.isHeader) {
            //加载头部数据
            holder.displayCircle(R.id.iv_user_info_head, userBean.getAvatar());
            holder.setText(R.id.tv_user_info_name, userBean.getUser_nicename());
            TextView tv_attention = (TextView) holder.findView(R.id.tv_user_info_anchor_level);
            // Anchor level shows only for authenticated users; the block below gives the user
            // level the opposite visibility, so exactly one of the two levels is visible.
            if (userBean.getIsauth()) {
                tv_attention.setVisibility(View.VISIBLE);
                tv_attention.setText(String.valueOf(userBean.getLevel_anchor()));
            } else {
                tv_attention.setVisibility(View.GONE);
            }

            TextView tv_level = (TextView) holder.findView(R.id.tv_user_info_user_level);
            tv_level.setText(String.valueOf(userBean.getLevel()));

            if (userBean.getIsauth()) {
                tv_level.setVisibility(View.GONE);
                tv_attention.setVisibility(View.VISIBLE);
            } else {
                tv_level.setVisibility(View.VISIBLE);
                tv_attention.setVisibility(View.GONE);
            }


            holder.setText(R.id.tv_user_info_id, String.format(WordUtil.getString(R.string.tip_id), userBean.getId()));
            holder.setText(R.id.tv_user_level, String.valueOf(userBean.getLevel()));
            holder.setText(R.id.tv_user_follows, String.valueOf(userBean.getFollows()));
            holder.setText(R.id.tv_user_fans, String.valueOf(userBean.getFans()));
            holder.setText(R.id.tv_user_coin, String.valueOf(userBean.getCoin()));
            TextView tv = (TextView) holder.findView(R.id.tv_info_auth);
            // Measuring with unspecified size (0, 0) gives the label its natural height before
            // layout, and half of it is used as all four corner radii; a measured height of 40 px
            // gives radius 20.
            tv.measure(0, 0);
            float radius = tv.getMeasuredHeight() * 1.0f / 2;
            // Authenticated users get the label hidden, though it is still styled with its colour
            // and text; others see it shown in gray.
            if (userBean.getIsauth()) {
                //认证主播
                tv.setVisibility(View.GONE);

                int color = Color.parseColor("#FF609A");
                tv.setBackgroundDrawable(IconUitl.createRectangleDrawable(color, 0, radius, radius, radius, radius));
                tv.setTextColor(color);
                holder.setText(R.id.tv_info_auth, "已认证");
            } else {
                //未认证主播
                tv.setVisibility(View.VISIBLE);

                int color = Color.parseColor("#979797");

                tv.setBackgroundDrawable(IconUitl.createRectangleDrawable(color, 0, radius, radius, radius, radius));
                tv.setTextColor(color);
                holder.setText(R.id.tv_info_auth, "未认证");
            }
            // Coin name comes from the app config; when no config is loaded the view keeps
            // whatever text it already had.
            ConfigBean config = AppConfig.getInstance().getConfig();
            if (config != null) {
                holder.setText(R.id.tv_user_coin_name, config.getName_coin());
            }

            holder.findView(R.id.ll_user_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows an error toast instead of opening profile editing when no user is set.
                    if (userBean == null) {
                        ToastUtil.show(WordUtil.getString(R.string.txt_error));
                        return;
                    }
                    EditProfileActivity.start(context, userBean);
                }
            });

            holder.findView(R.id.ll_user_attention).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Extras: touid is the user's ID, type is "0" here versus "1" in the fans
                    // handler, plus the user's sex.
                    Intent intent = new Intent(context, AttentionActivity.class);
                    intent.putExtra("touid", userBean.getId());
                    intent.putExtra("type", "0");
                    intent.putExtra("sex", userBean.getSex());
                    context.startActivity(intent);
                }
            });

            holder.findView(R.id.ll_user_fans).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AttentionActivity.class);
                    intent.putExtra("touid", userBean.getId());
                    intent.putExtra("type", "1");
                    intent.putExtra("sex", userBean.getSex());
                    context.startActivity(intent);
                }
            });


            holder.findView(R.id.ll_user_coin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChargeActivity.Companion.start(context);
                }
            });

        } else {
            //功能内容
            final int index = position - 1;
            // Index is position minus one for the header row; a null entry returns early, leaving
            // this holder's views and click handler as they were from any earlier bind.
            UserFunctionBean bean = data.get(index);
            if (bean == null) return;

            // A click handler is attached only if a listener is set when the row binds, so
            // setListener has to come before rows are bound; the handler re-reads data.get(index)
            // at click time.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v, index, data.get(index));
                    }
                });
            }
            holder.displayImage(R.id.iv_func_icon, bean.getThumb());
            holder.setText(R.id.tv_func_name, bean.getName());
        }

    }


    /**
     * One holder type serves both rows; isHeader is fixed at creation and decides the bind branch,
     * and the helpers look views up in itemView on each call without caching.
     */
    class FunctionHolder extends RecyclerView.ViewHolder {

        private boolean isHeader;

        public FunctionHolder(View itemView, boolean isHeader) {
            super(itemView);
            this.isHeader = isHeader;
        }

        /**
         * Unchecked cast: the type the caller assigns to decides the cast, and a mismatched view
         * type fails with ClassCastException at that assignment.
         */
        public <T extends View> T findView(int resId) {
            return (T) itemView.findViewById(resId);
        }

        public void setText(int resId, String text) {
            TextView tv = findView(resId);
            tv.setText(text);
        }

        public void displayImage(int resId, String url) {
            ImgLoader.display(url, (ImageView) findView(resId));
        }

        public void displayImage(int resId, int drawableResId) {
            ImgLoader.display(drawableResId, (ImageView) findView(resId));
        }

        public void displayCircle(int resId, String url) {
            ImgLoader.displayCircle(url, (ImageView) findView(resId), new CircleImageTransformation(AppContext.sInstance, 0xF2F2F2, DpUtil.dp2px(1)));
        }

    }

    @Override
    public int getItemCount() {
        return data.size() + 1;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_CONTENT;
    }

    /**
     * Callback for function taps; position is the data index (adapter position minus one) and bean
     * is the entry at that index when clicked.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position, UserFunctionBean bean);

    }
}
