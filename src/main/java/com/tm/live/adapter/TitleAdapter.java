/*
 * Shows a row of title tabs in a RecyclerView. Each tab is a fifth of the screen width less 50 dp.
 * The tab at the current index is drawn larger, in black, with its line coloured. The index is set
 * in the constructor and changed through setCurrentPos, and a tap on any tab passes its title and
 * position to the registered listener.
 */
package com.tm.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.interfaces.OnItemClickListener;
import com.tm.live.utils.DisplayUtitls;
import com.tm.live.utils.DpUtil;

import java.util.List;

public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.ClassHolder> {

    private Context mContext;
    private List<String> mTitlesList;
    private int itemWidth;
    private OnItemClickListener<String> mOnItemClickListener;
    private int mCurrentPos;

    public TitleAdapter(Context context, List<String> list,int Pos) {
        mContext = context;
        mTitlesList = list;
        mCurrentPos = Pos;
        // Width is computed once here; e.g. if getWidth returns 1080 and dp2px(50) returns 150,
        // each item is (1080 - 150) / 5 = 186 px wide.
        itemWidth = (DisplayUtitls.getWidth(mContext) - DpUtil.dp2px(50)) / 5;
    }

    /**
     * Only stores the index; rows already drawn keep their old style until the adapter is notified
     * of a change.
     */
    public void setCurrentPos(int Pos) {
        mCurrentPos = Pos;
    }

    public void setOnItemClickListener(OnItemClickListener<String> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ClassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassHolder(LayoutInflater.from(mContext).inflate(R.layout.item_title, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassHolder holder, int position) {
        // Overrides the width from the inflated layout on every bind, so recycled rows also get
        // the fixed width.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        holder.itemView.setLayoutParams(layoutParams);
        final String tit = mTitlesList.get(position);
        holder.title.setText(tit);
        // Every other tab gets 14 sp gray text and no line background, while the selected tab gets
        // 18 sp black text and a line in the global colour.
        if (position != mCurrentPos) {
            //未选中
            holder.title.setTextSize(14);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.gray_tab));
            holder.line.setBackground(null);
        }else{
            holder.title.setTextSize(18);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.line.setBackgroundResource(R.color.global);
        }
        // The click reports the position captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(tit, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTitlesList.size();
    }

    class ClassHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private View line;
        public ClassHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            line = itemView.findViewById(R.id.line);
        }
    }
}
