/*
 * Shows three do-not-disturb switches, for online, active and chat. Their starting state comes
 * from 0/1 intent extras. Each tap sends only the field that changed to the server through
 * HttpUtil.updateFields. The keys wurao_online, wurao_active and wurao_talking serve both as
 * intent extra names and as JSON field names.
 */
package com.tm.live.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.utils.WordUtil;
import com.ying.miniVideo.R;

/**
 * 无打扰设置
 */
public class NotDisturbActivity extends AbsActivity implements View.OnClickListener {

    private CheckBox cb_online;
    private CheckBox cb_active;
    private CheckBox cb_chat;
    /**
     * 1 means the switch is on. A missing extra defaults to 0, and any value other than 1 leaves
     * the box unchecked.
     */
    private int wurao_online;
    private int wurao_active;
    private int wurao_talking;

    @Override
    protected int getLayoutId() {
        return com.tm.live.R.layout.activity_notdisturb;
    }

    @Override
    protected void main() {
        wurao_online = getIntent().getIntExtra("wurao_online", 0);
        wurao_active = getIntent().getIntExtra("wurao_active", 0);
        wurao_talking = getIntent().getIntExtra("wurao_talking", 0);
        Toolbar toolbar = findViewById(R.id.tl_title_toolbar);
        TextView title = findViewById(R.id.tv_title_title);
        title.setText(WordUtil.getString(com.tm.live.R.string.notdisturb));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.tm.live.R.mipmap.image_back_gray);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        cb_online = findViewById(com.tm.live.R.id.cb_online);
        cb_active = findViewById(com.tm.live.R.id.cb_active);
        cb_chat = findViewById(com.tm.live.R.id.cb_chat);
        initView();
    }

    /**
     * The boxes get click listeners rather than change listeners, so the setChecked calls here
     * send nothing to the server.
     */
    private void initView() {
        if (wurao_online == 1) {
            cb_online.setChecked(true);
        }
        if (wurao_active == 1) {
            cb_active.setChecked(true);
        }
        if (wurao_talking == 1) {
            cb_chat.setChecked(true);
        }
        cb_online.setOnClickListener(this);
        cb_active.setOnClickListener(this);
        cb_chat.setOnClickListener(this);
    }

    /**
     * Builds the JSON by concatenation, with the value quoted as a string: ("wurao_online", 1)
     * gives {"wurao_online":"1"}. The response is not read.
     */
    private void updateWuRao(String type, int value) {
        HttpUtil.updateFields("{\"" + type + "\":\"" + value + "\"}",
                new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // By the time onClick runs, the box has already toggled, so isChecked gives the new state,
        // which is stored as 1 or 0 and sent.
        switch (view.getId()) {
            case com.tm.live.R.id.cb_online:
                if (cb_online.isChecked()) {
                    wurao_online = 1;
                } else {
                    wurao_online = 0;
                }
                updateWuRao("wurao_online", wurao_online);
                break;
            case com.tm.live.R.id.cb_active:
                if (cb_active.isChecked()) {
                    wurao_active = 1;
                } else {
                    wurao_active = 0;
                }
                updateWuRao("wurao_active", wurao_active);
                break;
            case com.tm.live.R.id.cb_chat:
                if (cb_chat.isChecked()) {
                    wurao_talking = 1;
                } else {
                    wurao_talking = 0;
                }
                updateWuRao("wurao_talking", wurao_talking);
                break;
        }
    }
}
