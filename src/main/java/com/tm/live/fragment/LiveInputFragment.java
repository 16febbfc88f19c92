/*
 * Full-screen transparent dialog that hosts the room's chat input bar. The bar is placed at the
 * "y" argument and moved by translateY, because the window is told not to resize for the keyboard.
 * send() reads the text and, depending on the danmu checkbox, passes it to LiveActivity's danmu or
 * chat method. mHided records dismissal so the host can tell whether this instance is still
 * showing.
 */
package com.tm.live.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.activity.LiveActivity;
import com.tm.live.utils.ToastUtil;

/**
 * 直播间聊天输入框：输入栏放在参数 "y" 的高度，软键盘弹出时随直播间内容一起上移（translateY）；
 * 勾选弹幕时按 "barrage_fee" 扣费发弹幕，否则发聊天消息。点输入栏以外的地方关闭
 */
public class LiveInputFragment extends DialogFragment {

    private View mRootView;
    private View mInputBar;
    private EditText mInput;
    private CheckBox mDanmu;
    private int mY;
    private boolean mHided;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_live_input, null);
        Dialog dialog = new Dialog(getActivity(), R.style.BottomViewTheme_Transparent);
        dialog.setContentView(mRootView);
        Window window = dialog.getWindow();
        // ADJUST_NOTHING keeps the window size fixed when the keyboard opens, so any movement of
        // the bar comes only from translateY. ALWAYS_VISIBLE opens the keyboard together with the
        // dialog.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full height, so taps anywhere outside the bar can reach mRootView's click listener,
        // which dismisses the dialog.
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mY = getArguments().getInt("y");
        // Read once and captured by the checkbox listener. An empty fee keeps the plain hint even
        // while danmu is checked.
        final String barrageFee = getArguments().getString("barrage_fee");
        mInputBar = mRootView.findViewById(R.id.ll_input);
        mInputBar.setY(mY);
        mInput = mRootView.findViewById(R.id.et_input);
        mDanmu = mRootView.findViewById(R.id.cb_danmu);
        mDanmu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 弹幕要扣费，提示每条的价格
                if (isChecked && !TextUtils.isEmpty(barrageFee)) {
                    mInput.setHint("弹幕 " + barrageFee + AppConfig.getInstance().getConfig().getName_coin() + "/条");
                } else {
                    mInput.setHint("说点什么...");
                }
            }
        });
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRootView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // Focus lets the forced-visible keyboard type into the text field.
        mInput.requestFocus();
    }

    private void send() {
        String content = mInput.getText().toString().trim();
        // The content is trimmed first, so text made only of whitespace counts as empty and
        // nothing is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(getString(R.string.content_empty));
            return;
        }
        LiveActivity activity = (LiveActivity) getActivity();
        if (mDanmu.isChecked()) {
            activity.sendDanmuMessage(content);
        } else {
            activity.sendChatMessage(content);
        }
        // Cleared only after a send; the dialog stays open for the next message.
        mInput.setText("");
    }

    /**
     * 输入栏相对参数 y 的位移，和直播间内容的位移相同
     */
    public void translateY(int y) {
        if (mInputBar != null) {
            // The offset is added to the original mY, not to the current position, so repeated
            // calls do not add up. For example, mY 1500 and y -600 place the bar at 900. Calls
            // made before onActivityCreated are ignored.
            mInputBar.setY(mY + y);
        }
    }

    /**
     * 弹窗是否已关闭
     */
    public boolean isHided() {
        return mHided;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Set before super so the flag is already true while the dismissal goes on.
        mHided = true;
        super.onDismiss(dialog);
    }
}
