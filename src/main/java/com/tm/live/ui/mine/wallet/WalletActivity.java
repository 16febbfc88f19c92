/*
 * Hosts the wallet screen: a toolbar with a back arrow and a menu action, and two tabs paged by a
 * ViewPager, one showing WalletFragment and one showing BalanceFragment. Any toolbar menu item
 * opens a centred popup, and the whole window is dimmed to half opacity while the popup is shown.
 * The dismiss listener restores full opacity however the popup is closed.
 */
package com.tm.live.ui.mine.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tm.live.R;
import com.tm.live.ui.base.MBaseActivity;
import com.tm.live.ui.base.viewpage.ViewPageFragmentAdapter;

public class WalletActivity extends MBaseActivity {
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    public ViewPageFragmentAdapter viewPageFragmentAdapter;

    public static void start(Context context) {
        Intent walletIntent = new Intent(context, WalletActivity.class);
        context.startActivity(walletIntent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initView() {
        getToolbar().setNavigationIcon(R.mipmap.ic_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Every menu item click opens the same popup and is reported as handled, so any item added
        // to the menu would need a check on menuItem here.
        getToolbar().inflateMenu(R.menu.menu_wallet);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                popupEnterClose();
                return true;
            }
        });
        getTvTitle().setText("钱包");
        initViewThis();
    }

    public void initViewThis() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPageFragmentAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), tabLayout, mViewPager);
        // Tabs appear in the order they are added, the wallet fragment first and the balance
        // fragment second; each gets an empty Bundle as its arguments.
        viewPageFragmentAdapter.addTab("花生米 ", "1", WalletFragment.class, new Bundle());
        viewPageFragmentAdapter.addTab("余额 ", "2", BalanceFragment.class, new Bundle());
        mViewPager.setAdapter(viewPageFragmentAdapter);
        // Links the tab strip to the pager, so selecting a tab switches the page and swiping
        // updates the selected tab.
        tabLayout.setupWithViewPager(mViewPager);
    }

    public void popupEnterClose() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popuo_wallet_remake, null);
        PopupWindow popupWindow = new PopupWindow(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupView.findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // A background drawable with focusable and outside-touchable lets outside taps and the
        // back key dismiss the popup, and either one triggers the alpha reset below.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.take_photo_anim);
        popupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the alpha of the activity's whole window, content included, from 0 (transparent) to 1
     * (opaque); the change only takes effect once the attributes are written back with
     * setAttributes().
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

}
