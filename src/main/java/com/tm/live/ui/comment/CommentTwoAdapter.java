/*
 * Shows the replies under one top-level comment and loads further pages of them on demand. The
 * constructor copies the first replies, parses the string total, and turns on the more link when
 * there are more than two replies; the link appears only on the last row while the loaded count
 * differs from that total. Tapping it asks HttpUtil.showChildComment for page pageNo of the
 * parent's replies, parses the returned strings with fastjson, appends them and advances pageNo.
 * Row taps and long presses go to OnCommentTwoItemClickListener with the parent id and this
 * adapter's reply list.
 */
package com.tm.live.ui.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tm.live.R;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentTwoAdapter extends RecyclerView.Adapter<CommentTwoAdapter.CommentTwoViewHolder> {
    /**
     * The constructor copies the given replies into this list, so appending pages never changes
     * the caller's list; the reply objects themselves are shared.
     */
    private ArrayList<CommentListBean.CommentBean.ChildCommentBeanX.ChildCommentBean> mReplies = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * True once the total exceeds two or the link has been tapped.
     */
    private boolean isOther = false;
    private int totalCount = 0;
    private String parient_id;
    private OnCommentTwoItemClickListener mOnCommentTwoItemClickListener;
    /**
     * Next page to request; starts at 1 and advances only after a page is appended, so a response
     * dropped by the page check leaves it unchanged.
     */
    private int pageNo = 1;

    public void setOnCommentTwoItemClickListener(OnCommentTwoItemClickListener onCommentTwoItemClickListener) {
        mOnCommentTwoItemClickListener = onCommentTwoItemClickListener;
    }

    public CommentTwoAdapter(Context context, List<CommentListBean.CommentBean.ChildCommentBeanX.ChildCommentBean> replies, String total, String id, OnCommentTwoItemClickListener onCommentTwoItemClickListener) {
        mContext = context;
        mReplies.clear();
        mReplies.addAll(replies);
        // Integer.parseInt throws NumberFormatException for a non-numeric total; e.g. total "5"
        // with two replies gives isOther true and totalCount 5.
        isOther = Integer.parseInt(total) > 2;
        totalCount = Integer.parseInt(total);
        parient_id = id;
        mOnCommentTwoItemClickListener = onCommentTwoItemClickListener;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public boolean isOther() {
        return isOther;
    }

    /**
     * Takes effect only on rows bound afterwards, since link visibility is set in
     * onBindViewHolder.
     */
    public void setOther(boolean other) {
        isOther = other;
    }

    @Override
    public CommentTwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentTwoViewHolder(mLayoutInflater.inflate(R.layout.item_comment_two, parent, false));
    }

    @Override
    public void onBindViewHolder(final CommentTwoViewHolder commentTwoViewHolder, int position) {
        // Rebinding replaces this listener, and each tap sends a request with the pageNo current
        // at that moment. If two quick taps request the same page, only the first reply is appended.
        commentTwoViewHolder.mTvOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isOther = true;

                // Loads the next page of child comments and appends it
                final int page = pageNo;
                HttpUtil.showChildComment(parient_id, page, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (page != pageNo) {
                            return;
                        }
                        Log.e("CommentTwoAdapter", Arrays.toString(info));
                        // Arrays.toString joins the strings as "[a, b]", so each element must
                        // itself be JSON object text for parseArray to yield a list of replies.
                        ArrayList<CommentListBean.CommentBean.ChildCommentBeanX.ChildCommentBean> replies = (ArrayList<CommentListBean.CommentBean.ChildCommentBeanX.ChildCommentBean>) JSON.parseArray(Arrays.toString(info), CommentListBean.CommentBean.ChildCommentBeanX.ChildCommentBean.class);
                        mReplies.addAll(replies);
                        // A full refresh rebinds every row, which moves the link from the old last
                        // row to the new one.
                        notifyDataSetChanged();
                        pageNo++;
                    }
                });
            }
        });

        // Example: totalCount 5 with 2 loaded puts the link on row 1; after a page of 3 arrives, 5
        // rows equal the total and the link is hidden. Every other row hides it explicitly, since
        // a recycled holder may still show it.
        if (commentTwoViewHolder.getAdapterPosition() == getItemCount() - 1 && isOther) {
            if (getItemCount() == totalCount) {
                commentTwoViewHolder.mTvOther.setVisibility(View.GONE);
            } else {
                commentTwoViewHolder.mTvOther.setVisibility(View.VISIBLE);
            }
        } else {
            commentTwoViewHolder.mTvOther.setVisibility(View.GONE);
        }

        commentTwoViewHolder.mTvNickName.setText(mReplies.get(position).getUser_nicename());
        commentTwoViewHolder.mTvCommentContent.setText(mReplies.get(position).getContent() + "  " + mReplies.get(position).getC_time());
        ImgLoader.displayUser(mReplies.get(position).getAvatar_thumb(), commentTwoViewHolder.mIvUserIcon);
        if (mOnCommentTwoItemClickListener != null) {
            commentTwoViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener gets this adapter's own list object, so changes it makes to
                    // that list alter what this adapter shows after a notify.
                    mOnCommentTwoItemClickListener.onItemLongClick(v, commentTwoViewHolder.getAdapterPosition(), parient_id, mReplies);
                    return true;
                }
            });
            commentTwoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnCommentTwoItemClickListener.onItemClick(v, commentTwoViewHolder.getAdapterPosition(), parient_id, mReplies);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Both branches return the loaded count, so isOther decides only the link, never the row
        // count.
        if (isOther)
            return mReplies.size();
        else
            return mReplies.size();
    }

    public class CommentTwoViewHolder extends RecyclerView.ViewHolder {
        TextView mTvOther;
        TextView mTvNickName;
        TextView mTvCommentContent;
        CircleImageView mIvUserIcon;

        public CommentTwoViewHolder(View itemView) {
            super(itemView);
            mTvOther = itemView.findViewById(R.id.tv_other);
            mTvNickName = itemView.findViewById(R.id.tv_user_name);
            mTvCommentContent = itemView.findViewById(R.id.tv_content);
            mIvUserIcon = itemView.findViewById(R.id.iv_user_icon);
        }
    }

    /**
     * The id argument is the parent comment id given to the constructor, not the tapped reply's
     * id.
     */
    public interface OnCommentTwoItemClickListener {
        void onItemClick(View view, int position, String id, ArrayList<CommentListBean.CommentBean.ChildCommentBeanX.ChildCommentBean> replies);

        void onItemLongClick(View view, int position, String id, ArrayList<CommentListBean.CommentBean.ChildCommentBeanX.ChildCommentBean> replies);
    }
}
