/*
 * Shows LiveOrderFragment in R.id.replaced, passing this activity's intent extras straight through
 * as the fragment's arguments.
 */
package com.tm.live.activity;

import android.support.v4.app.FragmentTransaction;

import com.tm.live.R;
import com.tm.live.fragment.LiveOrderFragment;

/**
 * 订单列表
 */
public class OrderActivity extends AbsActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_fragment;
    }

    @Override
    protected void main() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LiveOrderFragment liveOrderFragment = new LiveOrderFragment();
        liveOrderFragment.setArguments(getIntent().getExtras());
        transaction.replace(R.id.replaced, liveOrderFragment);
        transaction.commit();
    }
}
