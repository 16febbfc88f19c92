/*
 * Lets the user report another user. main sets up the toolbar and a reason list; mList is filled
 * from getReportList, and ReportAdapter shows that same list and its items' selected flags. submit
 * reads those flags and sends the chosen reason, the optional text and the "touid" extra. The
 * screen closes only when the server returns code 0.
 */
package com.tm.live.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tm.live.R;
import com.tm.live.adapter.ReportAdapter;
import com.tm.live.bean.ReportBean;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报用户：extra "touid" 为被举报人，从原因列表里选一条，可补充说明
 */
public class ReportActivity extends AbsActivity {

    private final List<ReportBean> mList = new ArrayList<>();
    private ReportAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_reason;
    }

    @Override
    protected void main() {
        Toolbar toolbar = findViewById(R.id.tl_title_toolbar);
        ((TextView) findViewById(R.id.tv_title_title)).setText(getString(R.string.report));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.image_back_gray);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rv_report_reason);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ReportAdapter(mContext, mList);
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.tv_report_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        HttpUtil.getReportList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A failed or null reply leaves the list as it was, which is empty at first.
                if (code != 0 || info == null) {
                    return;
                }
                mList.clear();
                // Each info entry is one reason as JSON.
                for (String item : info) {
                    mList.add(JSON.parseObject(item, ReportBean.class));
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void submit() {
        String reason = null;
        // The whole list is scanned, so if several reasons are selected the last one in list order
        // is sent.
        for (ReportBean bean : mList) {
            if (bean.isSelect()) {
                reason = bean.getReason();
            }
        }
        if (reason == null) {
            ToastUtil.show("请选择举报原因");
            return;
        }
        // The extra text is not checked and may be empty.
        String content = ((EditText) findViewById(R.id.et_report_content)).getText().toString();
        HttpUtil.setReport(getIntent().getStringExtra("touid"), content, reason, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The server message is shown on both success and failure.
                ToastUtil.show(msg);
                if (code == 0) {
                    finish();
                }
            }
        });
    }
}
