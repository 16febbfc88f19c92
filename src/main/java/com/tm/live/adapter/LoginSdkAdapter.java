/*
 * Shows a list of login options as icon-and-title rows inflated from item_list_login_sdk, each
 * option built from a key through SharedSdkBean.createLogin. The constructor builds the whole list
 * once and nothing changes it afterwards. Each bound row holder keeps its bean and position, so a
 * tap can hand both to the listener set through setOnItemClickListener.
 */
package com.tm.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.AppContext;
import com.tm.live.R;
import com.tm.live.bean.SharedSdkBean;
import com.tm.live.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LoginSdkAdapter extends RecyclerView.Adapter<LoginSdkAdapter.Vh> {

    private int mCurPosition = -1;
    private LayoutInflater mInflater;
    private List<SharedSdkBean> mList;
    private OnItemClickListener<SharedSdkBean> mOnItemClickListener;

    public LoginSdkAdapter(String[] keys, boolean isPhoneLogin) {
        SharedSdkBean bean;
        mList = new ArrayList<>();
        // Keys for which createLogin returns null are skipped, so the row count can be smaller
        // than keys.length and positions follow the order of the kept options.
        for (String key: keys) {
            bean = SharedSdkBean.createLogin(key);
            if (bean != null) {
                mList.add(bean);
            }
        }

        // The phone option is appended after every key-based option, and it is added without the
        // null check used for keys.
        if (isPhoneLogin) {
            mList.add(SharedSdkBean.createLogin("phone"));
        }

        // The inflater is taken from AppContext.sInstance rather than from a passed-in context, so
        // that instance has to exist before this adapter is built.
        mInflater = LayoutInflater.from(AppContext.sInstance);
    }

    public LoginSdkAdapter(String[] keys) {
        this(keys, false);
    }

    public void setOnItemClickListener(OnItemClickListener<SharedSdkBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_list_login_sdk, parent, false));
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        holder.setData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {

        SharedSdkBean mBean;
        int mPosition;
        ImageView icon;
        TextView title;

        public Vh(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps before a listener is set are ignored; the bean and position passed are
                    // those from the last setData call on this holder.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mBean, mPosition);
                    }
                }
            });
        }

        void setData(SharedSdkBean bean, int position) {
            mBean = bean;
            mPosition = position;
            icon.setImageResource(bean.getDrawable());
            title.setText(String.valueOf(bean.getTitle()));
        }
    }

}
