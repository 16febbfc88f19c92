/*
 * Lets the user report another user whose id arrives in the "uid" extra. The user picks one of
 * five categories, stored in type, and types a reason. Confirm checks both, then sends uid, reason
 * and category through HttpUtil.setReport. On success it shows a toast and closes the screen.
 */
package com.tm.live.ui.author;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.tm.live.R;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.base.MBaseActivity;
import com.tm.live.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 举报界面
 */

public class ReportActivity extends MBaseActivity {
    /**
     * Category code of the checked radio button, "1" to "5"; the empty string means none is chosen
     * yet, and the confirm handler refuses to submit in that case.
     */
    String type = "";

    /**
     * The only launcher shown that puts the "uid" extra the submit handler reads back; without it
     * the report goes out with a null uid.
     */
    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_report;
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
        getTvTitle().setText("举报");
        EditText etContent = findViewById(R.id.etContent);
        Button ensure = (Button) findViewById(R.id.btn_enter);
        RadioGroup rg = (RadioGroup) findViewById(R.id.radio_group);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each of the five buttons maps to its code, so radio_btn3 gives "3"; any other id
                // leaves the previous code unchanged.
                switch (checkedId) {
                    case R.id.radio_btn1:
                        type = "1";
                        break;
                    case R.id.radio_btn2:
                        type = "2";
                        break;
                    case R.id.radio_btn3:
                        type = "3";
                        break;
                    case R.id.radio_btn4:
                        type = "4";
                        break;

                    case R.id.radio_btn5:
                        type = "5";
                        break;
                }
            }
        });
        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks return before any request, so a missing category or empty reason
                // only shows a toast. isEmpty does not trim, so a reason of two spaces passes.
                if (type.isEmpty()) {
                    ToastUtil.show("请选择举报类型");
                    return;
                }
                if (etContent.getText().toString().isEmpty()) {
                    ToastUtil.show("举报理由不能为空！");
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("signature", etContent.getText().toString());
                // Reason and category are sent exactly as entered and chosen. Only onSuccess is
                // overridden here, so the screen stays open unless the request succeeds.
                HttpUtil.setReport(getIntent().getStringExtra("uid"), etContent.getText().toString(), type, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        ToastUtil.show("举报成功！");
                        finish();
                    }
                });
            }
        });
    }
}
