/*
 * Binds the personal-center menu rows and decorates four of them by id. Row 9 shows up to three
 * visitor avatars, 14 shows an unread count, 21 swaps its arrow for a do-not-disturb switch, and
 * 27 collapses when hidden. The setters store state and call notifyDataSetChanged, so convert
 * reads that state on the next bind. setNewData refreshes the unread count from the local
 * conversation before the list binds. Toggling the switch posts wurao_online, and a non-zero code
 * puts the switch back to the last confirmed state.
 */
package com.tm.live.ui.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.R
import com.tm.live.bean.UserBean
import com.tm.live.bean.UserFunctionBean
import com.tm.live.glide.ImgLoader
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.im.manager.ConversationManager
import com.tm.live.ui.adapter.base.BaseRecyclerViewAdapter
import com.tm.live.utils.SharedPreferencesUtil
import com.tm.live.utils.ToastUtil

/**
 * 个人中心功能菜单（User.GetBaseInfo 的 list，服务器决定显示哪些项）
 * id 9 谁看过我：右侧显示最近的访客头像（最多3个）
 * id 14 联系客服：显示客服的未读消息数
 * id 21 勿扰：右侧为开关，切换时提交 wurao_online
 * id 27 每日任务：task_state 为 0 时隐藏
 */
class AccountAdapter : BaseRecyclerViewAdapter<UserFunctionBean>(R.layout.item_account_function) {

    /**
     * 客服的未读消息数，每次设置新菜单时从本地会话读取
     */
    var unReadCount: Int = 0

    /**
     * Last confirmed do-not-disturb state. setWuRaoStatus and a successful update set it, and a
     * failed update restores the switch from it.
     */
    private var wuRaoOnline = false

    private var showTodoTask = true

    /**
     * Holds at most three users, one for each avatar slot in the row.
     */
    private val lookedMe = mutableListOf<UserBean>()

    /**
     * 勿扰开关的当前状态（来自 wurao_online）
     */
    fun setWuRaoStatus(online: Boolean) {
        wuRaoOnline = online
        notifyDataSetChanged()
    }

    /**
     * 显示/隐藏 每日任务
     */
    fun showTodoTask(show: Boolean) {
        showTodoTask = show
        notifyDataSetChanged()
    }

    /**
     * 谁看过我 的头像，只显示前3个
     */
    fun addLookedMe(list: List<UserBean>) {
        lookedMe.clear()
        lookedMe.addAll(list.take(3))
        notifyDataSetChanged()
    }

    override fun setNewData(data: MutableList<UserFunctionBean>?) {
        unReadCount = customerUnReadCount()
        super.setNewData(data)
    }

    /**
     * Returns 0 when no customer id is stored or when no local conversation exists for that id.
     */
    private fun customerUnReadCount(): Int {
        val customer = SharedPreferencesUtil.getInstance().customerId
        if (TextUtils.isEmpty(customer)) return 0
        val conversation = ConversationManager.getLocalConversation(customer) ?: return 0
        return ConversationManager.getUnReadCount(conversation)
    }

    override fun convert(helper: BaseViewHolder?, item: UserFunctionBean?) {
        if (helper == null || item == null) return

        // 隐藏的菜单项高度为0
        val params = helper.itemView.layoutParams
        // Visibility and height are set on every bind because a recycled view may come from
        // another item and must get back its WRAP_CONTENT height.
        if (item.id == 27 && !showTodoTask) {
            helper.itemView.visibility = View.GONE
            params?.height = 0
        } else {
            helper.itemView.visibility = View.VISIBLE
            params?.height = RecyclerView.LayoutParams.WRAP_CONTENT
        }
        // The params are reassigned so that the height change requests a new layout.
        helper.itemView.layoutParams = params

        ImgLoader.display(item.thumb, helper.getView<ImageView>(R.id.iv_func_icon))
        helper.setText(R.id.tv_func_name, item.name)

        // 谁看过我
        val showLooked = item.id == 9 && lookedMe.isNotEmpty()
        helper.setGone(R.id.ll_func_looked, showLooked)
        if (showLooked) {
            val heads = intArrayOf(R.id.iv_func_looked_1, R.id.iv_func_looked_2, R.id.iv_func_looked_3)
            // Slots beyond lookedMe.size are hidden. With two visitors, slots 1 and 2 show avatars
            // and slot 3 is gone.
            for ((index, id) in heads.withIndex()) {
                val iv = helper.getView<ImageView>(id)
                if (index < lookedMe.size) {
                    iv.visibility = View.VISIBLE
                    ImgLoader.displayCircle(lookedMe[index].avatar, iv)
                } else {
                    iv.visibility = View.GONE
                }
            }
        }

        // 客服未读数
        val showUnread = item.id == 14 && unReadCount > 0
        helper.setGone(R.id.tv_func_unread, showUnread)
        if (showUnread) {
            // Counts above 99 are capped in the text: 150 shows as "99+" and 99 shows as "99".
            helper.setText(R.id.tv_func_unread, if (unReadCount > 99) "99+" else unReadCount.toString())
        }

        // 勿扰开关
        val isWuRao = item.id == 21
        helper.setGone(R.id.cb_func_online, isWuRao)
        helper.setGone(R.id.iv_func_arrow, !isWuRao)
        val checkBox = helper.getView<CheckBox>(R.id.cb_func_online)
        // The listener is cleared before isChecked is set, so restoring state on a recycled row
        // does not send a server update. It is reattached only on the row with id 21.
        checkBox.setOnCheckedChangeListener(null)
        if (isWuRao) {
            checkBox.isChecked = wuRaoOnline
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                updateWuRao(checkBox, isChecked)
            }
        }
    }

    /**
     * 提交勿扰状态，失败时开关恢复原状
     */
    private fun updateWuRao(checkBox: CheckBox, online: Boolean) {
        // The state is sent as the string "1" or "0" inside the JSON body.
        val value = if (online) "1" else "0"
        HttpUtil.updateFields("{\"wurao_online\":\"$value\"}", object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                // On code 0 the new state becomes the confirmed one, and the msg of the first info
                // entry, if there is one, is shown.
                if (code == 0) {
                    wuRaoOnline = online
                    if (info != null && info.isNotEmpty()) {
                        ToastUtil.show(JSON.parseObject(info[0])?.getString("msg"))
                    }
                    return
                }
                ToastUtil.show(msg)
                // On a non-zero code the switch is reset without firing the listener, and the
                // listener is then attached again.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = wuRaoOnline
                checkBox.setOnCheckedChangeListener { _, isChecked ->
                    updateWuRao(checkBox, isChecked)
                }
            }
        })
    }
}
