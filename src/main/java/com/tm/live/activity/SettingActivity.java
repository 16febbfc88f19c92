/*
 * Builds the settings screen and handles its buttons: cache clearing, blacklist, password change,
 * privacy page, withdrawal and logout. `main` sets up the toolbar and shows the current
 * image-cache size, the app version and, for verified users only, the withdrawal row.
 * `settingClick` picks an action from the clicked view's id. The cache-clearing and logout actions
 * go through a confirm popup and run only after it closes. `clearCache` and `getCacheSize` share
 * the `mCache` label and the lazily created `mDialog`.
 */
package com.tm.live.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.bean.UserBean;
import com.tm.live.ui.activity.LoginActivityNew;
import com.tm.live.ui.activity.WithdrawActivity;
import com.tm.live.ui.dialog.OnMessageClickCallback;
import com.tm.live.utils.CommonUtil;
import com.tm.live.utils.DialogUitl;
import com.tm.live.utils.GlideCatchUtil;
import com.tm.live.utils.L;
import com.tm.live.utils.LoginUtil;
import com.tm.live.utils.SharedPreferencesUtil;
import com.tm.live.utils.TimeOutCountDown;

/**
 * 设置页面
 */

public class SettingActivity extends AbsActivity {

    /**
     * Loading dialog for cache clearing, created on first use and reused afterwards.
     */
    private Dialog mDialog;
    /**
     * Label showing the cache size; it is refreshed after each clear.
     */
    private TextView mCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seting;
    }

    @Override
    protected void main() {
        // The title and toolbar ids come from the `com.ying.miniVideo.R` class, while the other
        // ids here come from `com.tm.live.R`.
        TextView tv =findViewById(com.ying.miniVideo.R.id.tv_title_title);
        tv.setText(getString(R.string.setting));
        Toolbar toolbar =findViewById(com.ying.miniVideo.R.id.tl_title_toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.mipmap.image_back_gray);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        mCache = findViewById(R.id.cache);
        // `getCacheSize` turns an empty cache into the "no cache" text.
        mCache.setText(getCacheSize());
        boolean isAnchor;
        // When no user is loaded, the withdrawal row stays hidden.
        UserBean u = AppConfig.getInstance().getUserBean();
        if (u == null) {
            isAnchor = false;
        } else {
            isAnchor = u.getIsauth();
        }

        L.e("是否是主播：" + isAnchor);

        if (isAnchor) {
            findViewById(R.id.ll_setting_withdraw).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_setting_withdraw).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_setting_version)).setText(CommonUtil.Companion.getVersionName(mContext));
    }


    /**
     * Dispatches on the clicked view's id; ids not listed here are ignored.
     */
    public void settingClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear_cache:
                DialogUitl.confirmDialog(mContext, true, getString(R.string.tip_clean_cache), "取消", "确定", new OnMessageClickCallback() {
                    @Override
                    public void onNegativeClick(BasePopupView basePopupView) {
                        basePopupView.dismiss();
                    }

                    @Override
                    public void onPositiveClick(BasePopupView basePopupView) {
                        // `dismissWith` runs the clear after the popup has closed, so the loading
                        // dialog does not open on top of it.
                        basePopupView.dismissWith(new Runnable() {
                            @Override
                            public void run() {
                                clearCache();
                            }
                        });
                    }
                });
                break;
            case R.id.btn_black:// 黑名单
                startActivity(new Intent(mContext, BlacklistActivity.class));
                break;
            case R.id.btn_reset_pwd:// 修改密码
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
            // The braces keep `intent` local to this case, so the logout case can declare its own
            // `intent`.
            case R.id.btn_private: {
                Intent intent = new Intent(mContext, WebActivity.class);
                // The privacy page is a local HTML file bundled in the APK assets.
                intent.putExtra("url", "file:///android_asset/private.html");
                startActivity(intent);
            }
            break;
            case R.id.ll_setting_withdraw:
                WithdrawActivity.Companion.start(mContext);
                break;
            case R.id.btn_savedelete://退出

                DialogUitl.confirmDialog(mContext, true, getString(R.string.tip_logout), "取消", "确定", new OnMessageClickCallback() {
                    @Override
                    public void onNegativeClick(BasePopupView basePopupView) {
                        basePopupView.dismiss();
                    }

                    @Override
                    public void onPositiveClick(BasePopupView basePopupView) {
                        basePopupView.dismissWith(new Runnable() {
                            @Override
                            public void run() {
                                LoginUtil.stopThridLibrary();
                                // Clearing all shared preferences removes every stored value, not
                                // just login data.
                                SharedPreferencesUtil.getInstance().clear();
                                // The uid is set to "-1" to mark that no user is logged in.
                                AppConfig.getInstance().setUid("-1");
                                Intent intent = new Intent(SettingActivity.this, LoginActivityNew.class);
                                startActivity(intent);
                                // `finish` removes the settings screen, so Back from the login
                                // screen does not return to it.
                                finish();
                            }
                        });
                    }
                });

                break;
        }
    }

    /**
     * Reads the formatted size from `GlideCatchUtil`. The exact string "0.0Byte", matched without
     * regard to case, is replaced by the `no_cache` text; any other value such as "1.2MB" is
     * returned unchanged.
     */
    private String getCacheSize() {
        String size = GlideCatchUtil.getInstance().getCacheSize();
        L.e("缓存大小--->" + size);
        if ("0.0Byte".equalsIgnoreCase(size)) {
            size = getString(R.string.no_cache);
        }
        return size;
    }

    private void clearCache() {
        // Only the first clear builds the dialog; later clears show the same instance again.
        if (mDialog == null) {
            mDialog = DialogUitl.loadingDialog(mContext, getString(R.string.clear_ing));
        }
        mDialog.show();
        GlideCatchUtil.getInstance().clearImageAllCache();
        // The dialog stays up until the `TimeOutCountDown` of 2000 calls back. Only then is it
        // dismissed and the size re-read, so the label reflects the cleared cache.
        new TimeOutCountDown(2000, new TimeOutCountDown.Callback() {
            @Override
            public void callback() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                mCache.setText(getCacheSize());
            }
        }).start();
    }
}
