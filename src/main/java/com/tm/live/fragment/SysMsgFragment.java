/*
 * List of system messages from HttpUtil.msgList, each kept as a JSON object and shown with title,
 * content and time. main builds an inline adapter over mList, registers on EventBus and loads
 * once. Any incoming IM Message from the "admin" account triggers a full reload. onDestroyView
 * unregisters and cancels the pending MSGLIST request.
 */
package com.tm.live.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tm.live.R;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.utils.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.model.Message;

/**
 * 系统消息列表：从 User.Msglist 加载（最新的在前），收到系统帐号的IM消息时重新加载
 */
public class SysMsgFragment extends AbsFragment {

    /**
     * 系统消息的发送帐号
     */
    private static final String SYSTEM_ACCOUNT = "admin";
    /**
     * Replaced as a whole on each successful load; the adapter reads it directly.
     */
    private final List<JSONObject> mList = new ArrayList<>();
    private RecyclerView.Adapter<Vh> mAdapter;
    private TextView mEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sys_msg;
    }

    @Override
    protected void main() {
        // Shown only when a load returns no messages.
        mEmpty = (TextView) mRootView.findViewById(R.id.tv_sys_msg_empty);
        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_sys_msg);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RecyclerView.Adapter<Vh>() {
            @Override
            public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
                return new Vh(LayoutInflater.from(mContext).inflate(R.layout.item_sys_msg, parent, false));
            }

            @Override
            public void onBindViewHolder(Vh vh, int position) {
                JSONObject bean = mList.get(position);
                vh.mTitle.setText(bean.getString("title"));
                vh.mContent.setText(bean.getString("content"));
                // addtime is in seconds and is converted to milliseconds for DateUtil, so 90
                // becomes 90000; a missing addtime gives 0.
                vh.mTime.setText(DateUtil.getDateString(bean.getLongValue("addtime") * 1000));
            }

            @Override
            public int getItemCount() {
                return mList.size();
            }
        };
        recyclerView.setAdapter(mAdapter);
        EventBus.getDefault().register(this);
        loadData();
    }

    private void loadData() {
        HttpUtil.msgList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A failed response keeps the current list and empty-hint state unchanged.
                if (code != 0 || info == null) {
                    return;
                }
                // Each reload replaces the list instead of appending, so repeated reloads never
                // duplicate rows.
                mList.clear();
                for (String item : info) {
                    // Each entry is parsed as a JSON object in the order the server sent it.
                    mList.add(JSON.parseObject(item));
                }
                mAdapter.notifyDataSetChanged();
                mEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Message message) {
        // Every IM message posted on EventBus reaches here; only those from the system account
        // cause a reload, which fetches the whole list again.
        if (SYSTEM_ACCOUNT.equals(message.getFromUser().getUserName())) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Also cancels any pending system-message request tagged MSGLIST.
        HttpUtil.cancel(HttpUtil.MSGLIST);
        super.onDestroyView();
    }

    /**
     * Holds one row's three text views, looked up once when the row is created.
     */
    private static class Vh extends RecyclerView.ViewHolder {
        final TextView mTitle;
        final TextView mContent;
        final TextView mTime;

        Vh(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_sys_msg_title);
            mContent = (TextView) itemView.findViewById(R.id.tv_sys_msg_content);
            mTime = (TextView) itemView.findViewById(R.id.tv_sys_msg_time);
        }
    }
}
