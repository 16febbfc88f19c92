/*
 * Fills an end screen from the fragment arguments: the avatar from "head", the name from "name"
 * and the result text from "result". A close button finishes the host activity.
 */
package com.tm.live.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.glide.ImgLoader;
import com.tm.live.presenter.CheckLivePresenter;

/**
 * 1v1直播结束页Fragment
 */
public class LiveAudience1V1EndFragment extends AbsFragment {
    @Override
    protected void main() {
        // Resets the anchor callback state held by CheckLivePresenter before the screen is filled
        // in.
        CheckLivePresenter.resetIsAnchorCallback();
        // Arguments must be set, because getString is called on the bundle with no null check.
        Bundle bundle = getArguments();
        ImageView uhead = (ImageView) mRootView.findViewById(R.id.uhead);
        TextView unameView = (TextView) mRootView.findViewById(R.id.uname);
        TextView resultView = (TextView) mRootView.findViewById(R.id.result);
        ImgLoader.display(bundle.getString("head"), uhead);
        unameView.setText(bundle.getString("name"));
        resultView.setText(bundle.getString("result"));
        mRootView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_audience_end_1v1;
    }
}
