/*
 * Lets the user edit a profile signature, send it to the server and return the saved text to the
 * caller. A caller opens it through startForResult, which puts the current text in the extras.
 * onSetViewData reads that text back to fill the field, and a text watcher keeps a live count
 * against the 20-character limit. Tapping the save menu item runs commit, which checks the trimmed
 * text and posts it with HttpUtil.updateFields. On a successful reply it updates the cached user
 * and finishes with RESULT_OK and a "signature" extra.
 */
package com.tm.live.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.utils.ToastUtil

class SetSignatureActivity : BaseEmptyActivity(){
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        val item = menu?.findItem(R.id.action_save)
        val spannableString = SpannableString(item?.title)
        // Spans the whole title, so the save action is drawn in a fixed accent colour instead of
        // the theme's text colour.
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FF5EB5")), 0,spannableString.length,0)
        item?.title = spannableString

        return super.onCreateOptionsMenu(menu)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.action_save -> {
                commit()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onInitToolbar() = inflateToolbar(R.layout.view_toolbar_title)

    override fun onCreateView() = inflate( R.layout.activity_signature)

    override fun onSetViewListener() {
        super.onSetViewListener()
        val et = findViewById<EditText>(R.id.et_sign_context)
        et.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Counts the raw, untrimmed text, so leading or trailing spaces appear in the
                // counter even though commit trims them before checking the limit; for example, "
                // hi " shows 4/20.
                val content = et.text.toString().length.toString() + "/20"
                findViewById<TextView>(R.id.tv_sign_length).text = content
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }


    override fun onSetViewData() {
        super.onSetViewData()
        setToolbarCenterTitle(R.string.signature2)
        setToolbarLeftImg(R.mipmap.image_back_gray,object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        // The empty default leaves the field blank when the activity is started without this
        // extra.
        val showText = getBundleString(KEY_SHOW_CONTENT, "")
        findViewById<EditText>(R.id.et_sign_context).setText(showText)
    }


    private fun commit(){
        val et = findViewById<EditText>(R.id.et_sign_context)

        // The text is trimmed, so a field of only spaces counts as empty, and "  hello  " is
        // checked and sent as "hello" with length 5.
        val sing = et.text.toString().trim()
        if(TextUtils.isEmpty(sing)){
            ToastUtil.show(getString(R.string.signature_empty))
            return
        }
        if(sing.length > 20){
            ToastUtil.show(getString(R.string.signature_length_error))
            return

        }
        val map = mutableMapOf<String,String>().apply {
            put("signature",sing)
        }
        HttpUtil.updateFields(JSON.toJSONString( map),object : HttpCallback(){
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                // Only a zero code with at least one info entry counts as success; any other reply
                // just shows the server's message and leaves the screen open for another try.
                if(code == 0 && info != null && info.isNotEmpty()){
                    val fields = JSON.parseObject(info[0])
                    ToastUtil.show(fields.getString("msg"))
                    // Reuses the activity's own launch intent as the result, so the caller gets
                    // the new text under "signature" alongside the extras it originally sent.
                    intent.apply {
                        putExtra("signature",sing)
                    }
                    AppConfig.getInstance().userBean?.signature = sing
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                    return
                }
                ToastUtil.show(msg)
            }

        })

    }

    companion object{
        private const val KEY_SHOW_CONTENT = "KEY_SHOW_CONTENT"

        fun startForResult(activity: Activity,showText:String, requestCode:Int){
            val bundle = Bundle().apply {
                putString(KEY_SHOW_CONTENT,showText)
            }
            val intent = Intent(activity,SetSignatureActivity::class.java).apply {
                putExtras(bundle)
            }
            activity.startActivityForResult(intent,requestCode)
        }
    }
}
