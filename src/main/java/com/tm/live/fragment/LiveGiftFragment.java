/*
 * Bottom gift panel. onActivityCreated shows the balance, builds a four-column grid over mList and
 * loads the gifts. Tapping a cell records its index in mSelected, and the send button hands the
 * chosen GiftBean to the host's OnSendGiftCall. mSelected is shared by the cell highlighting, the
 * send check and the load callback, which resets it so an old index cannot point at a different
 * gift. The panel itself makes no sending request; the host does, and pushes the new balance back
 * through updateCoin.
 */
package com.tm.live.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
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
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.bean.GiftBean;
import com.tm.live.bean.UserBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物面板（直播间、私聊、视频共用）：礼物列表来自 Live.GetGiftList，选中一个礼物后点赠送，
 * 由宿主的 OnSendGiftCall 去发送；发送成功后宿主用 updateCoin 刷新余额
 */
public class LiveGiftFragment extends DialogFragment {

    public interface OnSendGiftCall {
        void onSendGift(GiftBean gift);
    }

    private Context mContext;
    private View mRootView;
    private TextView mCoin;
    private final List<GiftBean> mList = new ArrayList<>();
    private RecyclerView.Adapter<Vh> mAdapter;
    /**
     * Index into mList of the highlighted gift; -1 means nothing is chosen.
     */
    private int mSelected = -1;
    /**
     * Optional. When it is null, the send button still checks the selection but does nothing else.
     */
    private OnSendGiftCall mOnSendGiftCall;

    public OnSendGiftCall getOnSendGiftCall() {
        return mOnSendGiftCall;
    }

    public void setOnSendGiftCall(OnSendGiftCall onSendGiftCall) {
        mOnSendGiftCall = onSendGiftCall;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContext = getActivity();
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_live_gift, null);
        Dialog dialog = new Dialog(mContext, R.style.BottomViewTheme_Transparent);
        dialog.setContentView(mRootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.bottomToTopAnim);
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
        mCoin = mRootView.findViewById(R.id.tv_live_gift_coin);
        UserBean user = AppConfig.getInstance().getUserBean();
        // Seeds the balance from the cached user. With no user, updateCoin's null branch shows
        // zero.
        updateCoin(user == null ? null : user.getCoin());

        RecyclerView recyclerView = mRootView.findViewById(R.id.rv_live_gift);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mAdapter = new RecyclerView.Adapter<Vh>() {
            @Override
            public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
                return new Vh(LayoutInflater.from(mContext).inflate(R.layout.item_live_gift, parent, false));
            }

            @Override
            public void onBindViewHolder(final Vh vh, int position) {
                GiftBean bean = mList.get(position);
                ImgLoader.display(bean.gifticon, vh.mIcon);
                vh.mName.setText(bean.giftname);
                vh.mPrice.setText(bean.needcoin + "钻石");
                // 选中的礼物加底色
                vh.itemView.setBackgroundColor(position == mSelected ? 0x33FFFFFF : 0);
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the position at click time, and the full rebind
                        // moves the highlight off the previously chosen cell. If it returns -1 (no
                        // position), the send check treats that as no selection.
                        mSelected = vh.getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mList.size();
            }
        };
        recyclerView.setAdapter(mAdapter);

        mRootView.findViewById(R.id.tv_live_gift_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check covers the initial -1 and an index left over from a shorter
                // list.
                if (mSelected < 0 || mSelected >= mList.size()) {
                    ToastUtil.show("请选择礼物");
                    return;
                }
                if (mOnSendGiftCall != null) {
                    mOnSendGiftCall.onSendGift(mList.get(mSelected));
                }
            }
        });

        HttpUtil.getGiftList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A null info is handled like a failure, so the loop below never receives null.
                if (code != 0 || info == null) {
                    ToastUtil.show(msg);
                    return;
                }
                mList.clear();
                // Each info entry is one gift as a JSON object string.
                for (String item : info) {
                    mList.add(JSON.parseObject(item, GiftBean.class));
                }
                // The reloaded list may differ in order or length, so the old index is dropped.
                mSelected = -1;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 显示余额（送礼成功后由宿主传入新余额）
     */
    public void updateCoin(String coin) {
        // mCoin is only set in onActivityCreated, so a call before that is ignored and not
        // remembered. For example, updateCoin(null) shows "余额：0钻石".
        if (mCoin != null) {
            mCoin.setText("余额：" + (coin == null ? "0" : coin) + "钻石");
        }
    }

    /**
     * Holds the three child views of a gift cell so that binding does not repeat findViewById.
     */
    private static class Vh extends RecyclerView.ViewHolder {
        final ImageView mIcon;
        final TextView mName;
        final TextView mPrice;

        Vh(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.iv_live_gift_icon);
            mName = itemView.findViewById(R.id.tv_live_gift_name);
            mPrice = itemView.findViewById(R.id.tv_live_gift_price);
        }
    }
}
