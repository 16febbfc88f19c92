/*
 * Bottom-sheet dialog where the host enters a price per minute. onCreateDialog inflates mRootView,
 * and onActivityCreated, which runs after it, wires the views. On confirm, the text is checked and
 * the number is passed to the callback set through setOnConfrimClick, then the dialog closes. If
 * no callback was set before the tap, the price is simply dropped.
 */
package com.tm.live.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.interfaces.CommonCallback;
import com.tm.live.utils.ToastUtil;

/**
 * 主播把直播间改为计时收费：输入每分钟的价格，确定后交给 setOnConfrimClick 的回调
 */
public class LiveTimeChargeFragment extends DialogFragment {

    private View mRootView;
    private CommonCallback<Integer> mOnConfrimClick;

    public void setOnConfrimClick(CommonCallback<Integer> onConfrimClick) {
        mOnConfrimClick = onConfrimClick;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_live_time_charge, null);
        Dialog dialog = new Dialog(getActivity(), R.style.BottomViewTheme_Transparent);
        dialog.setContentView(mRootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Full width, content height, anchored to the bottom of the screen.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final EditText price = mRootView.findViewById(R.id.et_time_charge);
        ((TextView) mRootView.findViewById(R.id.tv_time_charge_unit)).setText(AppConfig.getInstance().getConfig().getName_coin() + "/分钟");
        mRootView.findViewById(R.id.btn_time_charge_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = price.getText().toString().trim();
                // Accepts 1 to 6 digits with no leading zero, so the value is 1 to 999999 and
                // always fits Integer.parseInt; "0", "012" or "1234567" show the toast and keep
                // the dialog open.
                if (TextUtils.isEmpty(text) || !text.matches("[1-9][0-9]{0,5}")) {
                    ToastUtil.show("请输入每分钟的价格");
                    return;
                }
                if (mOnConfrimClick != null) {
                    mOnConfrimClick.callback(Integer.parseInt(text));
                }
                // Closes the dialog whether or not a callback received the price.
                dismiss();
            }
        });
    }
}
