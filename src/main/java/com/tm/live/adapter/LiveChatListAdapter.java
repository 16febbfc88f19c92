/*
 * Shows the chat lines of a live room. The adapter owns its list, which starts empty; insertItem
 * appends a message, reports the single insert and, once attached, scrolls to the newest line.
 * Each row builds one spannable text whose colors depend on the message type, and a tap reports
 * the bean with the position it was bound at.
 */
package com.tm.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.bean.LiveChatBean;
import com.tm.live.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间聊天列表：type 0 聊天、1 系统消息、2 送礼物；新消息加在末尾并滚到最后一条
 */
public class LiveChatListAdapter extends RecyclerView.Adapter<LiveChatListAdapter.Vh> {

    private Context mContext;
    private List<LiveChatBean> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnItemClickListener<LiveChatBean> mOnItemClickListener;
    /**
     * Set in onAttachedToRecyclerView; it is null until then, so inserts made earlier don't
     * scroll.
     */
    private RecyclerView mRecyclerView;

    public LiveChatListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener<LiveChatBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    public void insertItem(LiveChatBean bean) {
        mList.add(bean);
        // After adding, the new item sits at size minus one, so the fifth message is index 4.
        notifyItemInserted(mList.size() - 1);
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mList.size() - 1);
        }
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_live_chat, parent, false));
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

        TextView mContent;
        LiveChatBean mBean;
        int mPosition;

        public Vh(View itemView) {
            super(itemView);
            mContent = itemView.findViewById(R.id.tv_chat_content);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // mPosition is the position from the last bind.
                        mOnItemClickListener.onItemClick(mBean, mPosition);
                    }
                }
            });
        }

        void setData(LiveChatBean bean, int position) {
            mBean = bean;
            mPosition = position;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Type 1 shows the content only, all in yellow.
            if (bean.getType() == 1) {
                // 系统消息整条用醒目颜色，不带昵称
                builder.append(bean.getContent());
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDD00")), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Example: for the name "Tom" the prefix "Tom：" is 4 characters, so 0 to 4 is
                // blue. A type 2 line colors 4 to the end pink, while type 0 content keeps the
                // TextView's own color.
                String name = bean.getUser_nicename() + "：";
                builder.append(name).append(bean.getContent());
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#9EE5FF")), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (bean.getType() == 2) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9EC8")), name.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            mContent.setText(builder);
        }
    }
}
