/*
 * Shows a paged list of one-to-one appointments, fetched with HttpUtil.list1v1 for a list type
 * passed in the launch intent. Page 1 is reloaded on every resume and on pull-to-refresh, and
 * further pages are appended on load-more. For any type other than 0, tapping a row asks for
 * confirmation, remembers the row and its position, checks permissions and then starts a video
 * call through OtoOChatPresenter. Call outcomes arrive through the presenter's delayed callback or
 * an OtooTalkEvent handled on the main thread. Both report a result code for the remembered
 * appointment with HttpUtil.sure1v1. The page counter p is shared by refresh and load-more, and
 * load-more rolls it back when no rows come back.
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
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.adapter.AppointListAdapter;
import com.tm.live.bean.AppointBean;
import com.tm.live.bean.UserBean;
import com.tm.live.event.OtooTalkEvent;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.http.JsonBean;
import com.tm.live.presenter.OtoOChatPresenter;
import com.tm.live.utils.DialogUitl;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.ItemDecoration;
import com.tm.live.utils.L;
import com.tm.live.utils.ToastUtil;
import com.tm.live.utils.WordUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预约列表界面
 */

public class AppointListActivity extends AbsActivity {


    private RecyclerView mRecyclerView;
    private AppointListAdapter mAppointListAdapter;
    /**
     * Becomes true once the first request finishes, so only the first load shows the ProgressBar;
     * later resumes and refreshes rely on the refresh header instead.
     */
    private boolean isLoaded;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Current page number: initData resets it to 1, onLoadMore raises it before requesting, and
     * mLoadMoreCallBack lowers it again on an empty page, a non-zero code or an error, so the same
     * page is retried next time.
     */
    private int p;
    private OtoOChatPresenter mOtoOChatPresenter;
    private ProgressBar progress;
    private View view_empty;

    /**
     * Bundle key written by start() and read back in main().
     */
    private static final String KEY_TYPE = "KEY_TYPE";
    /**
     * List type from the intent, 0 when absent; it is sent with every list1v1 request, handed to
     * the adapter, and type 0 makes row taps do nothing.
     */
    private int type = 0;

    /*回调的数据*/
    private AppointBean mAppointBean;
    private int mPos; //列表位置
    /**
     * Logged-in user from AppConfig; its nickname is prefixed to the invite texts sent through
     * checkIm.
     */
    private UserBean mUserBean;


    /**
     * Entry point for other screens: the type travels in the intent extras under KEY_TYPE.
     */
    public static void start(Context context, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        Intent intent = new Intent(context, AppointListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_appointlist;
    }

    @Override
    protected void main() {
        // With no extras the list falls back to type 0, the same default getInt uses for a missing
        // key.
        final Bundle extras = getIntent().getExtras();
        if (extras == null) {
            type = 0;
        } else {
            type = extras.getInt(KEY_TYPE, 0);
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRefreshLayout = (SmartRefreshLayout) findViewById(com.ying.miniVideo.R.id.refreshLayout);
        view_empty = findViewById(com.ying.miniVideo.R.id.view_empty);
        mRecyclerView.addItemDecoration(ItemDecoration.Companion.createVertical(Color.parseColor("#EEEEEE"), 1, DpUtil.dp2px(10)));
        // Both listeners forward to the public onRefresh/onLoadMore methods below, so a
        // pull-to-refresh runs the same code as initData.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                AppointListActivity.this.onRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                AppointListActivity.this.onLoadMore();
            }
        });

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext).setSpinnerStyle(SpinnerStyle.Scale));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Scale));

        Toolbar toolbar = (Toolbar) findViewById(com.ying.miniVideo.R.id.tl_title_toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tv_title = findViewById(com.ying.miniVideo.R.id.tv_title_title);
        tv_title.setText(WordUtil.getString(R.string.myappoint));

        // main() starts no request itself; the first page is loaded by onResume, which runs right
        // after creation.
        initView();
        mUserBean = AppConfig.getInstance().getUserBean();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen comes back to the foreground, including the first
        // time it is shown.
        initData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        progress = (ProgressBar) findViewById(com.ying.miniVideo.R.id.progress);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        // The presenter is built once with the ANCHOR role and reused for every call started from
        // this list.
        if (mOtoOChatPresenter == null) {
            mOtoOChatPresenter = new OtoOChatPresenter(mContext, OtoOChatPresenter.ANCHOR);
        }
    }


    /**
     * Requests page 1. On the first non-empty result it builds the adapter and attaches the click
     * handler; later results only replace the adapter's rows.
     */
    public void initData() {
        p = 1;
        HttpUtil.list1v1(p, type, new HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
                if (!isLoaded) {
                    progress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    List<AppointBean> list = JSON.parseArray(info[0], AppointBean.class);
                    // An empty page shows the empty view, clears any rows already in the adapter
                    // and shows the server message.
                    if (list.size() == 0) {
                        view_empty.setVisibility(View.VISIBLE);
                        if (mAppointListAdapter != null) {
                            mAppointListAdapter.setList(list);
                        }
                        ToastUtil.show(msg);
                    } else {
                        view_empty.setVisibility(View.GONE);
                        if (mAppointListAdapter == null) {
                            mAppointListAdapter = new AppointListAdapter(mContext, type, list);
                            mAppointListAdapter.setOnAppointClickListener(new AppointListAdapter.OnAppointClickListener() {

                                @Override
                                public void onAppointItemClick(final AppointBean item) {
                                    // Rows of list type 0 ignore taps; only other types offer a
                                    // call-back.
                                    if (type == 0) {
                                        return;
                                    }
                                    // The row's nickname is formatted into the confirmation text.
                                    String txt_dialog_tip_callback = String.format(getString(R.string.txt_dialog_tip_callback), item.getUser_nicename());
                                    DialogUitl.confirmDialog(mContext,
                                            getString(R.string.txt_dialog_tip_title),
                                            txt_dialog_tip_callback,
                                            new DialogUitl.Callback() {
                                                @Override
                                                public void confirm(Dialog dialog) {
                                                    dialog.dismiss();
                                                    // Position and item are stored before calling so
                                                    // that onMsg can refresh this row and appointSure
                                                    // can send the result against this appointment's id.
                                                    mPos = mAppointListAdapter.getList().indexOf(item);
                                                    mAppointBean = item;
                                                    L.e("进行回拨操作");

                                                    itemCall(item); //打视频通话
                                                }

                                                @Override
                                                public void cancel(Dialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }).show();


                                }
                            });
                            mRecyclerView.setAdapter(mAppointListAdapter);
                        } else {
                            mAppointListAdapter.setList(list);
                        }

                    }
                } else {
                    // A non-zero code shows the empty view but leaves any rows already in the
                    // adapter.
                    view_empty.setVisibility(View.VISIBLE);
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                // Ends the refresh animation for every initData request, whether it came from a
                // pull or from onResume.
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                }
                isLoaded = true;
                progress.setVisibility(View.GONE);
            }
        });

    }

    private void itemCall(final AppointBean appointBean) {
        // The call starts only if storage, Wi-Fi state, audio recording and camera permissions are
        // all granted.
        Permissions permissions = Permissions.build(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        SoulPermission.getInstance().checkAndRequestPermissions(permissions, new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {

                /*请求权限成功后，发起视频通话*/
                UserBean userBean = new UserBean();
                // The callee is built from the appointment's uid, nickname and avatar, not from a
                // full profile lookup.
                userBean.setId(appointBean.getUid());
                userBean.setUser_nicename(appointBean.getUser_nicename());
                userBean.setAvatar(appointBean.getAvatar());
                if (null != mOtoOChatPresenter) {
                    mOtoOChatPresenter.setUserBean(userBean);
                    // Sends an invite text (own nickname plus a string resource) to the callee
                    // with code 4.
                    mOtoOChatPresenter.checkIm(mUserBean.getUser_nicename() + WordUtil.getString(R.string.invite1v14), userBean.getId(), 4);

                    mOtoOChatPresenter.setCallBack(new OtoOChatPresenter.CallBack() {
                        @Override
                        public void delayed() {
                            // The presenter's delayed callback submits result 0 for the remembered
                            // appointment.
                            appointSure(0);
                        }

                        @Override
                        public void hangup(boolean isOutRefused) {
                            //通话结束的回调
                            if (isOutRefused) {
                                // Only a refusal sends the second text, with code 8; other
                                // hang-ups submit nothing here.
                                mOtoOChatPresenter.checkIm(mUserBean.getUser_nicename() + WordUtil.getString(R.string.invite1v15), userBean.getId(), 8);
                            }
                        }
                    });
                }

            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                // When any permission is refused, no call is started.
                ToastUtil.show("无法访问相机、麦克风等权限，不能进行视频通话");
            }
        });

    }


    //刷新
    public void onRefresh() {
        initData();
    }

    //加载更多
    public void onLoadMore() {
        // The page number is raised before the request; mLoadMoreCallBack undoes it if nothing is
        // added, e.g. p goes from 2 to 3 and an empty page 3 puts it back to 2.
        p++;
        HttpUtil.list1v1(p, type, mLoadMoreCallBack);
    }

    /**
     * Shared by every load-more request. It stops the footer animation first and then appends
     * non-empty pages to the existing adapter.
     */
    HttpCallback mLoadMoreCallBack = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            mRefreshLayout.finishLoadMore();
            if (code == 0) {
                List<AppointBean> list = JSON.parseArray(info[0], AppointBean.class);
                if (list.size() > 0) {
                    /*添加到列表中的数据*/
                    if (mAppointListAdapter != null) {
                        mAppointListAdapter.insertList(list);
                    }
                } else {
                    p--;
                    ToastUtil.show(msg);
                }
            } else {
                p--;
                ToastUtil.show(msg);
            }
        }

        @Override
        public void onError(Response<JsonBean> response) {
            super.onError(response);
            mRefreshLayout.finishLoadMore();
            p--;
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //收到视频通话结果的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsg(OtooTalkEvent msg) {
        // Marks the call as handled and closes the call dialog. Type 0 also refreshes the
        // remembered row at mPos, and every type is then submitted with appointSure. Without a
        // presenter the event is ignored.
        if (mOtoOChatPresenter != null) {
            mOtoOChatPresenter.setHandled(true);
            mOtoOChatPresenter.dismissCallDialog();
            if (msg.getType() == 0) {
                if (mAppointListAdapter != null) {
                    mAppointListAdapter.setItemNotify(mAppointBean, mPos);
                }
            }
            appointSure(msg.getType());
        }
    }


    /**
     * 提交通话结果
     */
    private void appointSure(int type) {
        // The parameter type shadows the list-type field, so the value sent is the call result,
        // not the list type; the response is not read.
        HttpUtil.sure1v1(mAppointBean.getId(), type, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
            }
        });
    }
}
