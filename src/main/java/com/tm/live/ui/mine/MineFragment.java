/*
 * Profile tab that shows the current user's avatar, name, signature and counts, and hosts a
 * two-page pager of the user's own videos and liked videos. Its buttons lead to the settings,
 * wallet, invite-code, invite web page, fans and following screens. Each time the fragment becomes
 * visible, requestMineInfo fetches the profile and parses the first info string into a MineBean.
 * setData then fills the views and tab titles. The same call refreshes whichever page is current,
 * through the static instances the page fragments register.
 */
package com.tm.live.ui.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.tm.live.ui.base.viewpage.ViewPageFragmentAdapter;
import com.tm.live.ui.followRecommend.FollowRecommendActivity;
import com.tm.live.ui.mine.editInfo.EditInfoActivity;
import com.tm.live.ui.mine.setting.SettingActivity;
import com.tm.live.ui.mine.setting.web.WebViewActivity;
import com.tm.live.ui.mine.wallet.WalletActivity;
import com.tm.live.utils.L;
import com.tm.live.utils.SharedPreferencesUtil;

public class MineFragment extends Fragment {


    public ViewPager mViewPager;
    private ImageView mUserIcon;
    public TabLayout tabLayout;
    public ViewPageFragmentAdapter viewPageFragmentAdapter;
    private TextView mTvUserName;
    private TextView mTvUserContent;
    private Button mBtnEditInfo;
    private Button mBtnInvite;
    private ImageButton mBtnSetting;
    private TextView mTvZanCount;
    private TextView mTvFansCount;
    private TextView mTvFollowCount;
    private ImageView ivMoneyTo;

    /**
     * Last loaded profile, null until the first reply. A signed-in user's avatar tap does nothing
     * while it is null.
     */
    private MineBean mMineBean;

    /**
     * Reads dates in the yyyy-MM-dd'T'HH:mm:ssZ form and writes nulls when serializing; here it is
     * used only through fromJson.
     */
    Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .serializeNulls()
            .create();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        mViewPager = view.findViewById(R.id.view_pager);
        mUserIcon = view.findViewById(R.id.iv_user_icon);
        ivMoneyTo = view.findViewById(R.id.iv_money_to);
        mBtnEditInfo = view.findViewById(R.id.btn_edit_info);
        mBtnInvite = view.findViewById(R.id.btn_invite);
        mTvUserName = view.findViewById(R.id.tv_user_name);
        mTvUserContent = view.findViewById(R.id.tv_user_content);
        tabLayout = view.findViewById(R.id.tab_layout);
        mBtnSetting = view.findViewById(R.id.btn_setting);
        mTvZanCount = view.findViewById(R.id.tv_zan_count);
        mTvFansCount = view.findViewById(R.id.tv_fans_count);
        mTvFollowCount = view.findViewById(R.id.tv_follow_count);

        mBtnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingActivity.start(getContext());
            }
        });

        mUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A non-null result from readUidAndToken is treated as signed in; otherwise the
                // guest is sent to the login screen.
                if (SharedPreferencesUtil.getInstance().readUidAndToken() != null) {
                    if (mMineBean != null) {
                        // The edit screen gets the name and signature as currently shown, the
                        // stored avatar url and the whole bean.
                        EditInfoActivity.start(getContext(), mTvUserName.getText().toString(),
                                mTvUserContent.getText().toString(), url, mMineBean);
                    }
                } else {
                    L.e("不存在用户信息-->游客模式");
                    LoginActivityNew.Companion.start(getContext());
                }
            }
        });

        // The btn_edit_info button opens the invite-code screen; the profile editor is reached
        // through the avatar instead.
        mBtnEditInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InviteCodeActivity.start(getContext());
            }
        });

        mBtnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取token和UID
                String uid = AppConfig.getInstance().getUid();
                String token = AppConfig.getInstance().getToken();
                WebViewActivity.start(getContext(),
                        "http://web.example/#/home?uid=" + uid + "&token=" + token, "邀请好友");
            }
        });

        ivMoneyTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WalletActivity.start(getContext());
            }
        });

        // The initial tab titles are placeholders; setData later rewrites them as the label plus a
        // count.
        viewPageFragmentAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), tabLayout, mViewPager);
        viewPageFragmentAdapter.addTab("作品 ", "1", MineRecyclerFragment.class, new Bundle());
        viewPageFragmentAdapter.addTab("喜欢 ", "2", MineLikeFragment.class, new Bundle());
        mViewPager.setAdapter(viewPageFragmentAdapter);
        // setupWithViewPager builds the tabs from the adapter, so tabs 0 and 1 exist by the time
        // setData calls getTabAt.
        tabLayout.setupWithViewPager(mViewPager);

        view.findViewById(R.id.btn_fans_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowRecommendActivity.start(getContext(), "我的粉丝");
            }
        });
        view.findViewById(R.id.btn_follow_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowRecommendActivity.start(getContext(), "我的关注");
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This runs each time the hint turns true, so every return to this tab refetches the
        // profile and the current page.
        if (getUserVisibleHint()) {
            requestMineInfo();
        }
    }

    public void requestMineInfo() {
        HttpUtil.getUserHome(AppConfig.getInstance().getUid(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only info[0] is parsed, and any further strings in the reply are ignored.
                MineBean bean = gson.fromJson(info[0], MineBean.class);
                setData(bean);
            }
        });

        // The refresh goes through the static instances. A null check skips a page whose view has
        // not been created or has been destroyed. onRefresh resets that page to page 1.
        if (mViewPager.getCurrentItem() == 0) {
            if (MineRecyclerFragment.sMineRecyclerFragment != null) MineRecyclerFragment.sMineRecyclerFragment.onRefresh();
        } else {
            if (MineLikeFragment.sMineLikeFragment != null) MineLikeFragment.sMineLikeFragment.onRefresh();
        }
    }

    /**
     * Avatar url kept for the edit screen; it stays empty until the first profile loads.
     */
    private String url = "";

    public void setData(MineBean mineBean) {

        mMineBean = mineBean;

        url = mineBean.getAvatar_thumb();
        ImgLoader.displayUser(mineBean.getAvatar_thumb(), mUserIcon);
        mTvUserName.setText(mineBean.getUser_nicename());
        mTvUserContent.setText(mineBean.getSignature());
        mTvFansCount.setText(mineBean.getFans());
        mTvZanCount.setText(mineBean.getPraiseTotal());
        mTvFollowCount.setText(mineBean.getFollows());
        // The label keeps its trailing space before the count, so a total of 5 reads "作品 5".
        tabLayout.getTabAt(0).setText("作品 " + mineBean.getVideoTotalCount());
        tabLayout.getTabAt(1).setText("喜欢 " + mineBean.getLikeVideoTotalCount());
    }
}
