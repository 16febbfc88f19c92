/*
 * Half-screen bottom dialog for a private chat with one user inside the live room. It loads the
 * local conversation, creating it if needed, and marks it entered and read. It then subscribes to
 * EventBus so new messages from that user are appended while it is open. onDestroyView undoes both
 * the subscription and the entered state. Sending first calls the server check; only codes 0 or
 * 1022 lead to the message going out, with the returned "json" attached. setIM must be called
 * before the dialog is created.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.bean.UserBean;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.im.JIM;
import com.tm.live.im.callback.OnIMSendCallback;
import com.tm.live.im.manager.ConversationManager;
import com.tm.live.im.manager.MessageManager;
import com.tm.live.interfaces.CommonCallback;
import com.tm.live.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间里与一个用户的私信弹窗（参数 "touser" 为对方 UserBean，"isAttention" 为 0 时显示关注按钮）：
 * 显示本地会话的消息，收到对方的新消息时加到末尾；发送和聊天页一样先经 User.Checkim 扣费判断
 */
public class EMChatRoomFragment extends DialogFragment {

    private View mRootView;
    private JIM mIM;
    private UserBean mToUser;
    private EditText mInput;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<Message, BaseViewHolder> mAdapter;

    /**
     * Required before show: binding, loading and receiving all use mIM.
     */
    public void setIM(JIM im) {
        mIM = im;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_em_chat_room, null);
        Dialog dialog = new Dialog(getActivity(), R.style.BottomViewTheme_Transparent);
        dialog.setContentView(mRootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = getResources().getDisplayMetrics().heightPixels / 2;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires a "touser" UserBean; the title, conversation and sends all use its id.
        mToUser = bundle.getParcelable("touser");
        ((TextView) mRootView.findViewById(R.id.tv_em_room_name)).setText(mToUser.getUser_nicename());
        final TextView follow = mRootView.findViewById(R.id.btn_em_room_follow);
        // The follow button is set up only when "isAttention" is 0; a missing key also reads as 0.
        if (bundle.getInt("isAttention") == 0) {
            follow.setVisibility(View.VISIBLE);
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HttpUtil.setAttention(mToUser.getId(), new CommonCallback<Integer>() {
                        @Override
                        public void callback(Integer isAttention) {
                            // Hides the button once the result is 1 (following) and shows it for
                            // any other value.
                            follow.setVisibility(isAttention == 1 ? View.GONE : View.VISIBLE);
                        }
                    });
                }
            });
        }
        final String myUid = AppConfig.getInstance().getUid();
        // Own messages are recognised by comparing the sender with the logged-in uid.
        mAdapter = new BaseQuickAdapter<Message, BaseViewHolder>(R.layout.item_em_chat_msg, new ArrayList<Message>()) {
            @Override
            protected void convert(BaseViewHolder helper, Message item) {
                TextView text = helper.getView(R.id.tv_em_msg);
                text.setText(EMChatFragment.showText(mIM.getContent(item)));
                // 自己发的靠右，对方发的靠左
                ((FrameLayout.LayoutParams) text.getLayoutParams()).gravity =
                        myUid.equals(mIM.getFrom(item)) ? Gravity.RIGHT : Gravity.LEFT;
            }
        };
        mRecyclerView = mRootView.findViewById(R.id.rv_em_room);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // Creates the conversation when none exists, so the steps below always have one.
        Conversation conversation = mIM.getConversation(mToUser.getId());
        if (conversation == null) {
            conversation = ConversationManager.INSTANCE.createConversation(mToUser.getId());
        }
        // A fresh copy, so addData appends to the adapter's list and not to the list the manager
        // returned.
        List<Message> messages = new ArrayList<>(ConversationManager.INSTANCE.getAllMessage(conversation));
        mAdapter.setNewData(messages);
        // Jumps to the newest message; max keeps an empty list at position 0, not -1.
        mRecyclerView.scrollToPosition(Math.max(0, messages.size() - 1));
        // Entered here and exited in onDestroyView; the two calls must stay paired.
        ConversationManager.INSTANCE.enterConversation(mToUser.getId());
        // The conversation is marked read when it is opened.
        conversation.resetUnreadCount();
        mInput = mRootView.findViewById(R.id.et_em_room);
        mRootView.findViewById(R.id.btn_em_room_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // Registered last, once mToUser, mIM and the adapter are ready for receiveMessage.
        EventBus.getDefault().register(this);
    }

    private void send() {
        // No check is made and nothing is sent until the IM login is done.
        if (!AppConfig.getInstance().isIMLogined()) {
            ToastUtil.show("聊天服务器未接入");
            return;
        }
        final String content = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(getString(R.string.content_empty));
            return;
        }
        HttpUtil.checkim(0, mToUser.getId(), content, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // 1022 照常发出，只提示；其余非 0 的码不发
                if ((code == 0 || code == 1022) && info.length > 0) {
                    // 1022 also shows the server message, but the text is still sent.
                    if (code == 1022) {
                        ToastUtil.show(msg);
                    }
                    // The "json" field of the first info item travels with the message.
                    String json = JSON.parseObject(info[0]).getString("json");
                    MessageManager.INSTANCE.sendTextMessage(AppConfig.getInstance().getUserBean().getUser_nicename(),
                            content, mToUser.getId(), json, new OnIMSendCallback() {
                                @Override
                                public void onSuccess(Message sendMessage) {
                                    // A sent message is shown only after the IM send succeeds; the
                                    // input is cleared then too.
                                    addMessage(sendMessage);
                                    mInput.setText("");
                                }

                                @Override
                                public void onFail(int code, String errorMessage, Message sendMessage) {
                                    ToastUtil.show(errorMessage);
                                }
                            });
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    private void addMessage(Message message) {
        // IM callbacks can arrive after the dialog has closed; the list is only changed while it
        // is added.
        if (!isAdded()) {
            return;
        }
        mAdapter.addData(message);
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(Message message) {
        // Only messages from this chat partner are shown; others are ignored here.
        if (mToUser.getId().equals(mIM.getFrom(message))) {
            Conversation conversation = mIM.getConversation(mToUser.getId());
            if (conversation != null) {
                // Kept at zero unread while the chat is open, since the message is shown at once.
                conversation.resetUnreadCount();
            }
            addMessage(message);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters and leaves the conversation before the view goes, so no event reaches a
        // destroyed list.
        EventBus.getDefault().unregister(this);
        ConversationManager.INSTANCE.exitConversation();
        super.onDestroyView();
    }
}
