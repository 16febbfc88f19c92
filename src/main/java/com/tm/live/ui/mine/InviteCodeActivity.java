/*
 * Screen where the user types a friend's invite code and submits it. The toolbar back arrow closes
 * the screen. The commit button sends the field's text through HttpUtil.submitInvitationCode, and
 * a toast reports the reply.
 */
package com.tm.live.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tm.live.R;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.base.MBaseActivity;
import com.tm.live.utils.ToastUtil;

public class InviteCodeActivity extends MBaseActivity {

    /**
     * Launched with a plain intent that carries no extras.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, InviteCodeActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void initView() {
        getToolbar().setNavigationIcon(R.mipmap.ic_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getTvTitle().setText("填写邀请码");

        final EditText text = findViewById(R.id.et_invite_code);

        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed with no check, so an empty field submits an empty
                // string.
                HttpUtil.submitInvitationCode(text.getText().toString(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // Code 0 counts as success; any other code shows the message the server
                        // returned.
                        if (code == 0) {
                            ToastUtil.show("提交成功！");
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
            }
        });


        // The hint is cleared while the field has focus and restored when focus leaves, so it
        // never sits behind the cursor.
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    text.setHint("");
                } else {
                    text.setHint("填写好友邀请码");
                }
            }
        });
    }


    /**
     * This layout must provide et_invite_code and btn_commit, because initView looks both up by
     * id.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_invite_code;
    }
}
