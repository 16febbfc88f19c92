/*
 * Bottom input dialog that posts one top-level comment on a video and then raises the stored
 * comment count by one. It reads the VideoBean from the "bean" argument, focuses the input and
 * shows the keyboard. On success it writes the new count into the bean and passes it to the host
 * page through CommentFragment.setCommentNum before closing. Unlike CommentFragment, it does not
 * reload the list or read a total from the server.
 */
package com.tm.live.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tm.live.R;
import com.tm.live.bean.VideoBean;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.utils.ToastUtil;

/**
 * 视频页底部的评论输入框（参数 "bean" 为 VideoBean）：弹出键盘，发表一级评论，成功后评论数加一
 */
public class CommentInputDialog extends DialogFragment {

    private View mRootView;
    private EditText mEtInput;
    private VideoBean mVideoBean;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_comment_input, null);
        Dialog dialog = new Dialog(getActivity(), R.style.BottomViewTheme_Transparent);
        dialog.setContentView(mRootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // STATE_ALWAYS_VISIBLE shows the keyboard when the window gains focus, and ADJUST_RESIZE
        // lifts the dialog above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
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
        // Requires a "bean" argument; send reads its id and count.
        mVideoBean = getArguments().getParcelable("bean");
        mEtInput = mRootView.findViewById(R.id.et_comment_input);
        mEtInput.requestFocus();
        mRootView.findViewById(R.id.tv_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String content = mEtInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请输入评论内容");
            return;
        }
        // Empty reply uid, level "1" and parent "0" make this a top-level comment.
        HttpUtil.addComment(mVideoBean.getId(), content, "", "1", "0", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                ToastUtil.show("评论成功");
                // The local count is raised by one without asking the server. A count of "7"
                // becomes "8", and a count that cannot be read becomes "1".
                String num = String.valueOf(CommentFragment.parseInt(mVideoBean.getComments()) + 1);
                mVideoBean.setComments(num);
                // The bean and host page are updated even if the dialog has closed.
                CommentFragment.setCommentNum(getActivity(), num);
                // Input, keyboard and dismiss need an attached dialog; they are skipped otherwise.
                if (isAdded()) {
                    mEtInput.setText("");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(mEtInput.getWindowToken(), 0);
                    }
                    dismiss();
                }
            }
        });
    }
}
