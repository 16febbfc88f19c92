/*
 * Drives the one-to-one video call flow between the current user and a peer held in mToUserBean,
 * plus the appointment (约定) dialogs. An outgoing call starts with checkIm, which asks the server
 * through HttpUtil.checkim to approve the request and build a payload. On success, sendMessage
 * forwards that payload to the peer through mJIM and opens the caller's countdown dialog. The
 * incoming side uses showOtooAnswerView, whose hang-up and answer buttons send refusal or
 * agreement messages back through checkIm, or create a room for an anchor. The call dialogs share
 * isHandled, mCallDialog, delayTime and the global 1v1-dialog flag in AppConfig.
 */
package com.tm.live.presenter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.core.BasePopupView;
import com.lzy.okgo.model.Response;
import com.tm.live.AppConfig;
import com.tm.live.AppContext;
import com.tm.live.R;
import com.tm.live.activity.AnswerActivity;
import com.tm.live.activity.UserInfoActivityNew2;
import com.tm.live.bean.LiveBean;
import com.tm.live.bean.LiveDataBean;
import com.tm.live.bean.UserBean;
import com.tm.live.custom.ActivityManagers;
import com.tm.live.event.SoundEvent;
import com.tm.live.glide.CircleImageTransformation;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.http.JsonBean;
import com.tm.live.im.JIM;
import com.tm.live.ui.activity.AnchorLiveActivity;
import com.tm.live.ui.activity.ChargeActivity;
import com.tm.live.ui.dialog.OnMessageClickCallback;
import com.tm.live.utils.DialogUitl;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.L;
import com.tm.live.utils.OtooDialogUtils;
import com.tm.live.utils.ToastUtil;
import com.tm.live.utils.WordUtil;

import java.util.List;

/**
 * 一对一聊天
 */

public class OtoOChatPresenter {

    //呼叫弹窗超时、挂断的回调
    private CallBack mCallBack;
    /**
     * Latest caller dialog from either show method. Each new show replaces it, so
     * dismissCallDialog closes only the most recent one.
     */
    private Dialog mCallDialog;
    /**
     * Reset to false whenever a caller dialog is shown and set to true on hang-up. The timeout
     * callback checks it so a call the user already ended is not reported as unanswered.
     */
    private boolean isHandled;
    /**
     * The peer. The call, answer and appointment methods dereference it, so it must come from the
     * three-argument constructor or setUserBean before any of them runs.
     */
    private UserBean mToUserBean;
    /**
     * showOtooAnswerView compares this with ANCHOR and AUDIENCE; any other value makes its hang-up
     * and answer buttons send nothing.
     */
    private int mRole;//角色  1 = 主播  2 = 观众
    private Context mContext;
    /**
     * Current user, read once at construction; its nickname starts the refusal and agreement texts
     * sent to the peer.
     */
    private UserBean mSelfBean;

    /**
     * IM client that delivers the server-built payload to the peer's uid.
     */
    private JIM mJIM;
    public static final int ANCHOR = 1;//主播
    public static final int AUDIENCE = 2;//普通用户

    /**
     * Builds a presenter with no peer; setUserBean must be called before any dialog method that
     * reads mToUserBean.
     */
    public OtoOChatPresenter(Context context, int role) {
        this.mContext = context;
        this.mRole = role;
        mSelfBean = AppConfig.getInstance().getUserBean();
        if (mJIM == null) {
            mJIM = new JIM();
        }
    }

    public OtoOChatPresenter(Context context, UserBean userBean, int role) {
        this.mContext = context;
        this.mToUserBean = userBean;
        this.mRole = role;
        mSelfBean = AppConfig.getInstance().getUserBean();
        if (mJIM == null) {
            mJIM = new JIM();
        }
    }

    public void setUserBean(UserBean bean) {
        mToUserBean = bean;
    }

    /**
     * Lets the owner mark the call as dealt with, which stops a later timeout from calling
     * mCallBack.delayed.
     */
    public void setHandled(boolean handled) {
        isHandled = handled;
    }

    /**
     * Countdown in milliseconds passed to both caller dialogs; 30000 unless setDelayTime shortens
     * it.
     */
    private int delayTime = 1000 * 30;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 设置通话弹窗时间
     *
     * @param second s
     */
    public void setDelayTime(int second) {
        // Subtracts elapsed seconds from the 30-second window: second = 10 gives 30000 - 10000 =
        // 20000 ms. A value above 30 leaves delayTime unchanged.
        if (second <= 30) {
            delayTime = 1000 * 30 - second * 1000;
        }
    }

    /**
     * Sends a call-related request of the given type for peer uID. Types 1 and 4 open the caller
     * dialog, type 9 opens the anchor caller dialog, and the other types (3, 5 and 6 from the
     * answer view) only send the message.
     */
    public void checkIm(String message, String uID, int type) {
        HttpUtil.checkim(type, uID, message, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                L.e("--------------------Code ==== " + code);
                if (code == 0) {
                    // info[0] is a JSON object: its "json" string is forwarded unchanged as the IM
                    // payload, and its "active" value selects the flag passed to mJIM.
                    JSONObject obj = JSON.parseObject(info[0]);
                    String head = obj.getString("json");
                    int active = obj.getIntValue("active");
                    // For types 1 and 4, active == 0 sends with flag true and anything else with
                    // false. Type 1 also reports the call to count1v1 first. Every other type
                    // always sends with false.
                    if (type == 1) {
                        count1v1(uID);
                        if (active == 0) {
                            sendMessage(true, type, head, uID);
                        } else {
                            sendMessage(false, type, head, uID);
                        }
                    } else if (type == 4) {
                        if (active == 0) {
                            sendMessage(true, type, head, uID);
                        } else {
                            sendMessage(false, type, head, uID);
                        }
                    } else {
                        L.e(">>>>>>>>>> CheckIm返回" + head);
                        sendMessage(false, type, head, uID);
                    }
                } else if (code == 1001 || code == 1011) {
                    coinNotEnoughDialog(msg);
                } else if (code == 1000) {
                    ToastUtil.show(msg);
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
                ToastUtil.show(WordUtil.getString(R.string.send_fail));
            }
        });
    }

    /**
     * 拨打1v1，返回码为501或600时执行回调
     * @param message
     * @param uID
     * @param type
     * @param call
     */
    public void checkIm(String message, String uID, int type, Runnable call) {
        HttpUtil.checkim(type, uID, message, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    String head = obj.getString("json");
                    int active = obj.getIntValue("active");
                    if (type == 1) {
                        count1v1(uID);
                        if (active == 0) {
                            sendMessage(true, type, head, uID);
                        } else {
                            sendMessage(false, type, head, uID);
                        }
                    } else if (type == 4) {
                        if (active == 0) {
                            sendMessage(true, type, head, uID);
                        } else {
                            sendMessage(false, type, head, uID);
                        }
                    } else {
                        sendMessage(false, type, head, uID);
                    }

                } else if (code == 1001 || code == 1011) {
                    coinNotEnoughDialog(msg);
                } else if (code == 1000) {
                    ToastUtil.show(msg);
                } else if (code == 501 || code == 600) {
                    ToastUtil.show(msg);
                    if (call != null) {
                        call.run();
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
                ToastUtil.show(WordUtil.getString(R.string.send_fail));
            }
        });
    }


    /**
     * isSendMsg reaches only mJIM.sendMessage. The call view is always opened with true, so
     * hang-ups from this path report true to mCallBack.
     */
    private void sendMessage(final boolean isSendMsg, final int type, String content, final String uid) {
        L.e(">>>>>>>>>> 极光发送的jsonContent--" + content);
        mJIM.sendMessage(content, uid, isSendMsg);
        if (type == 9) {
            showAnchorOtooCallView(true, uid);
        }
        if (type == 1 || type == 4) {
            showOtooCallView(true, uid);
        }
    }

    private void sendSingleTransCommand(final int type, String content, final String uid) {
        mJIM.sendMessage(content, uid, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                if (i == 0) {//发送成功
                    if (type == 1 || type == 4) {
                        showOtooCallView(true, uid);
                    }
                }
            }
        });
    }

    /**
     * 拨打外呼电话
     *
     * @param isSendMsg 挂断时传给回调
     * @param uid       接收方ID
     */
    public void showOtooCallView(final boolean isSendMsg, String uid) {
        isHandled = false;
        AppContext.sInstance.setUid(uid);
        mCallDialog = OtooDialogUtils.otooCall(
                mContext,
                mToUserBean,
                mToUserBean.getAvatar(),
                mToUserBean.getUser_nicename(),
                delayTime,
                new OtooDialogUtils.Callback() {
                    @Override
                    public void hungup(Dialog dialog) {//点击挂断
                        L.e("isSendMsg =========== ");
                        dialog.dismiss();
                        if (mCallBack != null) {
                            mCallBack.hangup(isSendMsg);
                        }
                        // Set after the hang-up is reported, so a countdown that still expires
                        // skips mCallBack.delayed.
                        isHandled = true;
                        AppConfig.getInstance().setAlHave1v1Dialog(false);
                    }

                    @Override
                    public void answer(Dialog dialog) {//点击接听

                        dialog.dismiss();
                        AppConfig.getInstance().setAlHave1v1Dialog(false);
                    }

                    @Override
                    public void delayed() {//超时无人接听 结束通话

                        // Timeout is reported only when no hang-up happened. The global flag is
                        // cleared either way.
                        if (!isHandled) {
                            if (mCallBack != null) {
                                mCallBack.delayed();
                            }
                        }
                        AppConfig.getInstance().setAlHave1v1Dialog(false);
                    }
                }
        );
        mCallDialog.show();
        AppConfig.getInstance().setAlHave1v1Dialog(true);
    }

    /**
     * 弹出主播外呼弹窗
     */
    public void showAnchorOtooCallView(final boolean isSendMsg, String uid) {
        isHandled = false;
        AppContext.sInstance.setUid(uid);
        mCallDialog = OtooDialogUtils.AnchorOtooCall(
                mContext,
                mToUserBean,
                mToUserBean.getAvatar(),
                mToUserBean.getUser_nicename(),
                delayTime,
                new OtooDialogUtils.Callback() {
                    @Override
                    public void hungup(Dialog dialog) {//点击挂断
                        L.e("isSendMsg =========== ");
                        dialog.dismiss();
                        if (mCallBack != null) {
                            mCallBack.hangup(isSendMsg);
                        }
                        isHandled = true;
                        AppConfig.getInstance().setAlHave1v1Dialog(false);
                    }

                    @Override
                    public void answer(Dialog dialog) {//点击接听
                        dialog.dismiss();
                        AppConfig.getInstance().setAlHave1v1Dialog(false);
                    }

                    @Override
                    public void delayed() {//超时无人接听 结束通话
                        if (!isHandled) {
                            if (mCallBack != null) {
                                mCallBack.delayed();
                            }
                        }

                        AppConfig.getInstance().setAlHave1v1Dialog(false);
                    }
                }
        );
        mCallDialog.show();
        AppConfig.getInstance().setAlHave1v1Dialog(true);
    }

    /**
     * Starts AnswerActivity for the peer and returns the dialog built by
     * OtooDialogUtils.otooAnswer; this method itself does not call show on it. Every button path
     * posts sound event 1 and clears the global 1v1-dialog flag.
     */
    public Dialog showOtooAnswerView() {
        AnswerActivity.Companion.starter(mContext, mRole, mToUserBean);
        return OtooDialogUtils.otooAnswer(mContext,
                mToUserBean.getAvatar(),
                mToUserBean.getUser_nicename(),
                new OtooDialogUtils.Callback() {
                    @Override
                    public void hungup(Dialog dialog) {
                        //点击挂断：向后台发请求并向对方发送拒绝消息
                        dialog.dismiss();
                        AppConfig.getInstance().setAlHave1v1Dialog(false);
                        // Refusal goes through checkIm so the server builds the payload: type 3
                        // when this side is the anchor, type 6 when it is the audience. The text
                        // is own nickname + refuse + invite strings.
                        if (mRole == ANCHOR) {
                            checkIm(
                                    mSelfBean.getUser_nicename()
                                            + WordUtil.getString(R.string.refuse)
                                            + WordUtil.getString(R.string.invite1v12), mToUserBean.getId(), 3);
                        } else if (mRole == AUDIENCE) {
                            checkIm(
                                    mSelfBean.getUser_nicename()
                                            + WordUtil.getString(R.string.refuse)
                                            + WordUtil.getString(R.string.invite1v12)
                                    , mToUserBean.getId(), 6);
                        }

                        new SoundEvent().sendSoundEvent(1);
                    }

                    @Override
                    public void answer(Dialog dialog) {//接听
                        //主播创建房间，观众向对方发送同意消息
                        dialog.dismiss();
                        AppConfig.getInstance().setAlHave1v1Dialog(false);
                        // Accepting as anchor creates a room through DirectStartLivePresenter with
                        // 9 and the peer id. Code 0 parses info[0] into a LiveDataBean and opens
                        // AnchorLiveActivity for that peer. Accepting as audience sends an
                        // agreement of type 5 through checkIm instead.
                        if (mRole == ANCHOR) {
                            new DirectStartLivePresenter(mContext, 9, mToUserBean.getId()).forwardLiveActivity(
                                    new HttpCallback() {
                                        @Override
                                        public void onSuccess(int code, String msg, String[] info) {
                                            if (code == 0) {
                                                L.e(">>>>>>>>>>创建房建成功，主播进入直播间  " + info[0]);

                                                LiveDataBean liveDataBean = JSONObject.parseObject(info[0], LiveDataBean.class);

                                                AnchorLiveActivity.Companion.start(mContext, liveDataBean, mToUserBean.getId());

                                            } else {
                                                ToastUtil.show(msg);
                                            }
                                        }

                                        @Override
                                        public boolean showLoadingDialog() {
                                            return true;
                                        }

                                        @Override
                                        public Dialog createLoadingDialog() {
                                            // The loading dialog is attached to the foreground
                                            // activity from ActivityManagers rather than to
                                            // mContext.
                                            return DialogUitl.loadingDialog(ActivityManagers.getActivityManager().currentActivity());
                                        }
                                    }
                            );


                        } else if (mRole == AUDIENCE) {
                            checkIm(
                                    mSelfBean.getUser_nicename()
                                            + WordUtil.getString(R.string.agree)
                                            + WordUtil.getString(R.string.invite1v12),
                                    mToUserBean.getId(),
                                    5
                            );
                        }
                        new SoundEvent().sendSoundEvent(1);
                    }

                    @Override
                    public void delayed() {//无人接听
                        // An unanswered incoming call also clears the message event stored on
                        // AppContext, if one is set.
                        new SoundEvent().sendSoundEvent(1);
                        AppConfig.getInstance().setAlHave1v1Dialog(false);
                        if (AppContext.sInstance.getMsgEvent() != null) {
                            AppContext.sInstance.setMsgEvent(null);
                        }
                    }
                });
    }

    /**
     * 取消拨打電話
     */
    public void dismissCallDialog() {
        // mCallDialog stays null until one of the caller-dialog methods has run.
        if (mCallDialog!=null){
            mCallDialog.dismiss();
        }
    }

    /**
     * Two-button prompt with the server message. The recharge button passes the ChargeActivity
     * start to dismissWith as its runnable; the cancel button only dismisses.
     */
    private void coinNotEnoughDialog(String msg) {
        DialogUitl.confirmDialog(mContext, true, msg, "取消", "去充值", new OnMessageClickCallback() {
            @Override
            public void onPositiveClick(BasePopupView popupView) {
                popupView.dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        ChargeActivity.Companion.start(mContext);
                    }
                });
            }

            @Override
            public void onNegativeClick(BasePopupView popupView) {
                popupView.dismiss();
            }
        });
    }


    /**
     * Implemented by the owner of the caller dialog. delayed reports an unanswered countdown that
     * was not hung up; hangup reports a local hang-up with the flag given to the show method.
     */
    public interface CallBack {
        /**
         * 倒计时结束  没人接听
         */
        void delayed();

        /**
         * 挂断
         */
        void hangup(boolean isSendMsg);
    }


    /**
     * 显示约定弹窗
     * @param sign  约定内容
     */
    public void showAppointmentDialog(String headUrl, String sign) {
        Dialog dialog;
        View mView;
        dialog = new Dialog(mContext);
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_appointment, null, false);

        ImageView mIvHead = mView.findViewById(R.id.iv_head);
        ImgLoader.displayCircle(headUrl, mIvHead, new CircleImageTransformation(AppContext.sInstance, 0xf2f2f2, DpUtil.dp2px(1)));

        TextView mTvAppointmentMsg = mView.findViewById(R.id.tv_appointment_msg);
        mTvAppointmentMsg.setText(sign);

        mView.findViewById(R.id.iv_appointment_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        mView.findViewById(R.id.tv_appointment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                makeAppointMent(dialog);
            }
        });
        dialog.setContentView(mView);
        //获取对话框当前的参数值
        Window window = dialog.getWindow();
        // The transparent window background leaves only the inflated layout visible. The width is
        // the screen width minus 80dp: on a 1080 px screen where dp2px(80) returns 240, the dialog
        // is 840 px wide and centred.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = wm.getDefaultDisplay().getWidth()-DpUtil.dp2px(80);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * 约定成功
     * @param liveBeanList
     */
    public void showAppointmentSuccessDialog(List<LiveBean> liveBeanList) {
        Dialog dialog;
        View mView;
        dialog = new Dialog(mContext);
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_appointment_success, null, false);

        mView.findViewById(R.id.iv_appointment_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // A null or empty list hides the whole recommendation block, leaving only the success
        // message and close icon.
        if (liveBeanList == null || liveBeanList.size() == 0) {
            mView.findViewById(R.id.ll_root).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.ll_root).setVisibility(View.VISIBLE);
            LinearLayout mLlContent = mView.findViewById(R.id.ll_content);
            // Clears any children the layout already holds before one item per LiveBean is added.
            mLlContent.removeAllViews();
            for (LiveBean liveBean : liveBeanList) {
                View mViewItem = LayoutInflater.from(mContext).inflate(R.layout.item_appointment_success, null, false);
                ImageView mIvItemHead = mViewItem.findViewById(R.id.iv_item_head);
                ImgLoader.displayCircle(liveBean.getAvatar(), mIvItemHead, new CircleImageTransformation(AppContext.sInstance, 0xf2f2f2, DpUtil.dp2px(1)));
                mIvItemHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The avatar and the item's button both close the dialog and open that
                        // entry's user page by uid.
                        UserInfoActivityNew2.Companion.start(mContext, liveBean.getUid());
                    }
                });
                mViewItem.findViewById(R.id.tv_appointment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        UserInfoActivityNew2.Companion.start(mContext,liveBean.getUid());
                    }
                });
                // Zero width with weight 1 makes the items share the row equally: three entries
                // each get a third.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                mLlContent.addView(mViewItem, params);
            }
        }
        dialog.setContentView(mView);
        //获取对话框当前的参数值
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = wm.getDefaultDisplay().getWidth() - DpUtil.dp2px(80);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Unlike the request dialog, this one can be closed with the back key.
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * 发送约定
     */
    public void makeAppointMent(final Dialog dialog) {
        // Asks the server to book the peer. Code 0 parses info[0]'s "list" string into LiveBean
        // entries, shows the success dialog, toasts, and dismisses the passed dialog. Code 1009
        // offers a recharge; other codes only toast. There is no onError override here.
        HttpUtil.set1v1(mToUserBean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    List<LiveBean> liveBeanList = JSON.parseArray(obj.getString("list"), LiveBean.class);
                    showAppointmentSuccessDialog(liveBeanList);
                    ToastUtil.show(msg);
                    dialog.dismiss();
                } else if (code == 1009) {
                    coinNotEnoughDialog(msg);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * 1v1 次数统计
     */
    private void count1v1(String uid) {
        // Reports a type-1 call for counting. The response is only logged and does not affect the
        // call flow.
        HttpUtil.count1v1(uid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                L.e("---msg" + msg);
            }
        });

    }
}
