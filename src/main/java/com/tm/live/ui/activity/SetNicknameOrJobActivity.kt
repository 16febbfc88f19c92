/*
 * Edits either the user's nickname or job on one screen, chosen by the type that startForResult
 * puts in the extras, with the field prefilled from the current text. The save menu item
 * dispatches on that type to saveNickname or saveJob. Each trims the input, requires between 1 and
 * 8 characters and sends a one-field JSON object through HttpUtil.updateFields. On success it
 * updates the cached user bean in AppConfig and finishes with RESULT_OK, carrying the value as the
 * "name" or "job" extra. On failure it shows the server message and keeps the screen open.
 */
package com.tm.live.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.alibaba.fastjson.JSON
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_nicename_job.*
import java.util.LinkedHashMap

class SetNicknameOrJobActivity : BaseEmptyActivity() {


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        val save = menu?.findItem(R.id.action_save)
        val spannable = SpannableString(save?.title ?: null)
        // Colours the whole save title, from index 0 to its length.
        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#FF5EB5")), 0, spannable.length, 0)
        save?.title = spannable
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            // The -1 default matches neither type, so a missing type reaches the error toast
            // instead of a save.
            when (getBundleInt(KEY_TYPE, -1)) {
                TYPE_NICKNAME -> saveNickname()
                TYPE_JOB -> saveJob()
                else -> ToastUtil.show("未知错误，请稍后重试")
            }
        }
        // The superclass still receives every item, including save after it has been handled.
        return super.onOptionsItemSelected(item)
    }

    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View {
        return inflate(R.layout.activity_nicename_job)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        iv_edit_clean.setOnClickListener {
            et_edit_text.setText("")
        }
    }


    override fun onSetViewData() {
        super.onSetViewData()
        // An unknown or missing type falls back to TYPE_DEFAULT, which gives an empty title and
        // leaves the hint unset.
        val title = when (getBundleInt(KEY_TYPE, TYPE_DEFAULT)) {
            TYPE_NICKNAME -> getString(R.string.nickname).also { et_edit_text.hint = "请输入昵称" }
            TYPE_JOB -> "职业".also { et_edit_text.hint = "请输入职业" }
            else -> ""  // default type
        }

        setToolbarCenterTitle(title)
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener { onBackPressed() })
        // Prefills the field with the text the caller passed; a missing extra gives an empty
        // field.
        et_edit_text.setText(getBundleString(KEY_SHOW_CONTENT, ""))
    }


    private fun saveNickname() {
        val nickname = et_edit_text.text.toString().trim()
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.show("请输入昵称")
            return
        }

        // Length is counted after trimming, so "  Tom  " counts as 3 characters; a 9-character
        // entry is rejected and an 8-character one is sent.
        if (nickname.length > 8) {
            ToastUtil.show("请输入8个字符以内中文、英文、数字组合")
            return
        }

        // A nickname of "Tom" is serialised as {"user_nicename":"Tom"}.
        val map = LinkedHashMap<String, String>().apply {
            put("user_nicename", nickname)
        }
        HttpUtil.updateFields(JSON.toJSONString(map), object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                // Success needs code 0 and at least one info element; the toast shows the "msg"
                // field of the first element.
                if (code == 0 && info?.isNotEmpty() == true) {
                    ToastUtil.show(JSON.parseObject(info[0]).getString("msg"))
                    // The result goes on the activity's own launching intent, which still holds
                    // the type and prefill extras next to "name".
                    intent.putExtra("name", nickname)
                    // Updates the cached user bean so later reads from AppConfig see the new
                    // nickname without reloading it.
                    AppConfig.getInstance().userBean.user_nicename = nickname
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else ToastUtil.show(msg)
            }
        })
    }

    private fun saveJob() {
        val nickname = et_edit_text.text.toString().trim()
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.show("请输入职业")
            return
        }

        if (nickname.length > 8) {
            ToastUtil.show("请输入8个字符以内中文、英文、数字组合")
            return
        }

        val map = LinkedHashMap<String, String>().apply {
            // Same checks as saveNickname, but the server field is "jobs".
            put("jobs", nickname)
        }
        HttpUtil.updateFields(JSON.toJSONString(map), object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                if (code == 0 && info?.isNotEmpty() == true) {
                    ToastUtil.show(JSON.parseObject(info[0]).getString("msg"))
                    // Unlike saveNickname, the result is a new Intent whose only extra is "job".
                    Intent().apply { putExtra("job", nickname) }.also {
                        AppConfig.getInstance().userBean.jobs = nickname
                        setResult(Activity.RESULT_OK, it)
                        finish()
                    }
                } else ToastUtil.show(msg)
            }
        })
    }

    companion object {

        /**
         * Values that callers pass as type to startForResult; onSetViewData and
         * onOptionsItemSelected branch on them.
         */
        const val TYPE_NICKNAME = 0X01
        const val TYPE_JOB = 0X02

        /**
         * The caller receives the edited value in its onActivityResult under requestCode, as the
         * "name" or "job" extra.
         */
        fun startForResult(activity: Activity, type: Int, showText: String, requestCode: Int) {
            val bundle = Bundle()
            bundle.putInt(KEY_TYPE, type)
            bundle.putString(KEY_SHOW_CONTENT, showText)
            activity.startActivityForResult(
                    Intent(activity, SetNicknameOrJobActivity::class.java).putExtras(bundle),
                    requestCode
            )
        }

        private const val KEY_TYPE = "KEY_TYPE"
        private const val TYPE_DEFAULT = 0X00
        private const val KEY_SHOW_CONTENT = "KEY_SHOW_CONTENT"
    }
}
