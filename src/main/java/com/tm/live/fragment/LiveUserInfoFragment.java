/*
 * Bottom-sheet user card in a live room, built from the "touid" and "liveuid" arguments.
 * onActivityCreated wires the four buttons and requests the profile with HttpUtil.getPop. showData
 * fills the views and stores the user, the viewer's action level and the follow state, which
 * onClick reads later. Until that response arrives mUser is null and every click is ignored.
 * Private message, home page and manage close the card and hand off to the hosting LiveActivity,
 * while follow toggles through HttpUtil.setAttention and repaints the label.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.activity.LiveActivity;
import com.tm.live.activity.UserInfoActivityNew2;
import com.tm.live.bean.UserBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.interfaces.CommonCallback;
import com.tm.live.utils.ToastUtil;

/**
 * 直播间用户资料卡（参数 touid、liveuid）：资料来自 Live.GetPop，其中 action 为查看者在这个直播间的权限
 * （40 主播、30 管理员、0 普通观众）；可以关注、私信、进主页，有权限时可以打开管理弹窗
 */
public class LiveUserInfoFragment extends DialogFragment implements View.OnClickListener {

    private View mRootView;
    private String mTouid;
    /**
     * Set only by showData; null means the profile has not loaded yet.
     */
    private UserBean mUser;
    /**
     * Viewer's permission from the action field; compared with 30 to show the manage button and
     * passed on to openSettingWindow.
     */
    private int mAction;
    /**
     * 1 means followed; set from the response and again from the setAttention callback.
     */
    private int mIsAttention;
    private TextView mFollow;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_live_user_info, null);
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
        mTouid = getArguments().getString("touid");
        String liveuid = getArguments().getString("liveuid");
        mFollow = mRootView.findViewById(R.id.btn_pop_follow);
        mFollow.setOnClickListener(this);
        mRootView.findViewById(R.id.btn_pop_pm).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_pop_home).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_pop_manage).setOnClickListener(this);
        HttpUtil.getPop(mTouid, liveuid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A non-zero business code shows the server message and closes the card, since
                // there is nothing to display.
                if (code != 0) {
                    ToastUtil.show(msg);
                    dismiss();
                    return;
                }
                // The response can arrive after the card was closed; views are only touched while
                // the fragment is still attached.
                if (isAdded()) {
                    showData(JSON.parseObject(info[0]));
                }
            }
        });
    }

    private void showData(JSONObject obj) {
        // The same JSON object maps to UserBean and also carries action and isattention;
        // getIntValue yields 0 for a missing key, so a missing action hides manage and a missing
        // isattention reads as not followed.
        mUser = obj.toJavaObject(UserBean.class);
        mAction = obj.getIntValue("action");
        mIsAttention = obj.getIntValue("isattention");
        ImgLoader.displayCircle(mUser.getAvatar(), (ImageView) mRootView.findViewById(R.id.iv_pop_avatar));
        ((TextView) mRootView.findViewById(R.id.tv_pop_name)).setText(mUser.getUser_nicename());
        ((TextView) mRootView.findViewById(R.id.tv_pop_id)).setText("ID:" + mUser.getId());
        ((TextView) mRootView.findViewById(R.id.tv_pop_signature)).setText(mUser.getSignature());
        ((TextView) mRootView.findViewById(R.id.tv_pop_count)).setText("关注 " + mUser.getFollows() + "    粉丝 " + mUser.getFans());
        boolean self = mTouid.equals(AppConfig.getInstance().getUid());
        // 自己的卡片不能关注、私信；管理只对别人，且主播不能被管理
        mRootView.findViewById(R.id.ll_pop_buttons).setVisibility(self ? View.GONE : View.VISIBLE);
        // Manage needs another user, a level of 30 or more, and a target who is not the room host:
        // an admin (30) viewing a viewer sees it, an admin viewing the host does not, and a plain
        // viewer (0) never does.
        boolean manage = !self && mAction >= 30 && !mTouid.equals(getArguments().getString("liveuid"));
        mRootView.findViewById(R.id.btn_pop_manage).setVisibility(manage ? View.VISIBLE : View.GONE);
        showFollow();
    }

    private void showFollow() {
        mFollow.setText(mIsAttention == 1 ? "已关注" : "+ 关注");
    }

    @Override
    public void onClick(View v) {
        if (mUser == null) {
            return;
        }
        // The cast assumes the card is hosted by LiveActivity; the private message and manage
        // buttons call into it directly.
        LiveActivity activity = (LiveActivity) getActivity();
        switch (v.getId()) {
            case R.id.btn_pop_follow:
                // The callback delivers the new follow state; it is stored even if the card is
                // gone, and the label is repainted only while attached.
                HttpUtil.setAttention(mTouid, new CommonCallback<Integer>() {
                    @Override
                    public void callback(Integer isAttention) {
                        mIsAttention = isAttention;
                        if (isAdded()) {
                            showFollow();
                        }
                    }
                });
                break;
            case R.id.btn_pop_pm:
                dismiss();
                // The chat window receives the current follow state along with the user.
                activity.openChatRoomWindow(mUser, mIsAttention);
                break;
            case R.id.btn_pop_home:
                dismiss();
                UserInfoActivityNew2.Companion.start(activity, mTouid);
                break;
            case R.id.btn_pop_manage:
                dismiss();
                // The management window receives the viewer's level so it can decide which actions
                // to offer.
                activity.openSettingWindow(mAction, mUser);
                break;
        }
    }
}
