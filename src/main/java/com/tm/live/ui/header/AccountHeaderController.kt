/*
 * Builds the account header view once and fills it on each render call. Click listeners are
 * attached at construction. The profile, follows and fans rows use the user from the last render
 * and do nothing before the first one, while the balance and earnings rows open their screens at
 * any time. render prefers values from the AccountBean and falls back to the UserBean where the
 * bean or a field is null. It reads the coin and votes display names from the app config.
 */
package com.tm.live.ui.header

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.EditProfileActivity
import com.tm.live.activity.HarvestActivity
import com.tm.live.bean.UserBean
import com.tm.live.domain.AccountBean
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.activity.AttentionOrFanActivity
import com.tm.live.ui.activity.ChargeActivity
import com.tm.live.utils.WordUtil

/**
 * 个人中心头部：头像、昵称、ID、等级、VIP、签名，关注/粉丝/余额/收益
 * 点击个人信息进入编辑资料，点击关注/粉丝看自己的关注和粉丝列表，点击余额去充值，点击收益去提现
 */
class AccountHeaderController constructor(private val context: Context) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Inflated with no parent, so the root layout params apply only once the caller adds the view
     * to a list or container.
     */
    val header: View = inflater.inflate(R.layout.header_account, null, false)

    /**
     * 最近一次render的用户，点击头部时带到编辑资料页
     */
    private var user: UserBean? = null

    init {
        header.findViewById<View>(R.id.ll_account_info).setOnClickListener {
            val bean = user ?: return@setOnClickListener
            EditProfileActivity.start(context, bean)
        }
        header.findViewById<View>(R.id.ll_account_follows).setOnClickListener {
            val bean = user ?: return@setOnClickListener
            // 0 opens the follows list and 1 the fans list, both for this user's id.
            AttentionOrFanActivity.start(context, 0, bean.id)
        }
        header.findViewById<View>(R.id.ll_account_fans).setOnClickListener {
            val bean = user ?: return@setOnClickListener
            AttentionOrFanActivity.start(context, 1, bean.id)
        }
        header.findViewById<View>(R.id.ll_account_coin).setOnClickListener {
            ChargeActivity.start(context)
        }
        header.findViewById<View>(R.id.ll_account_votes).setOnClickListener {
            HarvestActivity.start(context)
        }
    }

    fun render(bean: AccountBean?, user: UserBean) {
        this.user = user
        ImgLoader.displayCircle(user.avatar, header.findViewById<ImageView>(R.id.iv_account_head))
        header.findViewById<TextView>(R.id.tv_account_name).text = user.user_nicename
        header.findViewById<TextView>(R.id.tv_account_id).text = String.format(WordUtil.getString(R.string.tip_id), user.id)
        header.findViewById<TextView>(R.id.tv_account_sign).text = user.signature

        // 主播显示主播等级，普通用户显示用户等级
        val level = if (bean?.isauth == 1) "主播Lv.${bean.level_anchor}" else "Lv.${bean?.level ?: user.level}"
        header.findViewById<TextView>(R.id.tv_account_level).text = level
        header.findViewById<View>(R.id.tv_account_vip).visibility =
                if ((bean?.vip_state ?: user.vip_state) == 1) View.VISIBLE else View.GONE

        header.findViewById<TextView>(R.id.tv_account_follows).text = numberOrZero(bean?.follows ?: user.follows)
        header.findViewById<TextView>(R.id.tv_account_fans).text = numberOrZero(bean?.fans ?: user.fans)
        header.findViewById<TextView>(R.id.tv_account_coin).text = numberOrZero(bean?.coin ?: user.coin)
        // Votes come only from the bean, so a null bean shows "0".
        header.findViewById<TextView>(R.id.tv_account_votes).text = numberOrZero(bean?.votes)

        val config = AppConfig.getInstance().config
        // An empty or missing config name falls back to the default labels 余额 and 收益.
        header.findViewById<TextView>(R.id.tv_account_coin_name).text =
                if (TextUtils.isEmpty(config?.name_coin)) "余额" else config?.name_coin
        header.findViewById<TextView>(R.id.tv_account_votes_name).text =
                if (TextUtils.isEmpty(config?.name_votes)) "收益" else config?.name_votes
    }

    /**
     * Null or empty text becomes "0".
     */
    private fun numberOrZero(text: String?): String = if (TextUtils.isEmpty(text)) "0" else text!!
}
