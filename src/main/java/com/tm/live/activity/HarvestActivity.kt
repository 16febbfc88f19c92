/*
 * Shows the user's withdrawable earnings and lets them request a withdrawal to a linked Alipay
 * account. The static start method fetches profit data first and opens the screen only after a
 * HarvestBean has been parsed, passing it as a serializable extra. onInitData reads that bean back
 * into harvestBean, which every later step reads. The withdraw button opens an amount dialog when
 * an account is bound, or else prompts to bind one through BindAliActivity with request code 0,
 * whose result updates harvestBean and the account rows in place. A successful withdrawal
 * refetches the profit data and reruns onSetViewData.
 */
package com.tm.live.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.domain.HarvestBean
import com.tm.live.domain.UserCashInfo
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.ui.activity.BillActivity
import com.tm.live.ui.activity.BindAliActivity
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.DpUtil
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.doubleFormat

import kotlinx.android.synthetic.main.activity_harvest.*

import java.math.BigDecimal

class HarvestActivity : BaseEmptyActivity() {

    companion object {
        /**
         * Fetches profit data before launching, so the activity is not started without a parsed
         * bean. On a nonzero code, empty info or a failed parse it only shows a toast and nothing
         * opens, and a loading dialog built on the caller's context is shown while the request
         * runs.
         */
        fun start(context: Context) {
            HttpUtil.getProfit(object : HttpCallback() {
                override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                    if (code != 0) {
                        ToastUtil.show(msg)
                        return
                    }
                    if (null == info || info.isEmpty()) {
                        ToastUtil.show("应用程序出现内部错误，请稍后重试")
                        return
                    }
                    // Only the first element of info is parsed, and any further elements are
                    // ignored.
                    val itemBean = JSON.parseObject(info[0], HarvestBean::class.java)
                    if (null == itemBean) {
                        ToastUtil.show("应用程序出现内部错误，请稍后重试")
                        return
                    }
                    val bundle = Bundle()
                    bundle.putSerializable(KEY_HARVEST_BEAN, itemBean)
                    val intent = Intent(context, HarvestActivity::class.java)
                    intent.putExtras(bundle)
                    context.startActivity(intent)
                }

                override fun createLoadingDialog(): Dialog {
                    return DialogUitl.loadingDialog(context)
                }

                override fun showLoadingDialog() = true
            })
        }

        /**
         * Extra key shared by start, which writes the bean, and onInitData, which reads it back.
         */
        private const val KEY_HARVEST_BEAN = "KEY_HARVEST_BEAN"
    }

    /**
     * Set from the launch extra and replaced by refreshData after each successful withdrawal. The
     * click handlers, onActivityResult and onSetViewData all read it.
     */
    private lateinit var harvestBean: HarvestBean

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        // Cast to a nullable type so a missing extra gives null here instead of a cast exception.
        val itemBean = getBundleSerializable(KEY_HARVEST_BEAN) as HarvestBean?
        if (null == itemBean) {
            ToastUtil.show("应用程序出现内部错误，请稍后重试")
            return
        }
        harvestBean = itemBean
    }

    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View {
        return inflate(R.layout.activity_harvest)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_charge, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item == null)
            return super.onOptionsItemSelected(item)
        // Opens the bill screen, and the item still falls through to the superclass handler.
        if (item.itemId == R.id.action_bill) {
            BillActivity.start(mContext, true)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        tv_harvest_harvest.setOnClickListener {
            // Only isset_ali equal to 1 counts as bound, and any other value routes to the bind
            // prompt instead of the input dialog.
            if (harvestBean.isset_ali == 1) {
                showHarvestWindow()
                return@setOnClickListener
            }
            DialogUitl.confirmDialog_noTit(mContext, "您还没有绑定支付宝账号，请先绑定支付宝账号再进行提现操作", "去绑定", "取消", true, object : DialogUitl.Callback {
                override fun confirm(dialog: Dialog?) {
                    dialog?.dismiss()
                    // Request code 0, used here and by the bind row, matches the only branch
                    // handled in onActivityResult.
                    BindAliActivity.startForResult(this@HarvestActivity, 0)
                }

                override fun cancel(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            })
        }
        ll_harvest_bind.setOnClickListener {
            BindAliActivity.startForResult(this@HarvestActivity, 0)
        }
    }

    /**
     * Handles the bind result. A non-OK result, missing data or an extra that is not a
     * UserCashInfo leaves harvestBean unchanged, and an empty account or real name is ignored
     * without a message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK)
            return
        when (requestCode) {
            0 -> {
                if (null == data)
                    return
                val itemBean = data.extras?.getSerializable("KEY_USER_CASH_INFO")
                if (null == itemBean || itemBean !is UserCashInfo) {
                    ToastUtil.show("应用程序出现内部错误，请稍后重试")
                    return
                }
                val ali = itemBean.alipay
                val aliRealName = itemBean.alipay_realname
                if (TextUtils.isEmpty(ali) || TextUtils.isEmpty(aliRealName))
                    return
                // Marks the bean as bound locally, so the next withdraw click opens the input
                // dialog without a server refetch.
                harvestBean.isset_ali = 1
                harvestBean.alipay = ali
                harvestBean.alipay_realname = aliRealName

                // Sets both account rows visible explicitly, because onSetViewData hides them
                // while no account is bound.
                if (1 == harvestBean.isset_ali) {
                    ll_harvest_bind.visibility = View.GONE
                    tv_harvest_account.visibility = View.VISIBLE
                    tv_harvest_name.visibility = View.VISIBLE
                    tv_harvest_account.text = String.format(getString(R.string.txt_show_ali_account), harvestBean.alipay)
                    tv_harvest_name.text = String.format(getString(R.string.txt_show_ali_real_name), harvestBean.alipay_realname)
                } else {
                    ll_harvest_bind.visibility = View.VISIBLE
                    tv_harvest_account.visibility = View.GONE
                    tv_harvest_name.visibility = View.GONE
                }
            }
        }
    }

    override fun onSetViewData() {
        super.onSetViewData()
        // The toolbar title joins a string resource with the configured votes name, so the label
        // follows the server config.
        val votesName = AppConfig.getInstance().config.name_votes
        val title = getString(R.string.my) + votesName
        mToolbar?.apply {
            findViewById<TextView>(com.ying.miniVideo.R.id.tv_title_title)?.run {
                this.text = title
            }
        }
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener { onBackPressed() })
        // 设置距离
        rl_withdrawal_top.measure(0, 0)
        val top = rl_withdrawal_top.measuredHeight.minus(DpUtil.dp2px(20))
        val layoutParams = ll_withdrawal_info_root.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = top
        ll_withdrawal_info_root.requestLayout()
        // 设置数据
        tv_harvest_total.text = doubleFormat(harvestBean.total, "0.##")
        tv_harvest_enable.text = doubleFormat(harvestBean.votes, "0.##")
        if (1 == harvestBean.isset_ali) {
            ll_harvest_bind.visibility = View.GONE
            tv_harvest_account.text = String.format(getString(R.string.txt_show_ali_account), harvestBean.alipay)
            tv_harvest_name.text = String.format(getString(R.string.txt_show_ali_real_name), harvestBean.alipay_realname)
        } else {
            ll_harvest_bind.visibility = View.VISIBLE
            tv_harvest_account.visibility = View.GONE
            tv_harvest_name.visibility = View.GONE
        }
    }

    /**
     * Builds a bottom-anchored input dialog. Clearing the not-focusable flags lets the EditText
     * take the keyboard, adjust-resize with state-visible opens the keyboard and pushes the dialog
     * up, and setting y to the display height drops the window to the bottom edge.
     */
    private fun showHarvestWindow() {
        val dialogView = inflate(R.layout.dialog_harvest_input)
        val dialog = Dialog(this, R.style.transparentFrameWindowStyle)
        dialog.setContentView(dialogView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        val window = dialog.window
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        window?.setWindowAnimations(R.style.main_menu_animstyle)
        val params = window?.attributes
        params?.x = 0
        params?.y = windowManager.defaultDisplay.height
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.onWindowAttributesChanged(params)
        dialog.setCanceledOnTouchOutside(true)

        // The preview starts at zero before anything is typed.
        val money = doubleFormat(0.0, "0.00")
        dialogView.findViewById<TextView>(R.id.tv_harvest_show).text = "￥$money"
        dialogView.findViewById<EditText>(R.id.et_harvest_input).addTextChangedListener(object : TextWatcher {
            // Recomputes the preview on each edit as the entered votes times cash_percentage, so
            // 100 with a cash_percentage of 0.1 previews 10.00. Input that BigDecimal cannot parse
            // throws and is caught here, which leaves the previous preview showing.
            override fun afterTextChanged(s: Editable?) {
                try {
                    val votes = dialogView.findViewById<EditText>(R.id.et_harvest_input).text.toString().trim()
                    if (!TextUtils.isEmpty(votes)) {
                        val harvest = doubleFormat(BigDecimal(votes).toDouble() * harvestBean.cash_percentage, "0.00")
                        dialogView.findViewById<TextView>(R.id.tv_harvest_show).text = "￥$harvest"
                    } else {
                        val harvest = doubleFormat(0.0, "0.00")
                        dialogView.findViewById<TextView>(R.id.tv_harvest_show).text = "￥$harvest"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Validation runs in order: empty input, then not a multiple of 10 (checked on the double,
        // so 25 or 10.5 fail), then more than the available votes. Only input that passes all
        // three checks is sent.
        dialogView.findViewById<View>(R.id.tv_commit).setOnClickListener {
            try {
                val votes = dialogView.findViewById<EditText>(R.id.et_harvest_input).text.toString().trim()
                if (TextUtils.isEmpty(votes)) {
                    ToastUtil.show(getString(R.string.txt_please_input_money))
                    return@setOnClickListener
                }
                val votesName = AppConfig.getInstance().config.name_votes
                val votesDecimal = BigDecimal(votes)
                if (votesDecimal.toDouble() % 10 != 0.0) {
                    ToastUtil.show("请输入10的整数倍")
                } else if (votesDecimal.toDouble() > harvestBean.votes) {
                    ToastUtil.show("超过可提现金额，请重新输入")
                } else {
                    // The amount is formatted once and used both for the request and for the
                    // success toast, so both show the same string.
                    val voteString = doubleFormat(votesDecimal.toDouble(), "0.##")
                    HttpUtil.setCash(voteString, object : HttpCallback() {
                        override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                            if (code != 0) {
                                ToastUtil.show(msg)
                                return
                            }
                            if (null == info || info.isEmpty()) {
                                ToastUtil.show("应用程序出现内部错误，请稍后重试")
                                return
                            }
                            ToastUtil.show("提现${voteString}${votesName}成功")
                            // The dialog closes only on success, and on a server error it stays
                            // open with the entered amount.
                            dialog.dismiss()
                            refreshData()
                        }

                        override fun createLoadingDialog(): Dialog {
                            return DialogUitl.loadingDialog(mContext)
                        }

                        override fun showLoadingDialog() = true
                    })
                }
            } catch (e: Exception) {
                // A parse failure from BigDecimal lands here and only shows a toast, leaving the
                // dialog open.
                e.printStackTrace()
                ToastUtil.show("应用程序出现内部错误，请稍后再试")
                return@setOnClickListener
            }
        }
        // The tip line shows the server-provided rate text unchanged.
        dialogView.findViewById<TextView>(R.id.et_harvest_tip).text = harvestBean.cash_percentage_str
        dialog.show()
    }

    /**
     * Repeats the profit request from start, but instead of launching a screen it swaps in the new
     * bean and reruns onSetViewData. On any failure the old bean and the current views stay as
     * they were.
     */
    private fun refreshData() {
        HttpUtil.getProfit(object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                if (code != 0) {
                    ToastUtil.show(msg)
                    return
                }
                if (null == info || info.isEmpty()) {
                    ToastUtil.show("应用程序出现内部错误，请稍后重试")
                    return
                }
                val itemBean = JSON.parseObject(info[0], HarvestBean::class.java)
                if (null == itemBean) {
                    ToastUtil.show("应用程序出现内部错误，请稍后重试")
                    return
                }
                harvestBean = itemBean
                onSetViewData()
            }

            override fun createLoadingDialog(): Dialog {
                return DialogUitl.loadingDialog(mContext)
            }

            override fun showLoadingDialog() = true
        })
    }

}
