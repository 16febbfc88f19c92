/*
 * Shows a user search screen. On start it loads a recommended list and shows at most five entries
 * under a "最热主播" header, and the keyboard's search action replaces them with search results in the
 * same adapter. Tapping an entry flagged as authenticated opens a profile activity. Tapping any
 * other entry fetches visitor details and shows a profile dialog whose buttons open chat, start a
 * video call or block the user. The video call goes through a lazily created OtoOChatPresenter,
 * whose call dialog is closed when an OtooTalkEvent arrives.
 */
package com.tm.live.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.tm.live.AppConfig;
import com.tm.live.AppContext;
import com.tm.live.R;
import com.tm.live.bean.UserBean;
import com.tm.live.custom.NoAlphaItemAnimator;
import com.tm.live.domain.AnchorItemBean;
import com.tm.live.domain.VisitorUserBean;
import com.tm.live.event.OtooTalkEvent;
import com.tm.live.glide.CircleImageTransformation;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.net.OnHttpRequestCallback;
import com.tm.live.presenter.OtoOChatPresenter;
import com.tm.live.server.AnchorServer;
import com.tm.live.ui.adapter.AttentionAdapter;
import com.tm.live.utils.DialogUitl;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.L;
import com.tm.live.utils.ToastUtil;
import com.tm.live.utils.WordUtil;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索用户
 */
public class SearchActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Shared by the recommended list (type 0, with a header) and search results (type 1, header
     * removed). It is nulled in onDestroy, and the asynchronous callbacks check it before use.
     */
    private AttentionAdapter mAdapter;
    private EditText mEditText;
    private InputMethodManager imm;
    private RecyclerView mRecyclerView;
    /**
     * Set by search() before the request and cleared in mHttpCallback.onFinish, so repeated search
     * actions while a request is in flight are ignored.
     */
    private boolean isSearching;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void main() {
        mAdapter = new AttentionAdapter(0);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mEditText = (EditText) findViewById(R.id.search_input);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for any other action leaves
                // it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    search();
                    return true;
                }
                return false;
            }
        });


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Captured as final because the visitor-details callback below needs it after this
                // method returns.
                final UserBean item=mAdapter.getData().get(position);
                // Entries from requestRemote always have isauth forced to true, so they always
                // take this branch; search results use whatever flag the server sent.
                if (item .getIsauth()) {
                    UserInfoActivityNew2.Companion.start(mContext , item .getId());
                } else {
                    // This is the signed-in user, not the tapped one; its isauth flag later
                    // decides whether the dialog shows its bottom actions and the "about me" row.
                    final UserBean userBean = AppConfig.getInstance().getUserBean();
                    try {
                        HttpUtil.visitorUserDetails(
                                AppConfig.getInstance().getUid(),
                                AppConfig.getInstance().getToken(),
                                mAdapter.getData().get(position).getId() , new HttpCallback(){
                                    @Override
                                    public void onSuccess(int code, String msg, String[] data) {
                                        if (code != 0) {
                                            ToastUtil.show(msg);
                                            return;
                                        }
                                        // Only the first element of data is parsed. An empty or
                                        // null array is reported as a response failure rather than
                                        // a parse failure.
                                        if (data != null && data.length != 0) {
                                            VisitorUserBean bean = JSON.parseObject(data[0], VisitorUserBean.class);
                                            if (bean == null) {
                                                ToastUtil.show("数据解析失败,请稍后重试");
                                                return;
                                            }
                                            showUserInfoDialog(item,bean, userBean.isIsauth());
                                        } else {
                                            ToastUtil.show("数据响应失败,请稍后重试");
                                        }
                                    }

                                    @Override
                                    public Dialog createLoadingDialog() {
                                        return DialogUitl.loadingDialog(mContext);
                                    }

                                    @Override
                                    public boolean showLoadingDialog() {
                                        return true;
                                    }
                                }
                         );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Uses the project's NoAlphaItemAnimator in place of the default item animator.
        mRecyclerView.setItemAnimator(new NoAlphaItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        // Runs after the adapter is attached, so the header and list from the response appear in
        // the RecyclerView at once.
        requestRemote();
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the activity finishes.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Clears the keyword, reopens the keyboard and returns focus to the input. The list keeps
        // its current contents.
        mEditText.setText("");
        imm.showSoftInput(mEditText, 2);
        mEditText.requestFocus();
    }


    private void search() {
        if (isSearching) {
            return;
        }
        // Only the exact empty string is rejected; a keyword made only of spaces is still sent.
        String kw = mEditText.getText().toString();
        if ("".equals(kw)) {
            return;
        }
        isSearching = true;
        HttpUtil.search(kw, mHttpCallback);
    }

    /**
     * Handles search responses and shows a loading dialog with the "searching" text while the
     * request runs.
     */
    private HttpCallback mHttpCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            if (code == 0) {
                // Arrays.toString joins the elements as "[a, b]". When each element is a JSON
                // object, the result is a JSON array: {"id":1} and {"id":2} become [{"id":1},
                // {"id":2}].
                List<UserBean> list = JSON.parseArray(Arrays.toString(info), UserBean.class);
                if (list != null && !list.isEmpty()) {
                    if (mAdapter == null) {
                        mAdapter = new AttentionAdapter(1);
                        mAdapter.setNewData(list);
                    } else {
                        // Switches the existing adapter from the recommended layout (0) to the
                        // search layout (1) before the new data is set.
                        mAdapter.setType(1);
                    }
                    // Removes the "最热主播" header added by requestRemote, so the search results are
                    // shown without it.
                    mAdapter.removeAllHeaderView();
                    mAdapter.setNewData(list);
                } else {
                    // When the list is empty or could not be parsed, this toast is the only
                    // effect; the list on screen and its header stay as they were.
                    ToastUtil.show("暂无数据");
                }
            } else {
                ToastUtil.show(msg);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Clears the guard once the request finishes, so the next search action can go
            // through.
            isSearching = false;
        }

        @Override
        public Dialog createLoadingDialog() {
            return DialogUitl.loadingDialog(mContext, getString(R.string.search_ing));
        }


        @Override
        public boolean showLoadingDialog() {
            return true;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With mAdapter null, a recommend-list response that arrives late returns early instead of
        // adding views.
        mAdapter = null;
        mRecyclerView = null;
        imm = null;
    }

    private void requestRemote() {
        String uid = AppConfig.getInstance().getUid();
        new AnchorServer(this).getRecommendList(1, uid, new OnHttpRequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onSuccess(int code, String msg, String info) {
                // A non-zero code with an empty message does nothing, and onError is empty, so
                // failures leave the list blank without a notice.
                if (code == 0) {
                    AnchorItemBean itemBean = JSON.parseObject(info, AnchorItemBean.class);
                    if (itemBean == null) {
                        return;
                    }
                    final List<UserBean> list=itemBean .getList();
                    // Returns early when the response has no list or the activity has already been
                    // destroyed.
                    if (list == null || mAdapter == null) {
                        return;
                    }
                    TextView tvHead=new TextView(mContext);
                    tvHead.setText("最热主播");
                    tvHead.setTextSize(TypedValue.COMPLEX_UNIT_SP , 13);
                    tvHead.setTextColor(Color.parseColor("#333333"));
                    tvHead.setPadding(DpUtil .dp2px(14),DpUtil .dp2px(7),DpUtil .dp2px(7),0);
                    // A header is added on every successful response; requestRemote is only called
                    // once, from main.
                    mAdapter .addHeaderView(tvHead);

                    // Caps the list at five. For example, 8 returned entries are cut to indexes 0
                    // to 4 by subList(0, 5), while 3 entries are shown as they are. The subList is
                    // a view backed by the original list.
                    if (list.size() < 5) {
                        mAdapter.setType(0);
                        for (UserBean userBean : list) {
                            // Copies uid into id because the click handler and the dialogs read
                            // getId(). The forced isauth routes taps on these entries to the
                            // profile activity.
                            userBean.setIsauth(true);
                            userBean.setId(userBean.getUid());
                        }
                        mAdapter.setNewData(list);
                    } else {
                        List<UserBean> subList = list.subList(0, 5);
                        for (UserBean userBean:subList){
                            userBean .setIsauth(true);
                            userBean .setId(userBean .getUid());
                        }

                        mAdapter.setType(0);
                        mAdapter.setNewData(subList);
                    }
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * Builds a centred, non-cancelable card for one recommended anchor, showing a circular avatar
     * with a 1dp ring in colour 0xf2f2f2, the nickname and the signature. Only the close icon
     * dismisses it.
     */
    private void showPop(AnchorItemBean.ListBean bean) {
        Dialog showAnchorPopDialog=new Dialog(mContext);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_search_pop, null, false);
        ImageView iv_head=inflate.findViewById(R.id.iv_head);

        ImgLoader.displayCircle(bean .getAvatar(),iv_head,new CircleImageTransformation(mContext , 0xf2f2f2 , DpUtil .dp2px(1)));

        TextView tv_info_name=inflate.findViewById(R.id.tv_info_name);
        tv_info_name .setText(bean .getUser_nicename());

        TextView tv_info_sign=inflate.findViewById(R.id.tv_info_sign);
        tv_info_sign .setText(bean .getSignature());
        inflate.findViewById(R.id.iv_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(showAnchorPopDialog.isShowing()){
                    showAnchorPopDialog.dismiss();
                }
            }
        });
        showAnchorPopDialog.setContentView(inflate);

        Window window =showAnchorPopDialog.getWindow();
        if(window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // The width is the screen width minus 76dp. On a 1080px display at density 3, that
            // gives 1080 − 228 = 852px, and the height wraps the content.
            WindowManager.LayoutParams lp = window.getAttributes();
            //设置窗口居中
            lp.gravity = Gravity.CENTER;
            //设置窗口高度为包裹内容
            lp.width = windowManager.getDefaultDisplay().getWidth() - DpUtil.dp2px(76);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // Non-cancelable, so Back and taps outside the card do not dismiss it; each button
        // dismisses it itself.
        showAnchorPopDialog .setCancelable(false);
        showAnchorPopDialog.show();

    }

    /**
     * Shows the profile card for a tapped user. Name and avatar come from the list item;
     * signature, totals, coin and block state come from the fetched visitor details. isAuth is the
     * signed-in user's flag and only controls the bottom action bar and the "about me" row.
     */
    private void showUserInfoDialog(UserBean userBean, VisitorUserBean visitorUserBean, boolean isAuth) {
        Dialog showUserInfoDialog=new Dialog(mContext);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_looked_me, null, false);
        ImageView iv_head=inflate.findViewById(R.id.iv_head);
        ImgLoader.displayCircle(userBean.getAvatar(), iv_head, new CircleImageTransformation(AppContext .sInstance, 0xf2f2f2, DpUtil .dp2px(1)));
        TextView tv_info_name=inflate.findViewById(R.id.tv_info_name);
        tv_info_name .setText(userBean .getUser_nicename());
        TextView tv_info_sign=inflate.findViewById(R.id.tv_info_sign);
        String signature = visitorUserBean.getSignature();
        // An empty or null signature hides the line instead of showing a blank row.
        if (TextUtils.isEmpty(signature)) {
            tv_info_sign.setVisibility(View.GONE);
        } else {
            tv_info_sign.setVisibility(View.VISIBLE);
            tv_info_sign.setText(signature);
        }
        TextView tv_info_consumption=inflate.findViewById(R.id.tv_info_consumption);
        tv_info_consumption .setText(visitorUserBean .getTotal_votes());
        TextView tv_info_consumption_me=inflate.findViewById(R.id.tv_info_consumption_me);
        tv_info_consumption_me .setText(visitorUserBean .getTotal_votes_abountme());

        TextView tv_info_consumption_total=inflate.findViewById(R.id.tv_info_consumption_total);
        tv_info_consumption_total .setText(visitorUserBean.getCoin());

        if (isAuth) {
            inflate.findViewById(R.id.dialog_bottom).setVisibility(View.VISIBLE);
            inflate.findViewById(R.id.ll_about_me_root).setVisibility(View.VISIBLE);
        } else {
            inflate.findViewById(R.id.dialog_bottom).setVisibility(View.GONE);
            inflate.findViewById(R.id.ll_about_me_root).setVisibility(View.GONE);
        }

        inflate.findViewById(R.id.ll_info_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(showUserInfoDialog.isShowing()){
                    showUserInfoDialog.dismiss();
                }
                // The same "from" and "touser" values are set both directly on the intent and
                // through the bundle merged by putExtras, so the chat activity reads the same keys
                // either way.
                Bundle bundle = new Bundle();
                Intent intent = new Intent(mContext, EMChatRoomActivity.class);
                bundle.putInt("from", 0);
                bundle.putParcelable("touser", userBean);
                intent.putExtra("from", 0);
                intent.putExtra("touser", userBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        inflate.findViewById(R.id.ll_info_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the call flow starts, so the permission prompt
                // and the call dialog are not stacked under it.
                showUserInfoDialog .dismiss();
                itemCall(userBean);
            }
        });


        TextView tv_pull_black=inflate.findViewById(R.id.tv_pull_black);
        // A black_state of 1 shows the "remove from blacklist" label; any other value shows
        // "block".
        if (visitorUserBean.getBlack_state() == 1) {
            tv_pull_black.setText("取消拉黑");

        }else{
            tv_pull_black.setText("拉黑");
        }
        tv_pull_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(showUserInfoDialog.isShowing()){
                    showUserInfoDialog .dismiss();
                }
                pullBlack(userBean);
            }
        });
        inflate.findViewById(R.id.iv_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(showUserInfoDialog.isShowing()){
                    showUserInfoDialog .dismiss();
                }
            }
        });


        showUserInfoDialog.setContentView(inflate);
        Window window =showUserInfoDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The width is the screen width minus 80dp. On a 1080px display at density 3, that gives
        // 1080 − 240 = 840px. The card is centred and wraps its height.
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口居中
        lp.gravity = Gravity.CENTER;
        //设置窗口高度为包裹内容
        lp.width = windowManager.getDefaultDisplay().getWidth() - DpUtil .dp2px( 80);
        lp.height = ViewGroup .LayoutParams .WRAP_CONTENT;
        window.setAttributes(lp);
        showUserInfoDialog .setCancelable(false);
        showUserInfoDialog .show();
    }

    private void pullBlack(UserBean userBean) {
        // Sends the tapped user's id to the block endpoint with a loading dialog. On success with
        // data, it just shows the server's message; the open profile card has already been
        // dismissed by the caller.
        HttpUtil.setBlack(userBean.getId(), new HttpCallback() {
            @Override
            public Dialog createLoadingDialog() {
                return DialogUitl.loadingDialog(mContext);
            }

            @Override
            public void onSuccess(int code, String msg, String[] data) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                if (data != null && data.length != 0) {
                    ToastUtil.show(msg);
                } else {
                    ToastUtil.show("数据响应失败，请稍后重试");
                }
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }
        });
    }

    private void itemCall(UserBean userBean) {

        // A video call needs storage, Wi-Fi state, microphone and camera permissions. Any refusal
        // ends the flow with a toast.
        Permissions permissions = Permissions.build(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);

        SoulPermission.getInstance().checkAndRequestPermissions(permissions, new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                // The presenter is created on the first call and reused afterwards, with only its
                // target user replaced, so it survives between calls in this activity.
                if (mOtoOChatPresenter == null) {
                    mOtoOChatPresenter = new OtoOChatPresenter(mContext, userBean, OtoOChatPresenter.ANCHOR);
                }else {
                    mOtoOChatPresenter .setUserBean(userBean);
                }
                L.e("主播回拨");

                //回拨
                mOtoOChatPresenter.setCallBack(new OtoOChatPresenter.CallBack() {
                    @Override
                    public void hangup(boolean isSelf) {
                        // Only a hang-up made on this side sends a message to the peer: the local
                        // nickname plus the cancel text, as type 8.
                        if (isSelf) {
                            UserBean me = AppConfig.getInstance().getUserBean();
                            mOtoOChatPresenter.checkIm(me.getUser_nicename() + WordUtil.getString(R.string.invite1v_video_cancel), userBean.getId(), 8);
                        }
                    }

                    @Override
                    public void delayed() {

                    }
                });
                // Starts the invite by sending the local nickname plus the invite text to the
                // tapped user as type 9. The callback must be set before this call so that a
                // hang-up is handled.
                mOtoOChatPresenter.checkIm(AppConfig.getInstance().getUserBean().getUser_nicename() + WordUtil.getString(R.string.invite1v_video), userBean.getId(), 9);

            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                ToastUtil.show("无法访问相机、麦克风等权限，不能进行视频通话");
            }
        });

    }

    /**
     * Runs on the main thread when an OtooTalkEvent is posted. It marks the pending call as
     * handled and closes its dialog, and does nothing if no call was ever started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsg(OtooTalkEvent msgEvent) {
        if (mOtoOChatPresenter != null) {
            mOtoOChatPresenter.setHandled(true);
            mOtoOChatPresenter.dismissCallDialog();
        }
    }

    /**
     * Created lazily in itemCall and reused across calls; it stays null until the first call is
     * allowed.
     */
    private OtoOChatPresenter mOtoOChatPresenter = null;
}
