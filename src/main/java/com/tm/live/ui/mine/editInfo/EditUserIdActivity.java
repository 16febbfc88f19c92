/*
 * Same flow as the nickname editor but for the account field: non-empty text goes out as
 * {"account": text} through HttpUtil.updateFields. On code 0 the screen finishes with RESULT_OK,
 * tag account and the sent value, which its caller receives under request code 22287. A watcher
 * shows the current length against 16.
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

public class EditUserIdActivity extends MBaseActivity {
    public static void start(Activity context) {
        // Uses the same request code 22287 as the nickname editor, so the caller tells the two
        // results apart by the returned tag.
        context.startActivityForResult(new Intent(context, EditUserIdActivity.class),22287);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_edit_user_id;
    }

    @Override
    protected void initView() {
        getToolbar().setNavigationIcon(R.mipmap.ic_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditUserIdActivity.this.finish();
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
                // Only empty text is rejected here; whether the account itself is acceptable is
                // left to the server, whose msg is shown on failure.
                if (etNickName.getText().toString().isEmpty()) {
                    ToastUtil.show("花生ID不能为空");
                    return;
                }
                Map map = new HashMap();
                final String account = etNickName.getText().toString();
                map.put("account", account);
                HttpUtil.updateFields(new Gson().toJson(map), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // On failure the screen stays open with the typed account so it can be
                        // corrected and sent again.
                        if (code != 0) {
                            ToastUtil.show(msg);
                            return;
                        }
                        ToastUtil.show("修改成功");
                        Intent intent =new Intent();
                        intent.putExtra("tag","account");
                        // value is the text that was sent, not anything read back from info.
                        intent.putExtra("value",account);
                        EditUserIdActivity.this.setResult(RESULT_OK,intent);
                        EditUserIdActivity.this.finish();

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
                // e.g. eight characters show 8/16; the watcher only updates the display.
                textView7.setText(etNickName.getText().length() + "/16");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
