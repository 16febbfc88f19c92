/*
 * Hosts a TaskFragment under a titled toolbar with a back button; the activity has no content view
 * of its own, and start is its entry point.
 */
package com.tm.live.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.ui.fragment.TaskFragment

class TaskActivity : BaseEmptyActivity(){
    override fun onInitToolbar()= inflateToolbar(R.layout.view_toolbar_title)

    // The content is supplied by TaskFragment
    override fun onCreateView() = null

    override fun onSetViewData() {
        super.onSetViewData()
        setToolbarCenterTitle("任务中心")
        setToolbarLeftImg(R.mipmap.image_back_gray,object: View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        // The fragment replaces whatever is in the base content container. It is committed
        // synchronously so it is in place at once, and the commit does not throw if state has
        // already been saved.
        supportFragmentManager.beginTransaction()
                .replace(getContentView().id, TaskFragment.newInstances())
                .commitNowAllowingStateLoss()
    }

    companion object {
        fun start(context: Context){
            val intent = Intent(context,TaskActivity::class.java)
            context.startActivity(intent)
        }
    }
}
