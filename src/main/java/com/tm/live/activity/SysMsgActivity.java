/*
 * Hosts the system-message list. `start` launches this screen, and `main` wires the toolbar's back
 * button and places a `SysMsgFragment` into the content container.
 */
package com.tm.live.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.tm.live.fragment.SysMsgFragment;
import com.ying.miniVideo.R;

/**
 * 系统消息页面
 */

public class SysMsgActivity extends AbsActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, SysMsgActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return com.tm.live.R.layout.activity_sys_msg;
    }

    @Override
    protected void main() {
        Toolbar toolbar = findViewById(R.id.tl_chat_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // `replace` swaps out any fragment already in the container. `commitNowAllowingStateLoss`
        // runs the transaction right away instead of queuing it, and does not throw if the state
        // is already saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(com.tm.live.R.id.fl_sys_msg_content, new SysMsgFragment());
        transaction.commitNowAllowingStateLoss();
    }
}
