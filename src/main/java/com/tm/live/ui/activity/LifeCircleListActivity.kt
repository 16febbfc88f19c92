/*
 * Lists life-circle posts in a fragment under a toolbar whose title comes from the caller. start()
 * puts the title into the extras. onSetViewData reads the title back for the toolbar and fills
 * fl_base_content with a LifeCircleFragment built from the current user. The toolbar's add item
 * opens LifeCircleEditActivity.
 */
package com.tm.live.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.ui.fragment.LifeCircleFragment

/**
 *  生活圈列表
 */
class LifeCircleListActivity : BaseEmptyActivity() {
    companion object {
        private const val KEY_TITLE = "KEY_TITLE"

        /**开启Activity*/
        fun start(context: Context, title: String) {
            val bundle = Bundle()
            bundle.putString(KEY_TITLE, title)
            val intent = Intent(context, LifeCircleListActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_life, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item == null) {
            return super.onOptionsItemSelected(item)
        }
        val id = item.itemId
        // Returns true to mark the add action as consumed; every other item goes to super.
        if (id == R.id.action_add) {
            LifeCircleEditActivity.start(mContext)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * No layout of its own: the content is the fragment that onSetViewData adds.
     */
    override fun onCreateView(): View? {
        return null
    }

    /**Toolbar*/
    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onSetViewData() {
        super.onSetViewData()
        val toolbar = mToolbar
        if (toolbar != null) {
            val tv_title = toolbar.findViewById<TextView>(com.ying.miniVideo.R.id.tv_title_title)
            if (tv_title != null) {
                // Title from the extras, with 生活圈 passed to getBundleString as the default.
                tv_title.text = getBundleString(KEY_TITLE, "生活圈")
            }
        }
        //左侧返回按钮
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener {
            onBackPressed()
        })
        //生活圈
        val appConfig = AppConfig.getInstance()
        val userBean = appConfig.userBean
        // The fragment receives the user object held in AppConfig at the moment this runs.
        val fragment = LifeCircleFragment.newInstance(userBean, false)
        val flContent = findViewById<FrameLayout>(R.id.fl_base_content)
        // The container's background is set from a hex colour string before the fragment is placed
        // in it.
        flContent.setBackgroundColor(Color.parseColor("#F4F5F9"))
        // commitNowAllowingStateLoss runs the transaction synchronously, so the fragment is
        // attached before this method returns, and it still commits if the activity state was
        // already saved.
        supportFragmentManager.beginTransaction()
                .replace(com.ying.miniVideo.R.id.fl_base_content, fragment)
                .commitNowAllowingStateLoss()
    }


}
