/*
 * Shows the people the user follows as a list of rows with avatar, name, level badges, sex icon,
 * signature and a follow button. Each row is filled by Vh.setData: a bind without a payload fills
 * the whole row, while a bind carrying the FLAG payload refreshes only the follow button and the
 * views that depend on the auth flag. Tapping the follow button calls HttpUtil.setAttention and
 * writes the returned state onto the bean. It then posts a sticky EventBus string and requests a
 * FLAG-payload rebind of that row, so the row redraws its follow state without reloading the
 * avatar.
 */
package com.tm.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.activity.UserInfoActivityNew2;
import com.tm.live.bean.AttentionBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpUtil;
import com.tm.live.interfaces.CommonCallback;
import com.tm.live.utils.LoginUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 关注的人列表
 */

public class AttentionAdapter extends RecyclerView.Adapter<AttentionAdapter.Vh> {

    private Context mContext;
    private List<AttentionBean> mList;
    private LayoutInflater mInflater;

    public AttentionAdapter(Context context, List<AttentionBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list by reference, so a later clear() also empties the list the caller
     * passed in.
     */
    public void setList(List<AttentionBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_list_attention2, parent, false));
    }

    /**
     * Left empty because every bind goes through the payload overload below, which RecyclerView
     * calls in place of this one.
     */
    @Override
    public void onBindViewHolder(Vh holder, int position) {

    }

    @Override
    public void onBindViewHolder(Vh holder, int position, List<Object> payloads) {
        String payload = null;

        // An empty payload list means a full bind and leaves payload null. Only the first payload
        // is read, and it must be a String or the cast throws.
        if (payloads.size() > 0) {
            payload = (String) payloads.get(0);
        }

        holder.setData(mList.get(position), position, payload);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {

        ImageView headImg;
        ImageView auth;
        TextView name;
        ImageView sex;
        TextView anchorLevel;
        TextView level;
        TextView signature;
        CheckBox attention;
        AttentionBean mBean;
        int mPosition;
        private boolean fromUser = false;

        public Vh(View itemView) {
            super(itemView);
            headImg = (ImageView) itemView.findViewById(R.id.headImg);
            auth = (ImageView) itemView.findViewById(R.id.iv_auth);
            name = (TextView) itemView.findViewById(R.id.name);
            sex = (ImageView) itemView.findViewById(R.id.sex);
            anchorLevel = itemView.findViewById(R.id.tv_detail_anchor);
            level =  itemView.findViewById(R.id.tv_detail_leave);
            signature = (TextView) itemView.findViewById(R.id.signature);
            attention = (CheckBox) itemView.findViewById(R.id.attention);
            //点击条目 认证用户进入个人主页
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the stored uid is "-1" the tap opens login. Otherwise only rows whose
                    // isauth is 1 open the profile page, and other rows ignore the tap.
                    if (AppConfig.getInstance().getUid().equals("-1")) {
                        LoginUtil.forwardLogin(mContext);
                    } else if (mBean.getIsauth() == 1){
                        UserInfoActivityNew2.Companion.start(mContext, mBean.getId());
                    }
                }
            });
        }

        /**
         * With a null payload every field is redrawn. With any payload the first block is skipped,
         * but the click listener, checked state and auth-dependent visibility below are still
         * applied.
         */
        void setData(AttentionBean bean, int position, String payload) {
            mBean = bean;
            mPosition = position;
            if (payload == null) {
                ImgLoader.displayCircle(bean.getAvatar(), headImg);
                name.setText(bean.getUser_nicename());
                int sexRes;
                // The auth block at the end of this method sets anchorLevel visibility again, so
                // that block decides it for both full and payload binds.
                if (bean.getIsauth() == 1) {
                    anchorLevel.setVisibility(View.VISIBLE);
                } else {
                    anchorLevel.setVisibility(View.GONE);
                }
                anchorLevel.setText(String.valueOf(bean.getLevel_anchor()));
                level.setText(String.valueOf(bean.getLevel()));
                // Sex 1 shows the male icon and 2 the female icon; any other value hides the icon.
                switch (bean.getSex()) {
                    case 1:
                        sexRes = R.mipmap.icon_sex_man;
                        sex.setVisibility(View.VISIBLE);
                        sex.setImageResource(sexRes);
                        break;
                    case 2:
                        sexRes = R.mipmap.icon_sex_feman;
                        sex.setVisibility(View.VISIBLE);
                        sex.setImageResource(sexRes);
                        break;
                    default:
                        sex.setVisibility(View.GONE);
                }

                signature.setText(bean.getSignature());
            }
            // The listener is set again on every bind, but it reads mBean and mPosition only when
            // tapped, so it always acts on the row's latest data.
            attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppConfig.getInstance().getUid().equals("-1")) {
                        LoginUtil.forwardLogin(mContext);
                        return;
                    }
                    // Copied into finals so the network callback updates the bean and row that
                    // were tapped, even if this holder is rebound to another position before the
                    // response arrives.
                    final AttentionBean clickedBean = mBean;
                    final int clickedPosition = mPosition;
                    HttpUtil.setAttention(clickedBean.getId(), new CommonCallback<Integer>() {
                        @Override
                        public void callback(Integer result) {
                            clickedBean.setIsattention(result);
                            // The server's result becomes the new isattention value, e.g. 1
                            // renders "已关注" on the rebind. The event is sticky, so subscribers
                            // that register later still receive it.
                            EventBus.getDefault().postSticky("更新用户关注或者粉丝");
                            //由于关注状态变化了 通知局部更新界面显示
                            notifyItemChanged(clickedPosition, FLAG);
                        }
                    });
                }
            });
            fromUser = false;

            // The checked state is inverted from the follow state: followed (1) is unchecked with
            // "已关注", and anything else is checked with "+ 关注".
            if (bean.getIsattention() == 1) {
                attention.setChecked(false);
                attention.setText("已关注");
            } else {
                attention.setChecked(true);
                attention.setText("+ 关注");
            }
            fromUser = true;
            // Auth users show anchor level, auth badge and follow button. Others show only the
            // user level and have no follow button, so only auth users can be followed or
            // unfollowed from this list.
            if (bean.getIsauth() == 1) {
                level.setVisibility(View.GONE);
                anchorLevel.setVisibility(View.VISIBLE);
                auth.setVisibility(View.VISIBLE);
                auth.setImageResource(R.mipmap.icon_alauth);
                attention.setVisibility(View.VISIBLE);
            } else {
                auth.setVisibility(View.GONE);
                level.setVisibility(View.VISIBLE);
                anchorLevel.setVisibility(View.GONE);
                attention.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Payload sent with notifyItemChanged after a follow change; any non-null payload leads to the
     * partial bind in setData.
     */
    public static final String FLAG = "flag";
}
