/*
 * Shows the invite screen. A button opens a bottom popup with share options, and a toolbar menu
 * item opens the invite list. The popup's first option copies a fixed invitation text to the
 * clipboard, then starts another installed app's launcher activity by component name. While the
 * popup is up, the window is dimmed to half opacity. The dismiss listener restores full opacity,
 * so the close button, an outside touch and the back key all undo the dim.
 */
package com.tm.live.ui.mine.invite;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.ui.base.MBaseActivity;
import com.tm.live.utils.ToastUtil;

public class InviteActivity extends MBaseActivity implements Toolbar.OnMenuItemClickListener {

    private TextView mTvInviteNum;
    private Button mBtnInvite;

    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, InviteActivity.class));
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_invite2;
    }

    @Override
    protected void initView() {
        getToolbar().setNavigationIcon(R.mipmap.ic_back);
        // Every menu item click on the toolbar goes to onMenuItemClick, which opens the invite
        // list whichever item was tapped.
        getToolbar().setOnMenuItemClickListener(this);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The menu is inflated into the toolbar here; onCreateOptionsMenu inflates the same
        // resource into the activity's options menu as well.
        getToolbar().inflateMenu(R.menu.item_invite_list);
        getTvTitle().setText("邀请好友");
        initViewThis();
    }

    public void initViewThis() {
        mBtnInvite = findViewById(R.id.btn_invite);
        mTvInviteNum = findViewById(R.id.tv_invite_num);
        mBtnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow(view);
            }
        });
    }
    private void showPopupWindow(View view) {
        // A new popup is built on every button press, so each one opens with freshly inflated
        // views and its own listeners.
        PopupWindow popupWindow = new PopupWindow(LayoutInflater.from(this).inflate(R.layout.popoup_invite_layout, null));
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        Button mBtnClose = popupWindow.getContentView().findViewById(R.id.btn_close);
        TextView mTvInviteWeChat1 = popupWindow.getContentView().findViewById(R.id.tv_invite_wechat1);
        TextView mTvInviteWeChat2 = popupWindow.getContentView().findViewById(R.id.tv_invite_wechat2);
        mTvInviteWeChat1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before it goes to the clipboard, and the copy toast shows
                // before the other app is started.
                copy("点击【http://www.invite-app.example】\n" +
                        "下载【花生APP】\n" +
                        "填我邀请码【ABC1234】\n" +
                        "领取最高【5元】红包\n" +
                        "红包可立即提现",InviteActivity.this);
                Intent intent = new Intent();
                // An explicit component with the MAIN action and LAUNCHER category opens that
                // app's main screen, and NEW_TASK puts it in its own task. startActivity throws
                // ActivityNotFoundException when no such component is installed.
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                startActivity(intent);
            }
        });
        // A non-null background, together with setOutsideTouchable and setFocusable, lets a tap
        // outside the popup or the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.take_photo_anim);
        // Anchored to the bottom of the window with no offset; the passed view only supplies the
        // window token.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // The dim is applied after the popup is shown and removed in onDismiss.
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * 复制文本到剪贴板
     *
     * @param text 文本
     */
    public static void copy(String text, Context context) {
        // Uses the older ClipboardManager setText call, which replaces the current clip with plain
        // text.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text.trim());
        ToastUtil.show("链接复制成功");
    }
    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, from 0.0 transparent to 1.0 opaque; it
        // is 0.5 while the popup is open.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.item_invite_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning true marks the click as handled.
        InviteListActivity.start(InviteActivity.this);
        return true;
    }
}
