/*
 * Bottom dialog at half the screen height listing the local private-message conversations. The
 * uids come from the JIM instance, and one request fetches every user's profile. Each row then
 * asks JIM for that user's conversation to show the last message and the unread count. setIM must
 * be called before the dialog is created, since loading and binding both use mIM. Tapping a row
 * closes this dialog and asks the host LiveActivity to open the chat with that user.
 */
package com.tm.live.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tm.live.R;
import com.tm.live.activity.LiveActivity;
import com.tm.live.bean.UserBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.im.JIM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.im.android.api.model.Conversation;

/**
 * 直播间里的私信列表弹窗（从底部弹出）：本地的每个会话一行，显示对方头像昵称、最后一条消息和未读数，
 * 点一行打开与对方的聊天弹窗（LiveActivity.openChatRoomWindow）
 */
public class EMChatFragment extends DialogFragment {

    private View mRootView;
    private JIM mIM;
    private BaseQuickAdapter<UserBean, BaseViewHolder> mAdapter;

    /**
     * Required before show: loadUsers and convert dereference mIM.
     */
    public void setIM(JIM im) {
        mIM = im;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_em_chat, null);
        Dialog dialog = new Dialog(getActivity(), R.style.BottomViewTheme_Transparent);
        dialog.setContentView(mRootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Half the display height in pixels.
        wl.height = getResources().getDisplayMetrics().heightPixels / 2;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_em_chat, new ArrayList<UserBean>()) {
            @Override
            protected void convert(BaseViewHolder helper, UserBean item) {
                ImgLoader.displayCircle(item.getAvatar(), (ImageView) helper.getView(R.id.iv_em_avatar));
                helper.setText(R.id.tv_em_name, item.getUser_nicename());
                // Rows are bound from live conversation data, so each redraw shows the current
                // last message and unread count.
                Conversation conversation = mIM.getConversation(item.getId());
                // A user with no conversation shows an empty last line.
                String last = conversation == null ? null : mIM.getLastMsg(conversation);
                helper.setText(R.id.tv_em_last, last == null ? "" : showText(last));
                int unRead = conversation == null ? 0 : mIM.getUnReadCount(conversation);
                helper.setText(R.id.tv_em_unread, String.valueOf(unRead));
                // The badge is visible only when the unread count is above 0.
                helper.setGone(R.id.tv_em_unread, unRead > 0);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    // Closes first, then casts the host, so this dialog only works inside a
                    // LiveActivity.
                    dismiss();
                    ((LiveActivity) getActivity()).openChatRoomWindow(bean, 0);
                }
            }
        });
        RecyclerView recyclerView = mRootView.findViewById(R.id.rv_em_chat);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        loadUsers();
    }

    /**
     * 会话对方的头像昵称（User.GetMultiInfo）
     */
    private void loadUsers() {
        // Blank uids show the empty hint and send no request.
        String uids = mIM.getUids();
        if (TextUtils.isEmpty(uids)) {
            mRootView.findViewById(R.id.tv_em_empty).setVisibility(View.VISIBLE);
            return;
        }
        HttpUtil.getMultiInfo(uids, "0", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A failed code or a dialog closed in the meantime leaves the list as it was.
                if (code != 0 || !isAdded()) {
                    return;
                }
                // Arrays.toString joins the JSON object strings into one array text. For example,
                // {"{a}", "{b}"} becomes "[{a}, {b}]", which is then parsed as a list.
                List<UserBean> list = JSON.parseArray(Arrays.toString(info), UserBean.class);
                mAdapter.setNewData(list);
                mRootView.findViewById(R.id.tv_em_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 消息为 json 时显示其 content 字段
     */
    static String showText(String content) {
        // A message whose text is a JSON object with a "content" value shows that value. Any other
        // text, or text that fails to parse, is shown unchanged.
        try {
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(content);
            if (json != null && json.getString("content") != null) {
                return json.getString("content");
            }
        } catch (Exception e) {
            // 不是 json，显示原文
        }
        return content;
    }
}
