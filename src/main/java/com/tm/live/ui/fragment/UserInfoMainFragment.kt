/*
 * Shows a user's profile header above a list of comments about that user. The first comments and
 * the profile come in through the arguments set by newInstance, and later pages are fetched with
 * HttpUtil.pingjialist. Pull-to-refresh is disabled, so loading more is the only request. page
 * starts at 1 for the list passed in; each load more raises it first, and the callback lowers it
 * again on a failed request, on an error code or on an empty page. Fetched comments are appended
 * only if the list does not already contain them.
 */
package com.tm.live.ui.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzy.okgo.model.Response
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.bean.LiveCommentBean
import com.tm.live.bean.UserBean
import com.tm.live.bean.UserBeanNew
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.http.JsonBean
import com.tm.live.ui.adapter.CommentAdapter
import com.tm.live.ui.footer.DetailFooter
import com.tm.live.ui.fragment.base.SimpleRecyclerViewFragment
import com.tm.live.ui.header.CommentHeaderController

class UserInfoMainFragment : SimpleRecyclerViewFragment<LiveCommentBean>() {
    /**
     * Page 1 is the comment list handed in through the arguments, so the first request asks for
     * page 2.
     */
    private var page = 1
    private lateinit var headerController: CommentHeaderController
    private var toUser: UserBean? = null

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        headerController = CommentHeaderController(mContext)
        val args = arguments
        // toUser stays null when there are no arguments. Both the footer choice and the request id
        // depend on it.
        toUser = args?.getParcelable(KEY_TO_USER)
    }

    override fun createAdapter(): BaseQuickAdapter<LiveCommentBean, BaseViewHolder> {
        return CommentAdapter()
    }

    override fun onSetViewData() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_simple_refresh)
                .isEnabled = false //下接刷新
        super.onSetViewData()
        stopRefresh()
        // Lets the adapter show the header together with its empty view when there are no
        // comments.
        mAdapter.setHeaderAndEmpty(true)
        addHeaderView(headerController.header)
        // DetailFooter is used only when the profile is not the current user's own. A null toUser
        // also counts as another user, because null never equals the current uid.
        if (toUser?.getId() != AppConfig.getInstance().uid) {
            mAdapter.setLoadMoreView(DetailFooter())
        }
        // Missing arguments give an empty list instead of null.
        val list = arguments?.getParcelableArrayList<LiveCommentBean>(BOUND_KEY_PINGLUNLIST) ?: arrayListOf()
        setNewData(list)
        val userBeanNew = arguments?.getSerializable(BOUND_KEY_PERSONALBEAN)
        // The header is rendered only when the stored value really is a UserBeanNew; otherwise it
        // stays unrendered.
        if (userBeanNew != null && userBeanNew is UserBeanNew) {
            headerController.render(userBeanNew)
        }
    }

    override fun onLoadMoreing() {
        super.onLoadMoreing()
        requestRemote()
    }

    private fun requestRemote() {
        page++
        val uid = AppConfig.getInstance().uid
        // A missing toUser sends an empty id.
        val id = toUser?.getId() ?: ""
        HttpUtil.pingjialist(uid, id, page, object : HttpCallback() {
            var hasMore = true
            override fun onFinish() {
                // hasMore becomes false only on an empty page, so an error or an error code still
                // ends with loadMoreComplete and allows another try.
                if (hasMore) {
                    loadMoreComplete()
                } else {
                    loadMoreEnd()
                }
            }

            override fun onError(response: Response<JsonBean>?) {
                super.onError(response)
                page--
            }

            override fun onSuccess(code: Int, msg: String, info: Array<String>?) {
                // An error code steps page back; missing info keeps page advanced. Both keep hasMore true.
                if (code != 0) {
                    page--
                    return
                }
                if (info == null || info.isEmpty()) return
                val liveCommentBeanList = JSON.parseArray(info[0], LiveCommentBean::class.java) as ArrayList<LiveCommentBean>
                if (liveCommentBeanList.size > 0) {
                    // contains relies on LiveCommentBean equality. For example, if page 2 brings
                    // three comments and one is already shown, only the other two are added.
                    for (bean in liveCommentBeanList) {//判断是否重复
                        if (!mAdapter.data.contains(bean)) {
                            addData(bean)
                        }
                    }
                } else {
                    // An empty page steps page back and ends loading, so the footer shows that
                    // there is nothing more.
                    page--
                    hasMore = false
                }

            }
        })
    }

    companion object {
        private const val KEY_TO_USER = "user"
        private const val BOUND_KEY_PERSONALBEAN = "newBean"
        private const val BOUND_KEY_PINGLUNLIST = "pingjialist"
        fun newInstance(bean: UserBeanNew, toUser: UserBean, commentBeanList: List<LiveCommentBean>): UserInfoMainFragment {
            val fragment = UserInfoMainFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_TO_USER, toUser)
            // The comments are copied into an ArrayList because putParcelableArrayList only
            // accepts an ArrayList.
            val newList = ArrayList<LiveCommentBean>().apply { addAll(commentBeanList) }
            bundle.putParcelableArrayList(BOUND_KEY_PINGLUNLIST, newList)
            bundle.putSerializable(BOUND_KEY_PERSONALBEAN, bean)
            fragment.arguments = bundle
            return fragment
        }
    }
}
