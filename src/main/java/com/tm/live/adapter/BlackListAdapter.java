/*
 * Shows blocked users with avatar, name, a text line and a remove button. Tapping the button calls
 * HttpUtil.setBlack through cancelLaehei, which drops the row by user id when the server answers
 * with code 0. A row tap elsewhere goes to an optional OnItemClickListener. Paging appends items
 * and scrolls down by 50 dp, using the RecyclerView captured in onAttachedToRecyclerView.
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
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.interfaces.OnItemClickListener;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.ToastUtil;

import java.util.List;

/**
 * 黑名单列表
 */

public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.Vh> {

    private Context mContext;
    private List<UserBean> mList;
    private LayoutInflater mInflater;
    private OnItemClickListener<UserBean> mOnItemClickListener;
    private RecyclerView mRecyclerView;
    private int mMargin;
    private int mLoadMoreHeight;

    public BlackListAdapter(Context context, List<UserBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
        mMargin = DpUtil.dp2px(1);
        mLoadMoreHeight = DpUtil.dp2px(50);
    }

    public void setOnItemClickListener(OnItemClickListener<UserBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Clears the caller's list in place rather than swapping in a new one.
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }


    /**
     * Needs the adapter to be attached because mRecyclerView is only set in
     * onAttachedToRecyclerView. The scroll is a fixed 50 dp, not a jump to the first new row.
     */
    public void insertList(List<UserBean> list) {
        int positionStart = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
        notifyItemRangeChanged(positionStart, list.size());
        mRecyclerView.scrollBy(0, mLoadMoreHeight);
    }


    /**
     * The argument is compared against UserBean.getId(); cancelLaehei passes the blocked user's
     * id. Only the first match is removed, and the rows after it are rebound so their mPosition
     * stays correct.
     */
    public void removeItem(String videoId) {
        for (int i = 0, size = mList.size(); i < size; i++) {
            UserBean bean = mList.get(i);
            if (videoId.equals(bean.getId())) {
                mList.remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(i, mList.size());
                break;
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    /**
     * Keeps the given list by reference, so clear() and removeItem change that same list.
     */
    public void setData(List<UserBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_blacklist, parent, false));
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        holder.showData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {

        ImageView iv_head;
        TextView tv_name;
        TextView tv_date;
        TextView tv_remove;
        UserBean mBean;
        int mPosition;

        public Vh(View itemView) {
            super(itemView);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            // This id comes from the com.ying.miniVideo R class rather than com.tm.live.R like the
            // other lookups, so that class must contain a matching tv_name id.
            tv_name = (TextView) itemView.findViewById(com.ying.miniVideo.R.id.tv_name);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_remove = (TextView) itemView.findViewById(R.id.tv_remove);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mBean, mPosition);
                    }
                }
            });
            // Uses the holder's last-bound bean id, and the listener is set once per holder, so it
            // follows rebinds without being replaced.
            tv_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelLaehei(mBean.getId(), mPosition);
                }
            });
        }

        void showData(UserBean bean, int position) {
            mBean = bean;
            mPosition = position;
            ImgLoader.displayCircle(bean.getAvatar_thumb(), iv_head);
            tv_name.setText(bean.getUser_nicename());
            // tv_date is filled with the user's signature.
            tv_date.setText(bean.getSignature());
        }
    }

    /**
     * 取消拉黑
     */
    private void cancelLaehei(final String blacked, final int pos) {
        // pos is the index captured when the row was bound. On code 0 the row is found again by
        // user id and removed, and the rows after it are rebound so their mPosition shifts too.
        // Any other code shows the server message and leaves the list as it is.
        HttpUtil.setBlack(blacked, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Code 0 goes through removeItem, which finds the row by user id rather than by
                // the captured index.
                if (code == 0) {
                    removeItem(blacked);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
