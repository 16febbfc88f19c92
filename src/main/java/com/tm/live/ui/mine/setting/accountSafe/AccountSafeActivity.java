/*
 * Shows the account safety screen: the phone number arrives as the tel extra set by start and is
 * shown partly masked, and two views both open the black list screen.
 */
package com.tm.live.ui.mine.setting.accountSafe;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.ui.base.MBaseActivity;
import com.tm.live.ui.mine.blackList.BlackListActivity;
import com.tm.live.ui.mine.setting.SettingAdapter;

import java.util.ArrayList;

public class AccountSafeActivity extends MBaseActivity {

    private ArrayList<String> mStrings = new ArrayList<>();
    private SettingAdapter mSettingAdapter;
    private RecyclerView mRecyclerSetting;
    private TextView mTvBlackList,mTvTel;

    /**
     * tel may be empty or null; initViewThis handles both cases.
     */
    public static void start(Context context,String tel) {
        Intent intent = new Intent(context, AccountSafeActivity.class);
        intent.putExtra("tel",tel);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        getTvTitle().setText("账号安全");
        getToolbar().setNavigationIcon(R.mipmap.ic_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViewThis();
    }


    public void initViewThis() {
        mTvBlackList = (TextView) findViewById(R.id.tv_black_list);
        mTvTel  = (TextView)findViewById(R.id.tv_tel);
        String tel = getIntent().getStringExtra("tel");
        // Mask the middle digits when the number is long enough
        if (tel != null && tel.length() >= 7) {
            // Example: "13812345678" becomes "138****5678". A seven-character value keeps only its
            // first three characters plus the stars, because substring(7) is empty.
            mTvTel.setText(tel.substring(0,3)+"****"+tel.substring(7));
        } else {
            // Shorter values are shown unchanged, and a null extra leaves the text view empty.
            mTvTel.setText(tel);
        }
        mTvBlackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlackListActivity.start(AccountSafeActivity.this);
            }
        });
        // The rl_click container does the same as tv_black_list, so either view opens the black
        // list.
        findViewById(R.id.rl_click).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                BlackListActivity.start(AccountSafeActivity.this);
            }
        });
    }



    @Override
    protected int getLayout() {
        return R.layout.activity_account_safe;
    }
}
