/*
 * Builds a VIP purchase header and footer view once, when constructed, and fills them from a
 * VIPPayListBean. The footer's two pay-method rows act as a pair: a tap stores the choice in
 * payMethod and swaps the row backgrounds, so only the tapped row shows the border. render sets
 * the avatar, the name color, which of the time or tip text is shown, and whether the pay-method
 * block appears. setGive shows or hides a separate text. Both views exist from construction, so
 * these methods can be called right away, and the host must attach the views itself.
 */
package com.tm.live.ui.header

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tm.live.R
import com.tm.live.domain.VIPPayListBean
import com.tm.live.ui.view.VipHeadView

class VIPHeaderController constructor(private val context: Context) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    lateinit var header: View
        private set

    lateinit var footer: View
        private set

    /**
     * Stays WECHAT_PAY until a row is tapped. The row backgrounds are never set here, only in the
     * click handlers.
     */
    var payMethod: PayMethod = PayMethod.WECHAT_PAY
        private set

    init {
        // Both views are inflated without a parent, so the host must add them, for example as list
        // header and footer views.
        header = inflater.inflate(R.layout.header_vip, null, false)
        footer = inflater.inflate(R.layout.footer_vip, null, false)

        val llWechatPayMethod = footer.findViewById<View>(R.id.ll_vip_pay_wx)
        val llAliPayMethod = footer.findViewById<View>(R.id.ll_vip_pay_ali)

        llWechatPayMethod.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                payMethod = PayMethod.WECHAT_PAY
                llWechatPayMethod.setBackgroundResource(R.mipmap.bg_border_pay)
                llAliPayMethod.setBackgroundResource(R.drawable.shape_pay_method)
            }
        })
        llAliPayMethod.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                payMethod = PayMethod.ALI_PAY
                llAliPayMethod.setBackgroundResource(R.mipmap.bg_border_pay)
                llWechatPayMethod.setBackgroundResource(R.drawable.shape_pay_method)
            }
        })
    }

    fun setGive(coin: String?) {
        val give = header.findViewById<TextView>(R.id.tv_vip_header_give)
        // Null and empty strings are treated alike here, and both hide the view.
        if (TextUtils.isEmpty(coin)) {
            give.visibility = View.GONE
            return
        }
        give.visibility = View.VISIBLE
        give.text = coin
    }

    fun render(bean: VIPPayListBean) {
        val llInfoRoot = header.findViewById<LinearLayout>(R.id.ll_vip_info_root)
        val vipTime = header.findViewById<TextView>(R.id.tv_vip_header_time)
        val vipTip = header.findViewById<TextView>(R.id.tv_vip_header_tip)
        val name = header.findViewById<TextView>(R.id.tv_vip_header_name)
        val headView = header.findViewById<VipHeadView>(R.id.vhv_head)
        // The second argument is true only when vip_state is exactly 1. A missing avatar is passed
        // on as an empty string.
        headView.loadHead(bean.avatar ?: "", bean.vip_state == 1)

        // vip_state is checked first, so vip_state 1 wins. For example, vip_state 0 with
        // vip_is_forever 1 still gets the same VIP styling through the second branch. Any other
        // pair falls to the non-VIP look.
        when {
            bean.vip_state == 1 -> {
                llInfoRoot.setBackgroundResource(R.mipmap.img_vip_top)
                vipTime.visibility = View.VISIBLE
                vipTime.text = bean.vip_time_desc
                vipTip.visibility = View.GONE
                name.setTextColor(Color.parseColor("#5E3F22"))
            }

            bean.vip_is_forever == 1 -> {
                llInfoRoot.setBackgroundResource(R.mipmap.img_vip_top)
                vipTime.visibility = View.VISIBLE
                vipTime.text = bean.vip_time_desc
                vipTip.visibility = View.GONE
                name.setTextColor(Color.parseColor("#5E3F22"))
            }

            else -> {
                llInfoRoot.setBackgroundResource(R.mipmap.img_vip_top_n)
                vipTime.visibility = View.GONE
                vipTip.visibility = View.VISIBLE
                // For non-VIP users, the same vip_time_desc goes into the tip view instead of the
                // time view.
                vipTip.text = bean.vip_time_desc
                name.setTextColor(Color.WHITE)
            }
        }
        name.text = bean.user_nicename

        val llVipPayMethodRoot = footer.findViewById<View>(R.id.ll_vip_pay_method_root)
        // This depends only on vip_is_forever, so a forever member never sees the pay methods,
        // whatever vip_state is.
        if (bean.vip_is_forever == 1) {
            llVipPayMethodRoot.visibility = View.GONE
        } else {
            llVipPayMethodRoot.visibility = View.VISIBLE
        }
    }


    /**
     * View.y is the left top plus the translation relative to the parent, in pixels. It reads 0
     * until the header has been laid out.
     */
    fun getInfoRootY(): Int {
        val llInfoRoot = header.findViewById<View>(R.id.ll_vip_info_root)
        return (llInfoRoot as LinearLayout).y.toInt()
    }


}
