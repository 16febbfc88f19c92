/*
 * Shows the signed-in user's own profile: a header filled from getUserHome with the uid from
 * AppConfig, and a pager with two tabs, MineRecyclerFragment for works and MineLikeFragment for
 * likes. Each onResume calls requestMineInfo, which asks for the profile and refreshes the
 * fragment on the visible tab. setData stores the MineBean and the avatar url that the edit button
 * passes on, and writes the counts into the tab titles. The toolbar menu opens settings, and the
 * fans and follows buttons open FollowRecommendActivity.
 */
package com.tm.live.ui.author;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jmessage.support.google.gson.Gson;
import cn.jmessage.support.google.gson.GsonBuilder;

import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.activity.LoginActivityNew;
import com.tm.live.ui.base.MBaseActivity;
import com.tm.live.ui.base.viewpage.ViewPageFragmentAdapter;
import com.tm.live.ui.followRecommend.FollowRecommendActivity;
import com.tm.live.ui.mine.MineBean;
import com.tm.live.ui.mine.MineLikeFragment;
import com.tm.live.ui.mine.MineRecyclerFragment;
import com.tm.live.ui.mine.editInfo.EditInfoActivity;
import com.tm.live.ui.mine.invite.InviteActivity;
import com.tm.live.ui.mine.setting.SettingActivity;
import com.tm.live.utils.L;
import com.tm.live.utils.SharedPreferencesUtil;

public class AuthorInfoMyActivity extends MBaseActivity {

    public static void start(Context context, String name, String uid) {
        Intent intent = new Intent(context, AuthorInfoMyActivity.class);
        intent.putExtra("title", name);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    private ImageView mUserIcon;
    private Button mBtnEditInfo;
    private Button mBtnInvite;
    private TextView mTvUserName;
    private TextView mTvUserContent;
    private TextView mTvZanCount;
    private TextView mTvFollowCount;
    private TextView mTvFansCount;
    /**
     * Null until the first profile reply arrives. Until then the edit button does nothing for a
     * signed-in user.
     */
    private MineBean mMineBean;
    public ViewPager mViewPager;
    public TabLayout tabLayout;
    private ViewPageFragmentAdapter viewPageFragmentAdapter;
    @Override
    protected void initView() {
        getToolbar().setNavigationIcon(R.mipmap.ic_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getToolbar().inflateMenu(R.menu.menu_setting);
        // The item id is not checked, so any item in menu_setting opens SettingActivity.
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                SettingActivity.start(AuthorInfoMyActivity.this);
                return true;
            }
        });
        initViewThis();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_author_info_my;
    }

    private void initViewThis() {
        mViewPager = findViewById(R.id.view_pager);
        mUserIcon = findViewById(R.id.iv_user_icon);
        mBtnEditInfo = findViewById(R.id.btn_edit_info);
        mBtnInvite = findViewById(R.id.btn_invite);
        mTvUserName = findViewById(R.id.tv_user_name);
        mTvUserContent = findViewById(R.id.tv_user_content);
        tabLayout = findViewById(R.id.tab_layout);
        mTvZanCount = findViewById(R.id.tv_zan_count);
        mTvFansCount = findViewById(R.id.tv_fans_count);
        mTvFollowCount = findViewById(R.id.tv_follow_count);

        mBtnEditInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null uid and token means visitor mode, which sends the user to login. A
                // signed-in user also needs the profile loaded before the editor opens.
                if (SharedPreferencesUtil.getInstance().readUidAndToken() != null) {
                    if (mMineBean != null) {
                        // The editor gets the name and signature as currently displayed, plus the
                        // avatar url saved by the last setData.
                        EditInfoActivity.start(AuthorInfoMyActivity.this, mTvUserName.getText().toString(), mTvUserContent.getText().toString(), url, mMineBean);
                    }

                } else {
                    L.e("不存在用户信息-->游客模式");
                    LoginActivityNew.Companion.start(AuthorInfoMyActivity.this);
                }
            }
        });
        mBtnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteActivity.start(AuthorInfoMyActivity.this);
            }
        });
        viewPageFragmentAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(),tabLayout,mViewPager);
        // Tab order matters: index 0 is works and index 1 is likes. Both requestMineInfo and
        // setData rely on it. These titles are placeholders that setData replaces with counts, for
        // example "作品 12".
        viewPageFragmentAdapter.addTab("作品 ", "1", MineRecyclerFragment.class, new Bundle());
        viewPageFragmentAdapter.addTab("喜欢 ", "2", MineLikeFragment.class, new Bundle());
        mViewPager.setAdapter(viewPageFragmentAdapter);
        tabLayout.setupWithViewPager(mViewPager);

        findViewById(R.id.btn_fans_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only a title string. The follows button below does the same with its own
                // title.
                FollowRecommendActivity.start(AuthorInfoMyActivity.this,"我的粉丝");
            }
        });
        findViewById(R.id.btn_follow_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowRecommendActivity.start(AuthorInfoMyActivity.this,"我的关注");
            }
        });
    }


    public void requestMineInfo() {
        HttpUtil.getUserHome(AppConfig.getInstance().getUid(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // After a logout (uid -1) the profile comes back refused, without info[0].
                if (code != 0) return;
                MineBean mineBean = gson.fromJson(info[0], MineBean.class);
                setData(mineBean);
            }

        });
        // Refreshes only the visible tab, through the fragments' static instances. On the first
        // resume they are not created yet (the pager adds them, and they load when shown). The
        // refresh starts without waiting for the profile reply.
        if (mViewPager.getCurrentItem() == 0) {
            if (MineRecyclerFragment.sMineRecyclerFragment != null) MineRecyclerFragment.sMineRecyclerFragment.onRefresh();
        } else {
            if (MineLikeFragment.sMineLikeFragment != null) MineLikeFragment.sMineLikeFragment.onRefresh();
        }
    }
    /**
     * Empty until the first profile reply. It is sent to the editor as the avatar url.
     */
    private String url = "";
    public void setData(MineBean mMineBean) {
        this.mMineBean = mMineBean;
        url = mMineBean.getAvatar_thumb();
        ImgLoader.displayUser(mMineBean.getAvatar_thumb(), mUserIcon);
        mTvUserName.setText(mMineBean.getUser_nicename());
        mTvUserContent.setText(mMineBean.getSignature());
        mTvFansCount.setText(mMineBean.getFans());
        mTvZanCount.setText(mMineBean.getPraiseTotal());
        mTvFollowCount.setText(mMineBean.getFollows());
        // getTabAt(0) and getTabAt(1) depend on the two tabs being added in the order above.
        tabLayout.getTabAt(0).setText("作品 " + mMineBean.getVideoTotalCount());
        tabLayout.getTabAt(1).setText("喜欢 " + mMineBean.getLikeVideoTotalCount());
    }
    /**
     * Parses the profile JSON in requestMineInfo, with this date format and with nulls serialized.
     */
    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").serializeNulls().create();

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including a return from EditInfoActivity or SettingActivity, fetches the
        // profile again and refreshes the current tab.
        requestMineInfo();
    }
}
