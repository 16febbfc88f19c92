/*
 * Audience bottom bar that binds the private-message button to the live room's chat list. It keeps
 * an unread badge in step with mUnReadCount, which setUnReadCount may set before main() has looked
 * up the badge view.
 */
package com.tm.live.fragment;

import android.view.View;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.activity.LiveActivity;

/**
 * 直播间底部按钮栏（观众用这个，主播用 LiveAnchorBottomFragment）：说点什么、私信（带未读数）。
 * 其余按钮在布局里用 onClick 交给直播间页面
 */
public class LiveBottomFragment extends AbsFragment {

    private TextView mUnRead;
    private int mUnReadCount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bottom_audience;
    }

    @Override
    protected void main() {
        mUnRead = mRootView.findViewById(R.id.tv_unread);
        mRootView.findViewById(R.id.btn_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LiveActivity) mContext).openChatListWindow();
            }
        });
        showUnReadCount();
    }

    /**
     * 私信未读数，0 时不显示；界面还没建好时先记下
     */
    public void setUnReadCount(int count) {
        // Stored first so that main() can show a count that arrived before the view existed; for
        // example, 150 is drawn as "99+".
        mUnReadCount = count;
        if (mUnRead != null) {
            showUnReadCount();
        }
    }

    private void showUnReadCount() {
        if (mUnReadCount > 0) {
            mUnRead.setText(mUnReadCount > 99 ? "99+" : String.valueOf(mUnReadCount));
            mUnRead.setVisibility(View.VISIBLE);
        } else {
            mUnRead.setVisibility(View.GONE);
        }
    }
}
