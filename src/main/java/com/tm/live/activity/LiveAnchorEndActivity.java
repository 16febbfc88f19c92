/*
 * Older end-of-stream summary for the anchor. It fills the background and avatar from the cached
 * user and labels the income unit with the config's vote name. It then requests the stream's final
 * stats and shows the income, plus the server's duration for normal rooms. For 1v1 rooms the
 * duration comes from the intent instead. The button only finishes the page.
 */
package com.tm.live.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.bean.AnchorEndBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.utils.ToastUtil;

/**
 * 旧版主播下播页：本场时长和收益（Live.StopInfo），1v1 房间（type 6）显示连麦总时长和次数；
 * isSuperClose 为 true 时是被管理员关播
 */
public class LiveAnchorEndActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anchor_end;
    }

    @Override
    protected void main() {
        Bundle bundle = getIntent().getExtras();
        final TextView time = findViewById(R.id.tv_end_time);
        final TextView money = findViewById(R.id.tv_end_money);
        // getInt returns 0 when the type extra is absent, which counts as a normal room.
        final boolean oneToOne = bundle.getInt("type") == 6;
        ImgLoader.displayBlur(AppConfig.getInstance().getUserBean().getAvatar(), (ImageView) findViewById(R.id.iv_end_bg));
        ImgLoader.displayCircle(AppConfig.getInstance().getUserBean().getAvatar(), (ImageView) findViewById(R.id.iv_end_head));
        ((TextView) findViewById(R.id.tv_end_unit)).setText("获得" + AppConfig.getInstance().getConfig().getName_votes());
        if (oneToOne) {
            // The text is the 1v1 duration string, then the call count in parentheses; a missing
            // count reads 0.
            time.setText(bundle.getString("duration_1v1") + "（连麦 " + bundle.getInt("mum_1v1") + " 次）");
        }
        if (bundle.getBoolean("isSuperClose")) {
            ToastUtil.show("直播已被管理员关闭");
        }
        findViewById(R.id.tv_end_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        HttpUtil.stopLiveInfo(bundle.getString("stream"), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A non-zero code or empty info shows the message and leaves both labels as they
                // were.
                if (code != 0 || info.length == 0) {
                    ToastUtil.show(msg);
                    return;
                }
                AnchorEndBean bean = JSON.parseObject(info[0], AnchorEndBean.class);
                // 1v1 rooms keep the duration set above from the intent.
                if (!oneToOne) {
                    time.setText(bean.length);
                }
                money.setText(bean.votes);
            }
        });
    }
}
