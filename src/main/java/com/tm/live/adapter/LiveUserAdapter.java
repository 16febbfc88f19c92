/*
 * Keeps an in-memory list of UserBean entries and shows each one as a circular avatar in a
 * RecyclerView. Callers change the list through insertItem, insertList, removeItem and
 * refreshList. Each of these first changes mList and then sends the matching notify call, so the
 * RecyclerView and the list stay in step. hasUser and removeItem find entries by comparing getId()
 * with a uid string. A tap on a row goes to the listener set with setOnItemClickListener, along
 * with the bean and position stored at that row's last bind.
 */
package com.tm.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tm.live.R;
import com.tm.live.bean.UserBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间顶部横向的观众头像列表
 */
public class LiveUserAdapter extends RecyclerView.Adapter<LiveUserAdapter.Vh> {

    private Context mContext;
    /**
     * Owned by the adapter. It is created here and never reassigned, and outside lists are only
     * copied into it with addAll, so no caller's list is kept by reference.
     */
    private List<UserBean> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener<UserBean> mOnItemClickListener;

    public LiveUserAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener<UserBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * True when some entry's id equals uid, found with the same linear scan that removeItem uses.
     */
    public boolean hasUser(String uid) {
        return indexOf(uid) >= 0;
    }

    /**
     * Linear scan that returns the first index whose getId() equals uid, or -1 when none does.
     * With duplicate ids only the first is found. Example: ids [a, b, c] and uid b give 1.
     */
    private int indexOf(String uid) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId().equals(uid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 新进来的观众排在最前面
     */
    public void insertItem(UserBean bean) {
        // Putting the bean at index 0 and calling notifyItemInserted(0) animates just the one new
        // row. There is no duplicate check here, so the same uid can appear twice.
        mList.add(0, bean);
        notifyItemInserted(0);
    }

    public void insertList(List<UserBean> list) {
        // Taken before addAll so the reported range starts at the first appended row. Example:
        // with 3 rows and 2 new ones, rows 3 and 4 are reported as inserted.
        int positionStart = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
    }

    /**
     * Only the first matching entry is removed. An unknown uid changes nothing and sends no
     * notification.
     */
    public void removeItem(String uid) {
        int index = indexOf(uid);
        if (index >= 0) {
            mList.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * 用服务端的观众列表整体替换
     */
    public void refreshList(List<UserBean> list) {
        // A null list leaves the adapter empty. notifyDataSetChanged is used because the old and
        // new contents are not compared.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_live_user, parent, false));
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        // Passes the position so the holder can report it on click.
        holder.setData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {

        ImageView mAvatar;
        UserBean mBean;
        int mPosition;

        public Vh(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.iv_live_user_avatar);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the row was created
                    // still receives taps.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mBean, mPosition);
                    }
                }
            });
        }

        /**
         * Runs on every bind, so a recycled holder reports the bean it currently shows.
         */
        void setData(UserBean bean, int position) {
            mBean = bean;
            mPosition = position;
            ImgLoader.displayCircle(bean.getAvatar(), mAvatar);
        }
    }
}
