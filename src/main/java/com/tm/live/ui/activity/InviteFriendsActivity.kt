/*
 * Shows the current user's invitation count and income and lets them share an invitation link.
 * start() passes an AnchorShareInfo as a serializable extra, and onInitData reads it into
 * shareBean. onSetViewData uses shareBean to fill the two counters, and showShareWindow uses it
 * for the title, message, image and URL that it hands to SharedSdkUitl. A toolbar menu item opens
 * InviteListActivity, and the share button opens a bottom dialog with two share targets and a
 * cancel option.
 */
package com.tm.live.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.sharesdk.framework.Platform

import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.domain.AnchorShareInfo
import com.tm.live.utils.L
import com.tm.live.utils.SharedSdkUitl

import kotlinx.android.synthetic.main.activity_invite.*

/**
 *  邀请用户
 */
class InviteFriendsActivity : BaseEmptyActivity() {
    companion object {
        /**
         * Extra key under which start() stores the share info and onInitData reads it back.
         */
        private const val KEY_SHARE_BEAN = "KEY_SHARE_BEAN"
        /**开启Activity*/
        fun start(context: Context, shareBean: AnchorShareInfo) {
            val bundle = Bundle()
            // Stored as Serializable and later read back with getBundleSerializable, then cast to
            // AnchorShareInfo in onInitData.
            bundle.putSerializable(KEY_SHARE_BEAN, shareBean)
            val intent = Intent(context, InviteFriendsActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**分享信息对象*/
    private lateinit var shareBean: AnchorShareInfo

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_friend, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item == null) {
            return super.onOptionsItemSelected(item)
        }
        val id = item.itemId
        // Opens the invite list but still falls through to super, so this method does not itself
        // report the item as consumed.
        if (id == R.id.action_list) {
            //用户列表
            InviteListActivity.start(mContext)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        // A missing extra gives null here; the toast then reports an internal error and the screen
        // finishes without assigning shareBean.
        val bundleSerializable = getBundleSerializable(KEY_SHARE_BEAN) as AnchorShareInfo?
        if (bundleSerializable == null) {
            showToast("应用程序内部错误，请稍后再试")
            finish()
            return
        }
        shareBean = bundleSerializable
    }

    /**Toolbar*/
    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View? {
        return inflate(R.layout.activity_invite)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        //分享
        tv_invite_share.setOnClickListener({
            showShareWindow()
        })
    }

    override fun onSetViewData() {
        super.onSetViewData()
        val toolbar = mToolbar
        if (toolbar != null) {
            // The title is written straight into the toolbar's text view, and the write is skipped
            // if that view is not found.
            val tv_title = toolbar.findViewById<TextView>(com.ying.miniVideo.R.id.tv_title_title)
            if (tv_title != null) {
                tv_title.text = "邀请用户"
            }
        }
        //左侧返回按钮
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener {
            onBackPressed()
        })
        //用户数量
        tv_nums.text = shareBean.invitationNums
        //金额
        tv_income.text = shareBean.invitationIncome
    }

    /**展示分享窗口*/
    private fun showShareWindow() {
        val view = inflate(R.layout.dialog_share)
        val dialog = Dialog(this, R.style.transparentFrameWindowStyle)
        dialog.setContentView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        val window = dialog.window
        window?.setWindowAnimations(R.style.main_menu_animstyle)

        val wl = window?.attributes
        wl?.x = 0
        // Sets y to the display height, the width to full width and the height to wrap content,
        // which places the dialog along the bottom of the screen.
        wl?.y = windowManager.defaultDisplay.height
        wl?.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl)
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true)

        // The share fields are copied into locals once per dialog, so both share buttons send the
        // same title, message, image and URL.
        val title = shareBean.title
        val msg = shareBean.msg
        val shareImg = shareBean.shareImg
        val invitationUrl = shareBean.invitationUrl
        // The result of a share is only logged; the screen does not change on success, error or
        // cancel.
        val shareCallback = object : SharedSdkUitl.ShareListener {
            override fun onSuccess(platform: Platform?) {
                L.e("分享成功")
            }

            override fun onError(platform: Platform?) {
                L.e("分享出错")
            }

            override fun onCancel(platform: Platform?) {
                L.e("分享取消")
            }

        }
        //微信好友
        view.findViewById<View>(R.id.ll_share_wx).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog is dismissed first; the two share buttons differ only in the platform
                // key string they pass to share.
                dialog.dismiss()
                SharedSdkUitl.getInstance().share("wx", title, msg, shareImg, invitationUrl, shareCallback)
            }

        })
        //朋友圈
        view.findViewById<View>(R.id.ll_share_pyq).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                SharedSdkUitl.getInstance().share("wchat", title, msg, shareImg, invitationUrl, shareCallback)
            }

        })
        //取消
        view.findViewById<View>(R.id.tv_share_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }

        })
        dialog.show()
    }

}
