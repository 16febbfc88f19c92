/*
 * Shows a bottom sheet listing the admins of the room whose id arrives in the "liveuid" argument.
 * onCreateDialog inflates the layout first; onActivityCreated then reads the argument, wires an
 * adapter to mList and requests the list. Each row's cancel button goes through cancelAdmin, which
 * removes the row only after the server reports success. mList is the one store shared by the
 * adapter, the load callback and cancelAdmin, and the title count is rewritten from its size after
 * every change.
 */
package com.tm.live.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tm.live.R;
import com.tm.live.bean.UserBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主播的管理员列表（Live.GetAdminList），点“取消”用 Live.SetAdmin 取消该用户的管理员
 */
public class LiveAdminListFragment extends DialogFragment {

    private View mRootView;
    private String mLiveUid;
    /**
     * Backing list for the adapter. It is final and only changed in place (clear, addAll, remove),
     * so the adapter always reads the same instance.
     */
    private final List<UserBean> mList = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the dialog holds the view. DialogFragment creates the
        // dialog before onActivityCreated, so mRootView is set by the time it is used there.
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_live_admin_list, null);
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
        mLiveUid = getArguments().getString("liveuid");
        RecyclerView recyclerView = mRootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_admin, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The bean is captured as final, so the click handler cancels the user bound to
                // this row rather than whatever later sits at this position.
                final UserBean bean = mList.get(position);
                ImgLoader.display(bean.getAvatar(), (ImageView) holder.itemView.findViewById(R.id.iv_admin_avatar));
                ((TextView) holder.itemView.findViewById(R.id.tv_admin_name)).setText(bean.getUser_nicename());
                holder.itemView.findViewById(R.id.btn_admin_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelAdmin(bean);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mList.size();
            }
        };
        recyclerView.setAdapter(mAdapter);
        HttpUtil.getAdminList(mLiveUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                // Clearing before adding makes a repeated load replace the rows instead of
                // appending duplicates.
                mList.clear();
                // info holds one JSON object string per admin. Arrays.toString joins them into
                // array text (two entries become "[{...}, {...}]"), which parseArray turns into
                // UserBean objects.
                mList.addAll(JSON.parseArray(Arrays.toString(info), UserBean.class));
                mAdapter.notifyDataSetChanged();
                ((TextView) mRootView.findViewById(R.id.tv_admin_title)).setText("管理员（" + mList.size() + "）");
            }
        });
    }

    private void cancelAdmin(final UserBean bean) {
        HttpUtil.setAdmin(bean.getId(), mLiveUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The server message is shown whether or not the cancel succeeded.
                ToastUtil.show(msg);
                if (code == 0) {
                    // bean is the instance taken from mList when the row was bound, so the removal
                    // targets that entry. The title is then recomputed; for example, 3 admins
                    // become "管理员（2）".
                    mList.remove(bean);
                    mAdapter.notifyDataSetChanged();
                    ((TextView) mRootView.findViewById(R.id.tv_admin_title)).setText("管理员（" + mList.size() + "）");
                }
            }
        });
    }
}
