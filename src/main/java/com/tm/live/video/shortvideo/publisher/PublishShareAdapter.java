/*
 * Single-choice share-target picker: each type string becomes a bean, and each row is an ImageView
 * showing that bean's checked or unchecked drawable. Clicking a row toggles it or moves the one
 * selection to it, updates the beans' checked flags and refreshes only the affected rows.
 * getType() returns the selected type, or null when nothing is chosen.
 */
package com.tm.live.video.shortvideo.publisher;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tm.live.AppContext;
import com.tm.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Module:   PublishShareAdapter
 *
 * 发布分享适配器
 */
public class PublishShareAdapter extends RecyclerView.Adapter<PublishShareAdapter.Vh> {

    private LayoutInflater mInflater;
    /**
     * Index of the selected row, or -1 when none is selected; kept in step with mType and the
     * beans' checked flags.
     */
    private int mCurPosition = -1;
    private List<PublishShareBean> mList = new ArrayList<>();
    private String mType;

    /**
     * One bean per type, in the array's order; the row order follows it.
     */
    public PublishShareAdapter(String[] types) {
        int length = types.length;
        for (int i = 0; i < length; i++) {
            mList.add(PublishShareBean.create(types[i]));
        }
        mInflater = LayoutInflater.from(AppContext.sInstance);
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_list_publish_share, parent, false));
    }

    @Override
    public void onBindViewHolder(Vh vh, int position) {
        vh.setData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public String getType() {
        return mType;
    }

    /**
     * Holds the bean and position from the latest setData call, so the click listener acts on
     * whatever row it is currently bound to.
     */
    class Vh extends RecyclerView.ViewHolder {
        ImageView img;
        PublishShareBean mBean;
        int mPosition;

        public Vh(final View itemView) {
            super(itemView);
            img = (ImageView) itemView;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: row 2 selected and row 4 clicked unchecks bean 2, refreshes row 2,
                    // checks bean 4, refreshes row 4 and sets mCurPosition to 4; clicking row 4
                    // again clears everything.
                    if (mCurPosition == mPosition) {
                        //当前position已经选中，现在点击需要取消选中
                        mCurPosition = -1;
                        mType = null;
                        mBean.setChecked(false);
                        notifyItemChanged(mPosition);
                    } else {
                        // The previous bean is unchecked first so at most one bean is ever
                        // checked.
                        if (mCurPosition != -1) {
                            PublishShareBean bean = mList.get(mCurPosition);
                            bean.setChecked(false);
                            notifyItemChanged(mCurPosition);
                        }
                        mBean.setChecked(true);
                        notifyItemChanged(mPosition);
                        mType = mBean.getType();
                        mCurPosition = mPosition;
                    }
                }
            });
        }

        void setData(PublishShareBean bean, int position) {
            mBean = bean;
            mPosition = position;
            // The image is chosen from the bean's flag on every bind, so notifyItemChanged is
            // enough to redraw a row after a click.
            if (bean.isChecked()) {
                img.setImageResource(bean.getCheckedImg());
            } else {
                img.setImageResource(bean.getUnCheckedImg());
            }
        }
    }
}
