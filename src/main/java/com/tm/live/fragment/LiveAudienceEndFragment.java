/*
 * Shows a blurred copy of the "anchorAvatar" argument as the background, and the back button
 * finishes the host activity.
 */
package com.tm.live.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.tm.live.R;
import com.tm.live.glide.ImgLoader;

/**
 * 直播间 房主不在  fragment
 */
public class LiveAudienceEndFragment extends AbsFragment implements View.OnClickListener {

    @Override
    protected void main() {
        ImageView bg = (ImageView) mRootView.findViewById(R.id.bg);
        ImgLoader.displayBlur(getArguments().getString("anchorAvatar"), bg);
        mRootView.findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // mContext is cast to Activity, so the fragment must be hosted directly by an activity.
        if (v.getId() == R.id.btn_back) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_audience_end;
    }
}
