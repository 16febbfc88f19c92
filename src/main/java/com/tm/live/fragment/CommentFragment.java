/*
 * Bottom-sheet dialog for a video's comments: it pages comments in, likes or unlikes them, posts
 * top-level comments and replies, and deletes the user's own comments. The reply target is kept in
 * three fields (mReplyUid, mParentId, mLevel) that setReply always changes together. Level "1"
 * with parent "0" is a top-level comment, "2" replies to a top-level comment, and "3" replies to a
 * nested one. Posting and deleting both reload from page 1 instead of patching the list. The total
 * from the server goes through updateTotal, which keeps the title, the VideoBean and the host
 * video page in agreement.
 */
package com.tm.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.activity.VideoActivityEx;
import com.tm.live.activity.VideoActivityNew;
import com.tm.live.bean.VideoBean;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.base.refresh.RefreshView;
import com.tm.live.ui.base.refresh.container.DefaultFooter;
import com.tm.live.ui.comment.CommentAdapter;
import com.tm.live.ui.comment.CommentListBean;
import com.tm.live.ui.comment.CommentTwoAdapter;
import com.tm.live.utils.DialogUitl;
import com.tm.live.utils.DpUtil;
import com.tm.live.utils.ToastUtil;
import com.tm.live.video.play.TCVodPlayerActivity;

import java.util.ArrayList;

/**
 * 视频的评论列表（底部弹窗，参数 "bean" 为 VideoBean）：分页加载评论，点赞评论，
 * 发表评论或回复，长按删除自己的评论。评论数变化时告诉所在的视频页
 */
public class CommentFragment extends DialogFragment {

    /**
     * 列表区的高度（dp），键盘弹出时缩小
     */
    private static final int LIST_HEIGHT = 400;
    /**
     * 标题栏和输入栏的高度之和（dp）
     */
    private static final int BARS_HEIGHT = 96;

    private Context mContext;
    private View mRootView;
    private VideoBean mVideoBean;
    private TextView mTvTitle;
    private EditText mEtComment;
    private View mListBox;
    private RefreshView mRefreshView;
    private CommentAdapter mAdapter;
    private final ArrayList<CommentListBean.CommentBean> mComments = new ArrayList<>();
    /**
     * Last page that was loaded with results; load-more asks for mPage + 1.
     */
    private int mPage = 1;
    /**
     * Count shown in the title, starting from the VideoBean's comments field until a load returns
     * a total.
     */
    private int mTotal;
    /**
     * 回复的对象：为空时发表一级评论
     */
    private String mReplyUid = "";
    /**
     * Together with mLevel, "0"/"1" means a top-level comment. setReply("", "0", "1", null)
     * restores this state.
     */
    private String mParentId = "0";
    private String mLevel = "1";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContext = getActivity();
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.popup_comment_layout, null);
        Dialog dialog = new Dialog(mContext, R.style.BottomViewTheme_Transparent);
        dialog.setContentView(mRootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        // The window resizes with the keyboard. The list itself is shrunk only when something
        // calls onSoftInputShow or onSoftInputHide.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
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
        // Requires a "bean" argument: every later step reads mVideoBean.
        mVideoBean = getArguments().getParcelable("bean");
        mTvTitle = mRootView.findViewById(R.id.tv_comment_title);
        mEtComment = mRootView.findViewById(R.id.et_edit_comment);
        mListBox = mRootView.findViewById(R.id.rl_click);
        mRefreshView = mRootView.findViewById(R.id.refresh_view);
        mRootView.findViewById(R.id.iv_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRootView.findViewById(R.id.tv_send_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        // Seeds the title from the bean, so a count shows before the first page arrives.
        mTotal = parseInt(mVideoBean.getComments());
        showTitle();

        RecyclerView recyclerView = mRootView.findViewById(R.id.recycler_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter holds mComments itself, so each change to that list must be followed by a
        // notify call.
        mAdapter = new CommentAdapter(mComments, mContext, new CommentTwoAdapter.OnCommentTwoItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String id, ArrayList<CommentListBean.CommentBean.ChildCommentBeanX.ChildCommentBean> list) {
                // Child rows are level "3", with the child comment as parent.
                CommentListBean.CommentBean.ChildCommentBeanX.ChildCommentBean child = list.get(position);
                // 回复楼中楼的评论
                setReply(child.getC_uid(), child.getId(), "3", child.getUser_nicename());
            }

            @Override
            public void onItemLongClick(View view, int position, String id, ArrayList<CommentListBean.CommentBean.ChildCommentBeanX.ChildCommentBean> list) {
                CommentListBean.CommentBean.ChildCommentBeanX.ChildCommentBean child = list.get(position);
                if (AppConfig.getInstance().getUid().equals(child.getC_uid())) {
                    deleteComment(child.getId());
                }
            }
        });
        mAdapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CommentListBean.CommentBean bean = mComments.get(position);
                // Tapping a top-level row sets a level "2" reply to that comment.
                setReply(bean.getC_uid(), bean.getId(), "2", bean.getUser_nicename());
            }

            @Override
            public void onItemLongClick(View view, int position) {
                CommentListBean.CommentBean bean = mComments.get(position);
                // Delete is offered only when the comment's c_uid equals the logged-in uid.
                if (AppConfig.getInstance().getUid().equals(bean.getC_uid())) {
                    deleteComment(bean.getId());
                }
            }

            @Override
            public void onItemZanClick(View view, int position, boolean isZan) {
                praise(position);
            }
        });
        recyclerView.setAdapter(mAdapter);
        mRefreshView.setFooter(new DefaultFooter(mContext, true));
        mRefreshView.setListener(new RefreshView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the indicator; the list is not fetched again.
                mRefreshView.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadMore() {
                loadComments(mPage + 1);
            }
        });
        loadComments(1);
    }

    /**
     * 键盘弹出：visibleHeight 是页面剩下的可见高度，列表缩短到放得下整个弹窗
     */
    public void onSoftInputShow(int visibleHeight) {
        // Guards calls made before onActivityCreated has found the views.
        if (mListBox == null) {
            return;
        }
        // The list takes the smaller of 400dp and the visible height minus 96dp, and never less
        // than 0. With 300dp visible this gives 204dp. With 80dp visible the result is negative
        // and is clamped to 0.
        int height = Math.max(0, Math.min(DpUtil.dp2px(LIST_HEIGHT), visibleHeight - DpUtil.dp2px(BARS_HEIGHT)));
        setListHeight(height);
    }

    /**
     * 键盘收起：列表回到原来的高度，回复对象清空
     */
    public void onSoftInputHide() {
        if (mListBox == null) {
            return;
        }
        setListHeight(DpUtil.dp2px(LIST_HEIGHT));
        // A reply target is dropped only when nothing is typed, so a draft reply keeps its target
        // when the keyboard closes.
        if (mEtComment.getText().length() == 0) {
            setReply("", "0", "1", null);
        }
    }

    private void setListHeight(int height) {
        ViewGroup.LayoutParams params = mListBox.getLayoutParams();
        // Skips setLayoutParams, and the relayout it causes, when the height is already correct.
        if (params.height != height) {
            params.height = height;
            mListBox.setLayoutParams(params);
        }
    }

    /**
     * A null nickname means going back to a top-level comment, with the default hint and no
     * keyboard. Any other nickname sets a "reply to" hint, focuses the input and asks for the
     * keyboard.
     */
    private void setReply(String uid, String parentId, String level, String nickname) {
        mReplyUid = uid == null ? "" : uid;
        mParentId = parentId;
        mLevel = level;
        if (nickname == null) {
            mEtComment.setHint("说点什么...");
        } else {
            mEtComment.setHint("回复@" + nickname);
            mEtComment.requestFocus();
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mEtComment, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    private void showTitle() {
        mTvTitle.setText("共 " + mTotal + " 条评论");
    }

    /**
     * 第 1 页替换列表，后面的页追加；没有更多时提示
     */
    private void loadComments(final int page) {
        HttpUtil.getComments(mVideoBean.getId(), String.valueOf(page), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The response can arrive after the dialog is closed; views are touched only while
                // it is still added.
                if (mRefreshView == null || !isAdded()) {
                    return;
                }
                mRefreshView.onFinishFreshAndLoad();
                // A non-zero code or an empty info array only shows the server message and leaves
                // the list unchanged.
                if (code != 0 || info.length == 0) {
                    ToastUtil.show(msg);
                    return;
                }
                CommentListBean bean = JSON.parseObject(info[0], CommentListBean.class);
                // Page 1 replaces the list, and later pages append to it.
                if (page == 1) {
                    mComments.clear();
                }
                if (bean.getComment() != null) {
                    mComments.addAll(bean.getComment());
                }
                // An empty later page keeps mPage. For example, with mPage at 2, an empty page 3
                // leaves it at 2, so the next load-more asks for page 3 again.
                if (page > 1 && (bean.getComment() == null || bean.getComment().isEmpty())) {
                    ToastUtil.show("没有更多评论了");
                } else {
                    mPage = page;
                }
                // A blank total keeps the current count.
                if (!TextUtils.isEmpty(bean.getTotal())) {
                    updateTotal(parseInt(bean.getTotal()));
                }
                mAdapter.initDate();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // Also stops the refresh indicator when onSuccess returned early or was not
                // reached.
                super.onFinish();
                if (mRefreshView != null) {
                    mRefreshView.onFinishFreshAndLoad();
                }
            }
        });
    }

    private void sendComment() {
        final String content = mEtComment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请输入评论内容");
            return;
        }
        // The post goes to whatever target setReply last stored.
        HttpUtil.addComment(mVideoBean.getId(), content, mReplyUid, mLevel, mParentId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                // The comment was posted even if the dialog has since closed; only the UI work is
                // skipped.
                if (!isAdded()) {
                    return;
                }
                mEtComment.setText("");
                // Clears the reply target so the next post is top-level again.
                setReply("", "0", "1", null);
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mEtComment.getWindowToken(), 0);
                }
                ToastUtil.show("评论成功");
                // 新评论可能在任何位置（一级或楼中楼），从第 1 页重新加载，评论总数以返回为准
                loadComments(1);
            }
        });
    }

    private void praise(final int position) {
        final CommentListBean.CommentBean bean = mComments.get(position);
        // The current like state comes from the adapter's per-position flags, not from the bean.
        final boolean praised = mAdapter.getIsSelected().get(position);
        // Sends 2 when the comment is already liked and 1 when it is not.
        HttpUtil.addPaise(mVideoBean.getId(), bean.getId(), praised ? 2 : 1, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // The state changes only after the server accepts; a failure leaves flag and
                    // count as they were.
                    mAdapter.getIsSelected().put(position, !praised);
                    bean.setIs_praise(praised ? 0 : 1);
                    // The count moves by one and never drops below 0. For example, a liked "5"
                    // becomes "4", and a liked count that cannot be read becomes "0".
                    bean.setPraise(String.valueOf(Math.max(0, parseInt(bean.getPraise()) + (praised ? -1 : 1))));
                } else {
                    ToastUtil.show(msg);
                }
                // Redraws the row on failure too.
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    private void deleteComment(final String commentId) {
        DialogUitl.confirmDialog(mContext, null, "确定要删除这条评论吗？", new DialogUitl.Callback() {
            @Override
            public void confirm(Dialog dialog) {
                // The confirm dialog closes before the request, whatever its result.
                dialog.dismiss();
                HttpUtil.delVideoComment(commentId, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            ToastUtil.show("删除成功");
                            // Reloads from page 1 to drop the deleted row and pick up the new
                            // total.
                            loadComments(1);
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
            }

            @Override
            public void cancel(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    private void updateTotal(int total) {
        // Skips the update when the count has not changed, so the bean and host page are only
        // touched on a real change.
        if (total == mTotal) {
            return;
        }
        mTotal = total;
        showTitle();
        mVideoBean.setComments(String.valueOf(total));
        // getActivity() can be null once detached; setCommentNum then does nothing.
        setCommentNum(getActivity(), String.valueOf(total));
    }

    /**
     * 把评论数交给所在的视频页显示
     */
    static void setCommentNum(Activity activity, String num) {
        // Only these three video pages get the count; a null activity or any other activity is
        // ignored.
        if (activity instanceof VideoActivityEx) {
            ((VideoActivityEx) activity).setCommentNum(num);
        } else if (activity instanceof VideoActivityNew) {
            ((VideoActivityNew) activity).setCommentNum(num);
        } else if (activity instanceof TCVodPlayerActivity) {
            ((TCVodPlayerActivity) activity).setCommentNum(num);
        }
    }

    /**
     * Turns null or unparseable text into 0 and trims spaces first. For example, " 12 " gives 12
     * and "12a" gives 0.
     */
    static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
