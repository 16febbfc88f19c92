/*
 * Works like the plain audience end screen on the same layout. It also shows a tip dialog carrying
 * the "message" argument when that is non-empty, and confirming the dialog finishes the host
 * activity.
 */
package com.tm.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tm.live.R;
import com.tm.live.glide.ImgLoader;
import com.tm.live.utils.DialogUitl;

public class LiveAudienceEndYellowFragment extends AbsFragment implements View.OnClickListener {

    @Override
    protected void main() {
        ImageView bg = (ImageView) mRootView.findViewById(R.id.bg);
        // Without arguments main stops here, which leaves the background unset and the back button
        // with no listener.
        if(getArguments() == null) return;
        ImgLoader.displayBlur(getArguments().getString("anchorAvatar"), bg);
        mRootView.findViewById(R.id.btn_back).setOnClickListener(this);
        String message= getArguments().getString("message");
        // No dialog is shown for a null or empty message.
        if(!TextUtils.isEmpty(message)){
            // Confirming the tip closes the whole activity, not just the dialog.
            DialogUitl.messageDialog(mContext, getString(R.string.tip), message, true, new DialogUitl.Callback2() {
                @Override
                public void confirm(Dialog dialog) {
                    ((Activity) mContext).finish();
                }
            }).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_audience_end;
    }
}
