/*
 * Bottom sheet of moderation actions on the user passed in "user", within the room "liveuid".
 * onActivityCreated reads the arguments, hides the anchor-only buttons when "action" is below 40,
 * and puts the kick and mute durations into the button labels. onClick runs the chosen request and
 * closes the sheet. When a kick or mute response has code 0, socket messages follow: first to the
 * affected user, then a system message to the room.
 */
package com.tm.live.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.activity.LiveActivity;
import com.tm.live.bean.UserBean;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.socket.SocketUtil;
import com.tm.live.utils.ToastUtil;

/**
 * 直播间管理弹窗（参数 action 为操作者的权限：40 主播、30 管理员；user 为被管理的用户）：
 * 主播可以设置/取消管理员、查看管理员列表；主播和管理员都可以踢人（kick_time 分钟内不能再进）和禁言（shut_time 分钟）。
 * 踢人、禁言成功后经直播间 socket 通知房间里的人
 */
public class LiveSettingFragment extends DialogFragment implements View.OnClickListener {

    private View mRootView;
    private UserBean mUser;
    private String mLiveUid;
    private String mKickTime;
    private String mShutTime;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_live_setting, null);
        Dialog dialog = new Dialog(getActivity(), R.style.BottomViewTheme_Transparent);
        dialog.setContentView(mRootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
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
        Bundle bundle = getArguments();
        int action = bundle.getInt("action");
        mUser = bundle.getParcelable("user");
        mLiveUid = bundle.getString("liveuid");
        mKickTime = bundle.getString("kick_time");
        mShutTime = bundle.getString("shut_time");
        // The threshold is 40. For example, action 30 hides the set-admin and admin-list buttons,
        // leaving kick, mute and cancel.
        int anchorOnly = action >= 40 ? View.VISIBLE : View.GONE;
        mRootView.findViewById(R.id.btn_set_admin).setVisibility(anchorOnly);
        mRootView.findViewById(R.id.btn_admin_list).setVisibility(anchorOnly);
        ((TextView) mRootView.findViewById(R.id.btn_kick)).setText("踢出房间（" + mKickTime + "分钟内不能进入）");
        ((TextView) mRootView.findViewById(R.id.btn_shut_up)).setText("禁言" + mShutTime + "分钟");
        // One listener serves all five buttons; onClick tells them apart by id.
        for (int id : new int[]{R.id.btn_set_admin, R.id.btn_admin_list, R.id.btn_kick, R.id.btn_shut_up, R.id.btn_setting_cancel}) {
            mRootView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Id and name are captured as finals so the callbacks, which may run after the sheet has
        // closed, still have them.
        final String touid = mUser.getId();
        final String name = mUser.getUser_nicename();
        switch (v.getId()) {
            case R.id.btn_set_admin:
                // Only a toast follows; no socket message is sent for this change.
                HttpUtil.setAdmin(touid, mLiveUid, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        ToastUtil.show(msg);
                    }
                });
                break;
            case R.id.btn_admin_list:
                ((LiveActivity) getActivity()).openAdminListWindow();
                break;
            case R.id.btn_kick:
                HttpUtil.kicking(touid, mLiveUid, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        ToastUtil.show(msg);
                        if (code == 0) {
                            // The targeted kick goes first, then the room-wide notice built from
                            // the captured name.
                            SocketUtil.getInstance().kickUser(touid);
                            SocketUtil.getInstance().sendSystemMessage(name + "被踢出了房间");
                        }
                    }
                });
                break;
            case R.id.btn_shut_up:
                HttpUtil.setShutUp(touid, mLiveUid, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        ToastUtil.show(msg);
                        if (code == 0) {
                            // mShutTime is read from the field when the response arrives; it is
                            // set only once, in onActivityCreated.
                            SocketUtil.getInstance().shutUpUser(touid, "你已被禁言" + mShutTime + "分钟");
                            SocketUtil.getInstance().sendSystemMessage(name + "被禁言" + mShutTime + "分钟");
                        }
                    }
                });
                break;
        }
        // Every button ends here, including cancel, which has no case of its own. Requests already
        // sent still complete after the sheet is gone.
        dismiss();
    }
}
