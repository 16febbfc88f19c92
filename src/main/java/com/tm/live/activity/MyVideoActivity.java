/*
 * Hosts MyVideoFragmentInfo in R.id.replaced under a toolbar whose back arrow calls onBackPressed.
 * The fragment is given the uid from AppConfig as its touid argument.
 */
package com.tm.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.tm.live.AppConfig;
import com.tm.live.fragment.MyVideoFragmentInfo;
import com.ying.miniVideo.R;

/**
 * 我的小视频
 */
public class MyVideoActivity extends AbsActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MyVideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return com.tm.live.R.layout.activity_my_video;
    }

    @Override
    protected void main() {
        Toolbar toolbar = findViewById(R.id.tl_title_toolbar);
        TextView title = findViewById(R.id.tv_title_title);
        title.setText(getString(com.tm.live.R.string.my_video));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.tm.live.R.mipmap.image_back_gray);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Asks the activity to rebuild its options menu.
        invalidateOptionsMenu();
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        MyVideoFragmentInfo windowFragment = new MyVideoFragmentInfo();
        Bundle args = new Bundle();
        // The current uid is passed as touid, so the fragment is opened for the user's own id.
        args.putString("touid", AppConfig.getInstance().getUid());
        windowFragment.setArguments(args);
        // Using replace means that if a fragment is already in R.id.replaced, it is swapped out
        // rather than stacked under the new one.
        transaction.replace(com.tm.live.R.id.replaced, windowFragment).commit();

    }
}
