/*
 * Lets the viewer rate the anchor after a one-to-one call ends. main() shows the anchor avatar,
 * fetches evaluation tags from the server and fills a four-column grid. The confirm button sends
 * the adapter's selection as a JSON array string, with its type and the activity's mLiveUid, then
 * closes the activity. Back and later close it without submitting.
 */
package com.tm.live.fragment;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.tm.live.R;
import com.tm.live.activity.LiveActivity;
import com.tm.live.adapter.OtooCommentAdapter;
import com.tm.live.bean.OtooComment;
import com.tm.live.custom.SpaceItemDecoration;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.ToastUtil;
import com.tm.live.utils.WordUtil;

import java.util.List;

/**
 * 1V1通话结束后对主播的评价
 */

public class LiveEnd1V1CommentFragment extends AbsFragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private OtooCommentAdapter mOtooCommentAdapter;
    private String mJSONArray;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_1v1comment;
    }

    @Override
    protected void main() {
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        ImageView ivHead = (ImageView) mRootView.findViewById(R.id.iv_head);
        // The fragment must be created with an arguments bundle carrying anchorAvatar; without
        // arguments getArguments() returns null and this line throws.
        ImgLoader.displayCircle(getArguments().getString("anchorAvatar"), ivHead);
        mRootView.findViewById(R.id.iv_back).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_after).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        // The root gets a listener but has no case in onClick, so touches on it are consumed and
        // do nothing.
        mRootView.findViewById(R.id.root).setOnClickListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DpUtil.dp2px(10)));
        getCommentList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
            case R.id.tv_after:
                ((Activity) mContext).finish();
                break;
            case R.id.tv_confirm:
                setComment();
                break;
       }
    }

    /**
     * 获取评论列表
     */
    private void getCommentList() {
        // Only code 0 is handled: info[0] is parsed as a JSON array of OtooComment. The adapter is
        // built once, so a repeat success leaves the first list in place. On failure no adapter
        // exists, and confirm then shows the select prompt.
        HttpUtil.pingJiaList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    List<OtooComment> list = JSON.parseArray(info[0], OtooComment.class);
                    if (mOtooCommentAdapter == null) {
                        mOtooCommentAdapter = new OtooCommentAdapter(mContext, list);
                        mRecyclerView.setAdapter(mOtooCommentAdapter);
                    }
                }
            }
        });

    }



    /**
     * 提交评论
     */
    private void setComment() {
        if (mOtooCommentAdapter != null) {
            mJSONArray = mOtooCommentAdapter.getJSONArrayStr();
        }
        try {
            // Before the list loads the adapter is null, so mJSONArray stays null and the prompt
            // shows; "[]" means the adapter reports no selection. mContext must be a LiveActivity
            // for the cast below to succeed, and any exception here is caught and ignored, leaving
            // the screen open.
            if (null == mJSONArray || mJSONArray.equals("[]")) {
                ToastUtil.show(WordUtil.getString(R.string.pl_select_comment));
            } else {
                HttpUtil.pingjiaset(((LiveActivity)mContext).mLiveUid,mJSONArray, mOtooCommentAdapter.getType(),new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // The server message is shown and the activity closes whatever code comes
                        // back.
                        ToastUtil.show(msg);
                       ((Activity) mContext).finish();
                    }
                });
            }

        } catch (Exception e) {
        }
    }


}
