/*
 * Binds chat messages into a list with three row layouts: incoming messages, outgoing messages and
 * a fixed tips row. Incoming and outgoing rows share setViewData. It reads each IM Message's time
 * and content through the injected JIM. It shows a timestamp only when that time is far enough
 * from the previous row's, loads the peer's or the logged-in user's avatar, and shows the
 * "content" field of the message's JSON body. The tips row shows a charge notice followed by a
 * blue link that opens VIPActivity.
 */
package com.tm.live.ui.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.jpush.im.android.api.model.Message

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.domain.CustomerMessage
import com.tm.live.glide.ImgLoader
import com.tm.live.im.JIM
import com.tm.live.ui.activity.VIPActivity
import com.tm.live.ui.adapter.base.BaseMultipleItemRecyclerViewAdapter
import com.tm.live.utils.DateUtils

import java.util.Date

class MessageAdapter(private val jim: JIM,private val toUserHead:String) :
    BaseMultipleItemRecyclerViewAdapter<CustomerMessage>() {
    /**
     * Maps each CustomerMessage item type to its layout; convert dispatches on the same three
     * constants, so a new type needs both a layout here and a branch there.
     */
    init {
        addItemType(CustomerMessage.TYPE_LEFT, R.layout.item_chat_msg_left)
        addItemType(CustomerMessage.TYPE_RIGHT, R.layout.item_chat_msg_right)
        addItemType(CustomerMessage.TYPE_TIPS, R.layout.view_chat_tips)
    }

    override fun convert(helper: BaseViewHolder?, item: CustomerMessage?) {
        if (helper == null || item == null) return
        val iMMessage = item.message
        when (helper.itemViewType) {
            CustomerMessage.TYPE_LEFT -> setViewData(helper, item, iMMessage)
            CustomerMessage.TYPE_RIGHT -> setViewData(helper, item, iMMessage)
            CustomerMessage.TYPE_TIPS -> {
                val tv = helper.getView<TextView>(R.id.tv1)
                // The text is reassigned on every bind before the link is appended, so a recycled
                // tips row never piles up repeated links.
                tv.text = "聊天信息将以10Ta币/条扣除费用或者您可以购买VIP会员享受文字聊天无限制。"
                val spStr = SpannableString("去开通VIP>>")
                // Both spans cover the whole link string, from 0 to its length, so every character
                // is clickable and colored.
                spStr.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        VIPActivity.start(mContext)
                    }

                }, 0, spStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spStr.setSpan(
                    ForegroundColorSpan(Color.parseColor("#438AE3")),
                    0,
                    spStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tv.append(spStr)
                // Without LinkMovementMethod the TextView does not pass taps on to the
                // ClickableSpan.
                tv.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    private fun setViewData(
        helper: BaseViewHolder,
        item: CustomerMessage?,
        iMMessage: Message?
    ) {
        if (iMMessage == null) return
        // The row's index in the data list is used to find the previous message for the timestamp
        // comparison.
        val position = data.indexOf(item)
        //时间
        val textView = helper.getView<TextView>(R.id.timestamp)
        textView.visibility = View.GONE
        // The first row always shows its timestamp, since there is no earlier message to compare
        // it with.
        if (position == 0) {
            if (textView.visibility == View.GONE)
                textView.visibility = View.VISIBLE
            textView.text =
                DateUtils.getTimestampString(Date(jim.getMessageTime(iMMessage)))
        } else {
            val previousItem = data[position - 1]
            val previousMessage = previousItem?.message
            // The timestamp is hidden when DateUtils.isCloseEnough treats the two message times as
            // close, so a run of nearby messages shares the timestamp shown above its first
            // message.
            if (DateUtils.isCloseEnough(
                    jim.getMessageTime(iMMessage),
                    jim.getMessageTime(previousMessage)
                )
            ) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
                textView.text = DateUtils.getTimestampString(
                    Date(
                        jim.getMessageTime(iMMessage)
                    )
                )
            }
        }
        //头像
        val headimg: ImageView =
            helper.getView(R.id.headImg) as ImageView
        val loginUser = AppConfig.getInstance().userBean
        // Left rows are the conversation partner and use the toUserHead passed at construction;
        // right rows use the avatar of the user stored in AppConfig.
        when (helper.itemViewType) {
            CustomerMessage.TYPE_LEFT -> ImgLoader.displayCircle(toUserHead, headimg)
            CustomerMessage.TYPE_RIGHT -> ImgLoader.displayCircle(loginUser.avatar, headimg)
        }
        // Message content is JSON and only its "content" field is shown; a parse failure is logged
        // and the text is cleared.
        try {
            val content = jim.getContent(iMMessage)
            val json = JSON.parseObject(content)
            val tips = json.getString("content")
            helper.setText(R.id.msg, tips)
        } catch (e: Exception) {
            e.printStackTrace()
            helper.setText(R.id.msg, "")
        }
    }
}
