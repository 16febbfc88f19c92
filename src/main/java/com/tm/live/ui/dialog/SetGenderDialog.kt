package com.tm.live.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.widget.RadioGroup
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.tm.live.R
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.DrawableUtil
import com.tm.live.utils.ToastUtil

class SetGenderDialog(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_set_gender
    }

    override fun onCreate() {
        super.onCreate()
        // Measuring with zero (UNSPECIFIED) specs gives the button a height before layout has run.
        // Half that height is used as each corner radius, which makes the ends fully round: a
        // height of 40 gives radius 20.
        findViewById<TextView>(R.id.tv_gender_commit).measure(0, 0)
        val drawable = DrawableUtil.createRectangleDrawable(Color.parseColor("#FF6868"), findViewById<TextView>(R.id.tv_gender_commit).measuredHeight.toFloat() / 2, findViewById<TextView>(R.id.tv_gender_commit).measuredHeight.toFloat() / 2, findViewById<TextView>(R.id.tv_gender_commit).measuredHeight.toFloat() / 2, findViewById<TextView>(R.id.tv_gender_commit).measuredHeight.toFloat() / 2)
        findViewById<TextView>(R.id.tv_gender_commit).setBackgroundDrawable(drawable)
        findViewById<TextView>(R.id.tv_gender_commit).setOnClickListener { v ->
            val checkID = findViewById<RadioGroup>(R.id.rg_gender_root).checkedRadioButtonId
            var gender: Int? = null
            // Male maps to 1 and female to 2, as the readers of sex take them (AttentionAdapter).
            // Any other id, including -1 when nothing is checked, sends 0.
            when (checkID) {
                R.id.rb_gender_male -> {
                    gender = 1;
                }
                R.id.rb_gender_female -> {
                    gender = 2;
                }
                else -> {
                    gender = 0;
                }
            }
            // The body is built by hand, for example {"sex":1}.
            val jsonString = "{\"sex\":$gender}"
            HttpUtil.updateFields(jsonString, object : HttpCallback() {
                override fun showLoadingDialog(): Boolean {
                    return true
                }

                override fun createLoadingDialog(): Dialog {
                    return DialogUitl.loadingDialog(getContext())
                }

                override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                    // On a non-zero code the server message is shown and the dialog stays open, so
                    // the user can choose again.
                    if (code != 0) {
                        ToastUtil.show(msg)
                        return
                    }

                    dismiss()
                }
            })
        }
    }
}
