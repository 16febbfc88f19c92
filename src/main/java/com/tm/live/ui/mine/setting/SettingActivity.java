/*
 * Builds a seven-row settings screen and routes each row tap to another screen or to a confirm
 * popup. initViewThis fills the mStrings list with the right-hand texts: a cache size in row 1, a
 * version label in row 3 and empty text elsewhere. It then starts an async request for the phone
 * number and hands the same list to SettingAdapter, so a later edit plus notifyItemChanged
 * refreshes one row. Row taps pass through isFastClick first. The cache-clear and logout rows go
 * through popupEnterClose, which dims the window until the popup is dismissed.
 */
package com.tm.live.ui.mine.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jmessage.support.google.gson.Gson;

import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.base.MBaseActivity;
import com.tm.live.ui.mine.about.AboutActivity;
import com.tm.live.ui.mine.feedBack.FeedBackActivity;
import com.tm.live.ui.mine.setting.accountSafe.AccountSafeActivity;
import com.tm.live.ui.mine.setting.web.WebViewActivity;
import com.tm.live.utils.DataCleanManager;
import com.tm.live.utils.LoginUtil;
import com.tm.live.utils.SharedPreferencesUtil;
import com.tm.live.utils.SharedPreferencesUtils;
import com.tm.live.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class SettingActivity extends MBaseActivity {

    /**
     * Right-hand text per row, indexed by row position; the adapter holds this same list, so it
     * must keep seven entries in row order.
     */
    private ArrayList<String> mStrings = new ArrayList<>();
    private SettingAdapter mSettingAdapter;
    private RecyclerView mRecyclerSetting;
    /**
     * Phone number set by the getMobile reply; it stays empty until that reply arrives, so an
     * early tap on row 0 passes an empty string.
     */
    private String tel = "";

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        initViewThis();
        getTvTitle().setText("设置");
        getToolbar().setNavigationIcon(R.mipmap.ic_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initViewThis() {
        mRecyclerSetting = (RecyclerView) findViewById(R.id.recycler_setting);

        // Exactly seven entries are added so the indexes line up with the adapter's seven icons
        // and with the row cases in the click switch below.
        for (int i = 0; i < 7; i++) {
            if (i == 1) {
                try {
                    // Reads the size of a fixed cache folder under external storage; if that
                    // throws, row 1 gets an empty string instead, so the count still stays seven.
                    mStrings.add(DataCleanManager.getCacheSize(new File(Environment.getExternalStorageDirectory() + "/Android/data/com.ying.miniVideo/cache")));
                    if (mSettingAdapter != null) {
                        mSettingAdapter.notifyItemChanged(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mStrings.add("");
                }
            } else if (i == 3) {
                mStrings.add("1.0.0");
            } else {
                mStrings.add("");
            }
        }

        // The request runs asynchronously: the adapter below is built without waiting, and tel is
        // only set once this callback fires.
        HttpUtil.getMobile(AppConfig.getInstance().getUid(),AppConfig.getInstance().getToken(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info)
            {
                Gson google
                        = new Gson();
                // The first info element is parsed as a JSON object and its mobile value is cast
                // to String; a missing mobile key leaves tel null.
                Map map = google.fromJson(info[0], Map.class);
                Log.e("dev", String.valueOf(map.get("mobile")));
                 tel = (String) map.get("mobile");
            }
        });


        mSettingAdapter = new SettingAdapter(this, mStrings);
        mRecyclerSetting.setHasFixedSize(true);
        mRecyclerSetting.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerSetting.setAdapter(mSettingAdapter);

        mSettingAdapter.setOnItemClickListener(new SettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // isFastClick returns true only when at least 1000 ms have passed since the
                // previous tap, and only then is the row handled.
                if (isFastClick()) {
                    switch (position) {
                        case 0:
                            AccountSafeActivity.start(SettingActivity.this,tel);
                            break;
                        case 1:
                            popupEnterClose(view, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Deletes files under the same cache path that row 1 measures,
                                    // then measures it again so the row shows the new size.
                                    DataCleanManager.deleteFolderFile(Environment.getExternalStorageDirectory() + "/Android/data/com.ying.miniVideo/cache",false);
                                    try {
                                        // set replaces index 1 in the list the adapter shares, and
                                        // notifyItemChanged(1) rebinds only that row; if measuring
                                        // throws, the toast is skipped and the old size stays.
                                        mStrings.set(1, DataCleanManager.getCacheSize(new File(Environment.getExternalStorageDirectory() + "/Android/data/com.ying.miniVideo/cache")));
                                        mSettingAdapter.notifyItemChanged(1);
                                        ToastUtil.show("清除成功");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, getString(R.string.settings_clear));
                            break;
                        case 2:
                            WebViewActivity.start(SettingActivity.this, "http://api.example/index.php?g=portal&m=page&a=yinsixieyi", "隐私协议");
                            break;
                        case 3:
                            // No version check is made here; this row always shows the same toast.
                            ToastUtil.show("当前已是最新版本！");
                            break;
                        case 4:
                            AboutActivity.start(SettingActivity.this);
                            break;
                        case 5:
                            FeedBackActivity.start(SettingActivity.this, "意见反馈", "请输入要反馈的问题");
                            break;
                        case 6:
                            popupEnterClose(view, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // These steps run only after the user confirms in the popup.
                                    // The screen closes only after uid is set to "-1" and the
                                    // stored values are cleared.
                                    LoginUtil.stopThridLibrary();
                                    SharedPreferencesUtils.putToSpfs(SettingActivity.this, "redPackageMax", "");
                                    SharedPreferencesUtil.getInstance().clear();
                                    AppConfig.getInstance().setUid("-1");
                                    finish();
                                }
                            }, getString(R.string.tip_logout));
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Time of the last tap seen by isFastClick, in epoch milliseconds; it starts at 0, so the
     * first tap is always accepted.
     */
    private long lastClickTime;
    private final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Shows a full-width confirm popup with the given title. tv_enter runs onClickListener and
     * then dismisses; tv_close only dismisses. Any dismissal, including back or an outside touch,
     * fires the dismiss listener, which restores window alpha to 1.
     */
    public void popupEnterClose(View view, View.OnClickListener onClickListener, String title) {
        final PopupWindow popupWindow = new PopupWindow(LayoutInflater.from(this).inflate(R.layout.popup_enter_close_layout, null));
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.getContentView().findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        popupWindow.getContentView().findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(view);
                popupWindow.dismiss();
            }
        });

        // A background drawable is set so outside touches and back presses can dismiss the popup
        // on platform versions that need one for that.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView tvTitle = ((TextView) popupWindow.getContentView().findViewById(R.id.tv_title));
        tvTitle.setText(title);
        //设置可以获取焦点
        popupWindow.setFocusable(true);
        //设置点击外围消失
        popupWindow.setOutsideTouchable(true);
        //设置动画
        popupWindow.setAnimationStyle(R.style.take_photo_anim);
        //设置居中显示
        popupWindow.showAtLocation(new View(this), Gravity.CENTER, 0, 0);
        //设置屏幕透明度
        backgroundAlpha(0.5f);
        //popupwindow消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    //设置添加屏幕的背景透明度
    public void backgroundAlpha(float f) {
        // Sets alpha on the activity's whole window, so 0.5 dims everything behind the popup and 1
        // restores it; the attributes must be written back with setAttributes to take effect.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = f;
        getWindow().setAttributes(attributes);
    }

    public boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        // Every call updates lastClickTime, even a rejected one. Example: taps at 5000 and 5600 ms
        // differ by 600, which is under 1000, so the second is rejected. A third tap at 6300 is
        // measured from 5600, giving 700, so it is rejected too.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        lastClickTime = currentTime;
        return isAllowClick;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_setting;
    }

}
