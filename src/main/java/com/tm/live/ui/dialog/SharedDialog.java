/*
 * Shows one share prompt dialog through a single instance created when the class loads. The three
 * platform helpers pass fixed button text to showSharedDialog, which inflates shared_dialog_view,
 * applies the given icon and background color, and stores the built AlertDialog in a field. A
 * click on the close icon dismisses that stored dialog, and a click on the colored layout calls
 * the JumpSharedPage callback. setJumpSharedPage must therefore be called before the layout can be
 * tapped. Each show call replaces the stored dialog reference.
 */
package com.tm.live.ui.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.utils.AndroidUtils;

public class SharedDialog implements View.OnClickListener {
    private AlertDialog alertDialog;
    /**
     * Created eagerly; with the private constructor below, every caller of getDialog shares this
     * one object and its stored dialog and callback.
     */
    private static SharedDialog sharedDialog = new SharedDialog();
    private JumpSharedPage jumpSharedPage;

    private SharedDialog() {
    }

    public static SharedDialog getDialog() {
        return sharedDialog;
    }

    public void showSharedWeChat(Activity activity, String textMessage, int alertBackgroundColorResId, int alertIconImgResId) {
        showSharedDialog(activity, null, textMessage, "继续分享到微信", alertBackgroundColorResId, alertIconImgResId);
    }

    public void showSharedChat(Activity activity, String textMessage, int alertBackgroundColorResId, int alertIconImgResId) {
        showSharedDialog(activity, null, textMessage, "继续分享到QQ", alertBackgroundColorResId, alertIconImgResId);
    }

    public void showSharedWeiBo(Activity activity, String textMessage, int alertBackgroundColorResId, int alertIconImgResId) {
        showSharedDialog(activity, null, textMessage, "继续分享到微博", alertBackgroundColorResId, alertIconImgResId);
    }

    /**
     * A null or empty title leaves the layout's own title text in place. shardTextMessage becomes
     * the button label, and both resource ids must be valid color and drawable resources.
     */
    public void showSharedDialog(Activity activity, String title, String textMessage, String shardTextMessage, int alertBackgroundColorResId, int alertIconImgResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View alertDialogView = View.inflate(activity, R.layout.shared_dialog_view, null);
        ImageView closeRight = alertDialogView.findViewById(R.id.iv_close_right);
        ImageView ivLeftShardImg = alertDialogView.findViewById(R.id.iv_left_shared_img);
        TextView tvSharedGo = alertDialogView.findViewById(R.id.tv_shared_button);
        tvSharedGo.setText(shardTextMessage);
        LinearLayout llLayout = alertDialogView.findViewById(R.id.ll_shared_layout);
        ivLeftShardImg.setImageDrawable(activity.getDrawable(alertIconImgResId));
        llLayout.setBackgroundColor(activity.getColor(alertBackgroundColorResId));
        closeRight.setOnClickListener(this);
        llLayout.setOnClickListener(this);
        builder.setView(alertDialogView);
        alertDialog = builder.create();
        TextView tvShareMessage = alertDialogView.findViewById(R.id.tv_share_message);
        tvShareMessage.setText(textMessage);
        TextView tvShareTittle = alertDialogView.findViewById(R.id.tv_share_tittle);
        if (!TextUtils.isEmpty(title)) {
            tvShareTittle.setText(title);
        }
        // With cancelable off, neither back nor an outside touch closes the dialog, so the close
        // icon is the only way out.
        alertDialog.setCancelable(false);
        alertDialog.show();
        // The size is set after show(), once the window exists. It is full screen width and 30% of
        // the screen height, truncated, so a 1920 px tall screen gives 576 px.
        int width = AndroidUtils.getInstance().getScreenWidth(activity);
        int heigth = (int) (AndroidUtils.getInstance().getScreenHeight(activity) * 0.3);
        alertDialog.getWindow().setLayout(width,heigth);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_right:
                alertDialog.dismiss();
                // Drops the reference so the closed dialog is no longer held by the shared
                // instance.
                alertDialog = null;
                break;
            case R.id.ll_shared_layout:
                // The dialog stays open after this call, and the callback must have been set
                // beforehand.
                jumpSharedPage.goShared();
                break;
            default:
                break;
        }
    }


    /**
     * Supplied by the caller to open the actual share target when the colored area is tapped.
     */
    public interface JumpSharedPage {
        void goShared();
    }

    public void setJumpSharedPage(JumpSharedPage jumpSharedPage) {
        this.jumpSharedPage = jumpSharedPage;
    }
}
