/*
 * Contribution ranking that works both as a half-height bottom dialog and as a plain page
 * fragment. onCreate reads "touid" and "type" from the arguments, and onCreateView inflates one
 * layout for both modes. onStart sizes the window only when the fragment is shown as a dialog.
 * onViewCreated builds the adapter and calls requestList, which fills it from the first page of
 * results. Back closes the dialog or, in page mode, forwards to the activity's back handling, and
 * tapping a row opens that user's profile.
 */
package com.tm.live.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.activity.UserInfoActivityNew2;
import com.tm.live.bean.ConfigBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.server.ContributeServer;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 贡献榜：给 touid 花费最多的用户，从高到低（User.GetContributeList）
 * 参数 touid；type 1 为直播间里的弹窗（show），2 为 OrderActivity 里的整页（replace 到容器里）
 */
public class LiveOrderFragment extends DialogFragment {

    public static final int TYPE_ROOM = 1;
    public static final int TYPE_PAGE = 2;

    /**
     * 榜单的一项
     */
    public static class OrderBean {
        public String uid;
        public String user_nicename;
        public String avatar;
        public int level;
        public String total;
    }

    private View mRootView;
    private String mTouid;
    /**
     * Defaults to TYPE_PAGE when there are no arguments or no "type" entry.
     */
    private int mType = TYPE_PAGE;
    private TextView mEmpty;
    private BaseQuickAdapter<OrderBean, BaseViewHolder> mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTouid = args.getString("touid");
            mType = args.getInt("type", TYPE_PAGE);
        }
    }

    /**
     * 以弹窗显示时（直播间）从底部弹出，占屏幕一半高
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // No content view is set here. When shown as a dialog, DialogFragment places the view
        // returned by onCreateView inside this dialog; in page mode the dialog is not used.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomViewTheme_Transparent);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_live_order, container, false);
        return mRootView;
    }

    @Override
    public void onStart() {
        // Window changes come after super.onStart, which shows the dialog. getShowsDialog is false
        // when the fragment was placed into a container, so page mode skips this block.
        super.onStart();
        Dialog dialog = getDialog();
        if (getShowsDialog() && dialog != null) {
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.bottomToTopAnim);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Half the display height in pixels; for example, 1920 gives 960.
            wl.height = getResources().getDisplayMetrics().heightPixels / 2;
            wl.gravity = Gravity.BOTTOM;
            window.setAttributes(wl);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView back = view.findViewById(R.id.iv_order_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same back icon serves both modes.
                if (getShowsDialog()) {
                    dismiss();
                } else if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        mEmpty = view.findViewById(R.id.tv_order_empty);

        ConfigBean config = AppConfig.getInstance().getConfig();
        // Falls back to an empty unit when the config is missing or has no coin name, so the text
        // never shows "null".
        final String coinName = config == null || TextUtils.isEmpty(config.getName_coin()) ? "" : config.getName_coin();
        mAdapter = new BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.item_live_order, new ArrayList<OrderBean>()) {
            @Override
            protected void convert(BaseViewHolder helper, OrderBean item) {
                // Subtracting the header count keeps the rank zero-based over the data rows even
                // if headers are added. For example, layout position 4 with no headers is rank 4,
                // shown as "5".
                int rank = helper.getLayoutPosition() - getHeaderLayoutCount();
                TextView tvRank = helper.getView(R.id.tv_order_rank);
                // 前三名用奖牌图标
                if (rank == 0) {
                    tvRank.setText("1");
                    tvRank.setBackgroundResource(R.mipmap.icon_list_first);
                } else if (rank == 1) {
                    tvRank.setText("2");
                    tvRank.setBackgroundResource(R.mipmap.icon_list_second);
                } else if (rank == 2) {
                    tvRank.setText("3");
                    tvRank.setBackgroundResource(R.mipmap.icon_list_third);
                } else {
                    tvRank.setText(String.valueOf(rank + 1));
                    // Resource 0 clears a medal background left on a recycled row.
                    tvRank.setBackgroundResource(0);
                }
                ImgLoader.displayCircle(item.avatar, (ImageView) helper.getView(R.id.iv_order_head));
                helper.setText(R.id.tv_order_name, item.user_nicename);
                helper.setText(R.id.tv_order_coin, "贡献 " + item.total + coinName);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OrderBean bean = mAdapter.getItem(position);
                // getItem yields null for a position outside the data, and getContext is null once
                // the fragment is detached; in either case the click does nothing.
                if (bean == null || getContext() == null) {
                    return;
                }
                UserInfoActivityNew2.Companion.start(getContext(), bean.uid);
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.rv_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        // Adds 10 dp of bottom padding, converted to pixels for the device density.
        recyclerView.setPadding(0, 0, 0, DpUtil.dp2px(10));

        requestList();
    }

    private void requestList() {
        // With no target user, no request is made and the empty label shows at once.
        if (TextUtils.isEmpty(mTouid)) {
            mEmpty.setVisibility(View.VISIBLE);
            return;
        }
        // Requests only page 1, for the current user's uid and the target touid.
        new ContributeServer(this).getContributeList(AppConfig.getInstance().getUid(), mTouid, 1, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The response can arrive after the view is gone or the fragment is detached, and
                // in that case it is dropped.
                if (mRootView == null || !isAdded()) {
                    return;
                }
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                List<OrderBean> list = new ArrayList<>();
                if (info != null) {
                    for (String s : info) {
                        OrderBean bean = JSON.parseObject(s, OrderBean.class);
                        // Entries that parse to null are skipped rather than added as empty rows.
                        if (bean != null) {
                            list.add(bean);
                        }
                    }
                }
                // setNewData replaces the rows instead of appending, so a repeated call does not
                // duplicate them.
                mAdapter.setNewData(list);
                mEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
