/*
 * Hosts a CustomerFragment for the user id passed in the extras and sends typed text through it.
 * onInitData builds the fragment from the "to_user_id" extra, falling back to an empty string.
 * onSetViewData swaps the fragment into the content frame. The send button hands non-empty input
 * to the fragment along with a callback that clears the field.
 */
package com.tm.live.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.ui.fragment.CustomerFragment
import com.tm.live.utils.ToastUtil

class CustomerActivity : BaseEmptyActivity() {

    /**
     * A lateinit; it must be created in onInitData before onSetViewData attaches it or the send
     * button is pressed.
     */
    lateinit var fragment: CustomerFragment



    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        val userId = getBundleString("to_user_id", "")
        fragment = CustomerFragment.newInstance(userId ?: "")
    }


    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View {
        return inflate(R.layout.activity_customer)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        findViewById<TextView>(R.id.btn_send).setOnClickListener {
            val content = findViewById<EditText>(R.id.input).text.toString()
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show(getString(R.string.content_empty))
                return@setOnClickListener
            }
            // The input is cleared only when the fragment runs the Runnable, so the text stays
            // until then.
            fragment.sendMessage(content, Runnable { findViewById<EditText>(R.id.input).setText("") })
        }
    }


    override fun onSetViewData() {
        super.onSetViewData()
        mToolbar?.findViewById<TextView>(com.ying.miniVideo.R.id.tv_title_title)?.text = "在线客服"
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener { onBackPressed() })
        val transaction = supportFragmentManager.beginTransaction()
        // commitNowAllowingStateLoss attaches the fragment synchronously and does not throw if the
        // activity state has already been saved.
        transaction.replace(R.id.fl_customer_content, fragment).commitNowAllowingStateLoss()
    }


    companion object {

        fun start(context: Context, toUserId: String) {
            val bundle = Bundle()
            bundle.putString("to_user_id", toUserId)
            val intent = Intent(context, CustomerActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
