/*
 * Shows one text-entry screen with two modes, chosen by the title passed to start. When the title
 * equals the fixed profile string, the screen saves the entered text as the user's signature and
 * returns it to the caller. Otherwise it sends the text as feedback, with the stored uid and
 * token. start packs the title and tag extras, and initView reads them back. The button's click
 * handler compares the toolbar title again to choose which request to send.
 */
package com.tm.live.ui.mine.feedBack;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jmessage.support.google.gson.Gson;

import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.base.MBaseActivity;
import com.tm.live.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends MBaseActivity {

    /**
     * Starts the screen for a result with request code 22287, so the caller's onActivityResult
     * must match that code to receive a signature edit. The tag extra becomes the label text above
     * the input.
     */
    public static void start(Activity activity, String title,String tag) {
        Intent intent = new Intent(activity, FeedBackActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("tag", tag);
        activity.startActivityForResult(intent,22287);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initView() {
        getToolbar().setNavigationIcon(R.mipmap.ic_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The title shown here is also the mode switch: both the setup below and the click handler
        // compare this TextView's text, not the extra itself.
        getTvTitle().setText(getIntent().getStringExtra("title"));
        ((TextView)findViewById(R.id.textView13)).setText(getIntent().getStringExtra("tag"));
        EditText etContent = (EditText) findViewById(R.id.etContent);
        Button btnEnter = (Button) findViewById(R.id.btn_enter);
        // A title equal to this string selects profile-signature mode: the radio group and its
        // label are hidden and the button gets the confirm-change label. Any other title keeps
        // them and uses the submit label.
        String str = "个人简介";
        if (getTvTitle().getText().toString().equals(str)){
            findViewById(R.id.radio_group).setVisibility(View.GONE);
            findViewById(R.id.tv_1).setVisibility(View.GONE);
            btnEnter.setText("确认更改");
        }else {
            btnEnter.setText("确认提交");
        }
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is read again on every click, so the mode follows whatever the title
                // TextView shows at that moment.
                if (getTvTitle().getText().toString().equals(str)){
                    // The update call takes a JSON object mapping field names to values, and only
                    // signature is set; for example the text hi is sent as {"signature":"hi"}.
                    Map<String, Object> userInfo = new HashMap<String, Object>();
                    final String signature = etContent.getText().toString();
                    userInfo.put("signature", signature);
                    HttpUtil.updateFields(new Gson().toJson(userInfo), new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String[] info) {
                            // A nonzero code means the server rejected the change: its message is
                            // shown and the screen stays open so the user can try again.
                            if (code != 0) {
                                ToastUtil.show(msg);
                                return;
                            }
                            ToastUtil.show("修改成功");
                            Intent intent = new Intent();
                            // The tag extra tells the caller which field changed; it pairs with
                            // the value extra below.
                            intent.putExtra("tag","signature");
                            // The returned value is the text that was sent to the server.
                            intent.putExtra("value",signature);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }else {
                    // Feedback is sent with the uid and token from AppConfig. No result is set on
                    // this path, so the caller receives the default canceled result when the
                    // screen finishes.
                    HttpUtil.saveFeedBack(AppConfig.getInstance().getUid(), AppConfig.getInstance().getToken(), etContent.getText().toString(), new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String[] info) {
                            if (code != 0) {
                                ToastUtil.show(msg);
                                return;
                            }
                            ToastUtil.show("提交成功");
                            finish();
                        }
                    });
                }

            }
        });
    }
}
