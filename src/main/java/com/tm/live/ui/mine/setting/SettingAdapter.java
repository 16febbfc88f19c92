/*
 * Binds the seven settings rows. Each left label comes from a string resource array, each icon
 * from the parallel mImages array, and each right text from the list the caller passes in. That
 * list is held by reference, so the caller can change an entry and call notifyItemChanged to
 * refresh one row. The row count follows the resource array, so mImages and the list must have at
 * least as many entries.
 */
package com.tm.live.ui.mine.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tm.live.R;

import java.util.ArrayList;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String[] mStrings;
    private int[] mImages;
    private ArrayList<String> mStringArrayList = new ArrayList<>();
    /**
     * Reused across binds; it holds only the icon of the row bound last.
     */
    private Drawable mDrawable;
    private OnItemClickListener mOnItemClickListener;

    public SettingAdapter(Context context, ArrayList<String> stringArrayList) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        mStringArrayList = stringArrayList;
        mStrings = mContext.getResources().getStringArray(R.array.setting_array_strings);
        mImages = new int[]{R.mipmap.setting_safe_account, R.mipmap.settting_data_clear, R.mipmap.setting_contract, R.mipmap.setting_update_check, R.mipmap.setting_about_we, R.mipmap.setting_feedback, R.mipmap.setting_sign_out};
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new SettingViewHolder(mLayoutInflater.inflate(R.layout.item_setting, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SettingViewHolder settingViewHolder, int i) {
        settingViewHolder.mTvLeft.setText(mStrings[i]);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so bounds are set
        // here from its minimum width and height.
        mDrawable = mContext.getDrawable(mImages[i]);
        if (mDrawable != null) {
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        }
        settingViewHolder.mTvLeft.setCompoundDrawables(mDrawable, null, null, null);
        settingViewHolder.mTvRight.setText(mStringArrayList.get(settingViewHolder.getAdapterPosition()));

        // Rows 2, 5 and 6 show a divider line. The others hide it explicitly, because a recycled
        // holder keeps its previous visibility.
        if (i == 2 || i == 5 || i == 6) {
            settingViewHolder.mViewLine.setVisibility(View.VISIBLE);
        } else {
            settingViewHolder.mViewLine.setVisibility(View.GONE);
        }
        // The handler captures the bound position i and is attached only if a listener exists at
        // bind time; rows bound before setOnItemClickListener get no handler until they are
        // rebound.
        if (mOnItemClickListener != null) {
            settingViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(view, i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mStrings.length;
    }

    public class SettingViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvLeft, mTvRight;
        private View mViewLine;

        public SettingViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvLeft = (TextView) itemView.findViewById(R.id.tv_left);
            mTvRight = (TextView) itemView.findViewById(R.id.tv_right);
            mViewLine = itemView.findViewById(R.id.view_line);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
