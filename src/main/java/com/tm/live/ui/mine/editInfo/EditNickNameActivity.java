/*
 * Edits the nickname in a single text field. On confirm, non-empty text is sent as
 * {"user_nicename": text} through HttpUtil.updateFields, and on code 0 the screen returns
 * RESULT_OK with tag user_nicename and the sent value to the caller, which started it with request
 * code 22287. EditInfoActivity matches that code to update its nickname label. A watcher shows the
 * current length against 10.
 */
package com.tm.live.ui.mine.editInfo;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jmessage.support.google.gson.Gson;

import com.tm.live.R;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.base.MBaseActivity;
import com.tm.live.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class EditNickNameActivity extends MBaseActivity {
    /**
     * Started for a result so the caller's onActivityResult receives the new name under 22287;
     * title, remake and url travel as extras.
     */
    public static void start(Activity context,String name , String desc, String url) {
        Intent intent = new Intent(context, EditNickNameActivity.class);
        intent.putExtra("title",name);
        intent.putExtra("remake",desc);
        intent.putExtra("url",url);

        context.startActivityForResult(intent,22287);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_edit_nick_name;
    }

    @Override
    protected void initView() {
        getToolbar().setNavigationIcon(R.mipmap.ic_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditNickNameActivity.this.finish();
            }
        });
        getTvTitle().setText("用户昵称");

        EditText etNickName = (EditText) findViewById(R.id.et_nick_name);
        Button button = (Button) findViewById(R.id.btn_enter);
        // num
        TextView textView7 = (TextView) findViewById(R.id.textView7);
        // click enter

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only zero-length text is rejected; spaces alone are still sent as a name.
                if (etNickName.getText().toString().isEmpty()) {
                    ToastUtil.show("昵称不能为空");
                    return;
                }
                Map map = new HashMap();
                final String nickName = etNickName.getText().toString();
                map.put("user_nicename", nickName);
                HttpUtil.updateFields(new Gson().toJson(map), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            ToastUtil.show("修改成功");
                            Intent intent =new Intent();
                            intent.putExtra("tag","user_nicename");
                            // The returned value is the text that was sent to the server.
                            intent.putExtra("value",nickName);
                           // Finishing only after success keeps the screen open with the typed
                           // text when the server rejects it, and the server's msg is shown
                           // instead.
                           EditNickNameActivity.this.setResult(RESULT_OK,intent);
                           EditNickNameActivity.this.finish();
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
            }
        });
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s, which gives the same length; e.g. five characters
                // show 5/10. The watcher only updates the display.
                textView7.setText(etNickName.getText().length() + "/10");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
