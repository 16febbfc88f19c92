/*
 * Shows comment tags as selectable chips and collects the names of the chosen ones into a
 * JSONArray, which getJSONArrayStr returns as text while getType reports which comment type is
 * being chosen. Selection state lives in the beans (setSelect) and in two shared counters, mType
 * and mCount, that every row's click handler updates. The JSONArray is created on the first bind,
 * so getJSONArrayStr and clicks rely on at least one row having been bound. Type-0 chips get a
 * background derived from the bean id, and other types get one picked at random on each bind.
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
import com.tm.live.bean.OtooComment;
import com.tm.live.utils.IconUitl;
import com.tm.live.utils.RandomUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OtooCommentAdapter extends RecyclerView.Adapter<OtooCommentAdapter.ClassHolder> {
    private List<OtooComment> mBeanList;
    private Context mContext;
    private int mCount;
    /**
     * -1 means no type has been chosen yet; mCount is the number of currently selected names.
     */
    private int mType = -1;
    private JSONArray mJSONArray;

    public OtooCommentAdapter(Context context, List<OtooComment> beanList) {
        mContext = context;
        mBeanList = beanList;
    }

    public String getJSONArrayStr() {
        return mJSONArray.toString();
    }

    public int getType() {
        return mType;
    }

    private void removeName(String name) {
        // Removes only the first entry equal to name, comparing with equals, and then stops.
        for (int i = 0; i < mJSONArray.length(); i++) {
            Object o = mJSONArray.opt(i);
            if (o == null ? name == null : o.equals(name)) {
                mJSONArray.remove(i);
                return;
            }
        }
    }

    @Override
    public ClassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassHolder(LayoutInflater.from(mContext).inflate(R.layout.item_1v1comment, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassHolder holder, int position) {
        holder.setData(mBeanList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    class ClassHolder extends RecyclerView.ViewHolder {
        private TextView tv_comment;
        private OtooComment mBean;
        private int mPosition;
        private ImageView iv_slect;

        public ClassHolder(View itemView) {
            super(itemView);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            iv_slect = (ImageView) itemView.findViewById(R.id.iv_slect);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first selection fixes the comment type; up to three comments of that type can be selected
                    if (mType == -1) {
                        mType = mBean.getType();
                    } else if (mCount == 0) {
                        mType = mBean.getType();
                    }

                    // While some chips are selected, taps on chips of a different type do nothing.
                    if (mType == mBean.getType()) {
                        if (mCount < 3) {
                            mBean.setSelect(!mBean.isSelect());
                            if (mBean.isSelect()) {
                                mCount += 1;
                                try {
                                    // The name is written at index mCount - 1; for example, with
                                    // two chips already selected, a third selection writes index
                                    // 2.
                                    mJSONArray.put(mCount - 1, mBean.getName());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                removeName(mBean.getName());
                                mCount -= 1;
                            }

                        } else if (mCount == 3 && mBean.isSelect()) {
                            mBean.setSelect(!mBean.isSelect());
                            removeName(mBean.getName());
                            mCount -= 1;
                        }
                        // Rebinding this holder redraws its check mark from the new select state.
                        setData(mBean, mPosition);
                    }
                }
            });

        }

        void setData(OtooComment bean, int position) {
            mBean = bean;
            mPosition = position;
            tv_comment.setText(mBean.getName());

            int id = mBean.getId();
            if (bean.getType() == 0) {
                // Ids over 10 are reduced modulo 10 before the good-comment background is picked;
                // for example, id 13 uses 3, id 10 stays 10 and id 20 becomes 0.
                if (id > 10) {
                    id = mBean.getId() % 10;
                }
                tv_comment.setBackgroundResource(IconUitl.getGoodCommentBg(id));
            } else {
                // The background is picked through RandomUtil.getRandom(1, 5) each time the row
                // binds, so it can change whenever the row is rebound.
                tv_comment.setBackgroundResource(IconUitl.getBadCommentBg(RandomUtil.getRandom(1, 5)));
            }

            if (mBean.isSelect()) {
                iv_slect.setVisibility(View.VISIBLE);
            } else {
                iv_slect.setVisibility(View.GONE);
            }

            if (mJSONArray == null) {
                mJSONArray = new JSONArray();
            }
        }
    }
}
