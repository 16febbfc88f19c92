/*
 * Binds a list of top-level comments to RecyclerView rows, each showing nickname, text with time,
 * avatar, a like checkbox and a nested list of replies. The like checkbox reads isSelected, which
 * initDate fills from each comment's is_praise, so initDate has to run before rows are bound. When
 * a comment's child_total is above zero, each bind builds a fresh CommentTwoAdapter for its
 * replies and hands it the reply listener given to the constructor. Taps, long presses and like
 * taps go to the listener set with setOnItemClickListener.
 */
package com.tm.live.ui.comment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.glide.ImgLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    /**
     * Held by reference, not copied, so changes the caller makes show up after a notify call.
     */
    private ArrayList<CommentListBean.CommentBean> mComments;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Passed unchanged into every CommentTwoAdapter built during binding.
     */
    private CommentTwoAdapter.OnCommentTwoItemClickListener mOnCommentTwoItemClickListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Like state keyed by list position, not by comment id. It must be rebuilt with initDate
     * whenever mComments is replaced, reordered or grown.
     */
    private SparseBooleanArray isSelected = new SparseBooleanArray();

    public CommentAdapter(ArrayList<CommentListBean.CommentBean> comments, Context context, CommentTwoAdapter.OnCommentTwoItemClickListener onCommentTwoItemClickListener) {
        mComments = comments;
        mContext = context;
        mOnCommentTwoItemClickListener = onCommentTwoItemClickListener;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Rebuilds like state from scratch: position i is true only when comment i has is_praise equal
     * to 1, e.g. values [1, 0, 2] give {0: true, 1: false, 2: false}. The size check is always met
     * right after the clear, so the loop runs on every call.
     */
    public void initDate() {
        isSelected.clear();
        if (isSelected.size() == 0) {
            for (int i = 0; i < mComments.size(); i++) {
                isSelected.put(i, mComments.get(i).getIs_praise() == 1);
            }
        }
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(mLayoutInflater.inflate(R.layout.item_comment_one, parent, false));
    }

    public SparseBooleanArray getIsSelected() {
        return isSelected;
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder commentViewHolder, final int position) {
        // child_total is a string parsed on each bind; a non-numeric value throws
        // NumberFormatException, and a missing child_comment object throws NullPointerException.
        if (Integer.parseInt(mComments.get(commentViewHolder.getAdapterPosition()).getChild_comment().getChild_total()) > 0) {
            commentViewHolder.mRecyclerCommentTwo.setVisibility(View.VISIBLE);
            commentViewHolder.mRecyclerCommentTwo.setHasFixedSize(true);
            commentViewHolder.mRecyclerCommentTwo.setLayoutManager(new LinearLayoutManager(mContext));
            // A new reply adapter is created on every bind, so the replies it loaded by paging and
            // its page counter are lost whenever this row is rebound.
            commentViewHolder.mRecyclerCommentTwo.setAdapter(new CommentTwoAdapter(mContext, mComments.get(position).getChild_comment().getChild_comment(), mComments.get(position).getChild_comment().getChild_total(), mComments.get(position).getId(), mOnCommentTwoItemClickListener));
        } else {
            commentViewHolder.mRecyclerCommentTwo.setVisibility(View.GONE);
        }
        commentViewHolder.mTvNickName.setText(mComments.get(position).getUser_nicename());
        commentViewHolder.mTvCommentContent.setText(mComments.get(position).getContent() + "  " + mComments.get(position).getC_time());
        ImgLoader.displayUser(mComments.get(position).getAvatar_thumb(), commentViewHolder.mIvUserIcon);
        // The checkbox text is the comment's praise count string.
        commentViewHolder.mCheckboxZan.setText(mComments.get(position).getPraise());
        // SparseBooleanArray returns false for a missing key, so positions not covered by the last
        // initDate show unchecked.
        commentViewHolder.mCheckboxZan.setChecked(isSelected.get(commentViewHolder.getAdapterPosition()));
        // Listeners are attached only if one was set before this bind; rows already bound get none
        // until they are rebound.
        if (mOnItemClickListener != null) {
            commentViewHolder.mCheckboxZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it stays correct after items shift;
                    // the flag argument is always true, so the receiver has to read the checked
                    // state from the view itself.
                    mOnItemClickListener.onItemZanClick(v, commentViewHolder.getAdapterPosition(), true);
                }
            });
            commentViewHolder.mTvCommentContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(v, commentViewHolder.getAdapterPosition());
                    // Returning true consumes the long press, so the plain click listener below
                    // does not also fire.
                    return true;
                }
            });
            commentViewHolder.mTvCommentContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, commentViewHolder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        RecyclerView mRecyclerCommentTwo;
        TextView mTvNickName;
        TextView mTvCommentContent;
        CircleImageView mIvUserIcon;
        CheckBox mCheckboxZan;

        public CommentViewHolder(View itemView) {
            super(itemView);
            mRecyclerCommentTwo = itemView.findViewById(R.id.recycler_comment_two);
            mTvNickName = itemView.findViewById(R.id.tv_nick_name);
            mTvCommentContent = itemView.findViewById(R.id.tv_comment_content);
            mIvUserIcon = itemView.findViewById(R.id.iv_user_icon);
            mCheckboxZan = itemView.findViewById(R.id.checkbox_zan);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onItemZanClick(View view, int position, boolean isZan);
    }
}
