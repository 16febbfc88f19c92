/*
 * Shows an about screen whose toolbar back icon closes the activity and whose title is set in
 * code.
 */
package com.tm.live.ui.mine.about;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tm.live.R;
import com.tm.live.ui.base.MBaseActivity;

public class AboutActivity extends MBaseActivity{
    /**
     * Static entry point, so callers need not build the intent themselves; no extras are passed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        getToolbar().setNavigationIcon(R.mipmap.ic_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();}
        });
        findViewById(R.id.rl_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        getTvTitle().setText("关于我们");
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_about;
    }

}
