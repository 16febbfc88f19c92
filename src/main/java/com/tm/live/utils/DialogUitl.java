/*
 * Builds the app's dialogs on two bases: plain Android Dialogs made by create() and filled by
 * confirm() or choose(), and XPopup popups for the message, bottom list and reward views.
 * confirm() backs every text prompt on the plain base, and its null and empty arguments decide
 * which title and buttons appear. choose() backs the three-row bottom sheets. Whenever a Callback,
 * Callback2 or ThreeCallback is given, the button hands it the dialog and leaves dismissing to it.
 */
package com.tm.live.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.tm.live.R;
import com.tm.live.domain.Task;
import com.tm.live.ui.dialog.BottomDialog;
import com.tm.live.ui.dialog.BottomDialogItemBean;
import com.tm.live.ui.dialog.MessageDialog;
import com.tm.live.ui.dialog.OnMessageClickCallback;
import com.tm.live.ui.dialog.ReceiveAwardDialog;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

/**
 * 各种弹窗。返回 Dialog 的方法只创建不显示（由调用方 show），
 * confirmDialog_noTit、otoCallTipDialog 及 XPopup 弹窗创建后直接显示。
 */
public class DialogUitl {

    /**
     * Android requires requestWindowFeature to come before setContentView. The transparent window
     * background lets the layout's own shape show. cancelable controls both the back press and a
     * touch outside.
     */
    private static Dialog create(Context context, int layout, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * 加载中
     */
    public static Dialog loadingDialog(Context context) {
        return loadingDialog(context, "加载中...");
    }

    /**
     * Not cancelable, so the caller has to dismiss it when the work ends.
     */
    public static Dialog loadingDialog(Context context, String text) {
        Dialog dialog = create(context, R.layout.dialog_loading, false);
        ((TextView) dialog.findViewById(R.id.text)).setText(text);
        return dialog;
    }

    /**
     * 下载中
     */
    public static Dialog downloadingDialog(Context context) {
        // Uses the same non-cancelable loading layout with different text.
        return loadingDialog(context, "正在下载...");
    }

    /**
     * 确认弹窗：title 为 null 时不显示标题，cancelText 为 null 时只有确定按钮
     */
    private static Dialog confirm(Context context, String title, String content, String confirmText, String cancelText,
                                  boolean cancelable, final Callback callback) {
        final Dialog dialog = create(context, R.layout.dialog_confirm, cancelable);
        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        // null hides the title, while an empty string still shows an empty title view.
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) dialog.findViewById(R.id.content)).setText(content);
        TextView confirmView = (TextView) dialog.findViewById(R.id.btn_confirm);
        // A null or empty confirmText falls back to 确定.
        confirmView.setText(TextUtils.isEmpty(confirmText) ? "确定" : confirmText);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a callback, the dialog stays open until the callback dismisses it. Without
                // one, the click just dismisses it.
                if (callback != null) {
                    callback.confirm(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
        TextView cancelView = (TextView) dialog.findViewById(R.id.btn_cancel);
        // A null cancelText hides the cancel button, and an empty one shows it as 取消. For example,
        // confirmDialog passes "" and gets both buttons, while messageDialog passes null and gets
        // one.
        if (cancelText == null) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.cancel(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
        return dialog;
    }

    /**
     * Adapts a one-method callback to Callback. A null stays null, so confirm() falls back to
     * dismissing on click.
     */
    private static Callback confirmOnly(final Callback2 callback) {
        return callback == null ? null : new Callback() {
            @Override
            public void confirm(Dialog dialog) {
                callback.confirm(dialog);
            }

            @Override
            public void cancel(Dialog dialog) {
                dialog.dismiss();
            }
        };
    }

    public static Dialog confirmDialog(Context context, String title, String content, Callback callback) {
        // A null confirm text and an empty cancel text give the default 确定 and 取消 buttons.
        return confirm(context, title, content, null, "", true, callback);
    }

    public static Dialog confirmDialog(Context context, String title, String content, String confirmText, String cancelText,
                                       boolean cancelable, Callback callback) {
        return confirm(context, title, content, confirmText, cancelText, cancelable, callback);
    }

    /**
     * 无标题确认弹窗，直接显示
     */
    public static Dialog confirmDialog_noTit(Context context, String content, String confirmText, String cancelText,
                                             boolean cancelable, Callback callback) {
        // Passes null as the title, so no title view is shown.
        Dialog dialog = confirm(context, null, content, confirmText, cancelText, cancelable, callback);
        dialog.show();
        return dialog;
    }

    public static Dialog confirmDialog_Vertical(Context context, String content, boolean cancelable, Callback callback) {
        // Uses the same dialog_confirm layout as the other prompts, with no title.
        return confirm(context, null, content, null, "", cancelable, callback);
    }

    /**
     * 只有确定按钮的提示
     */
    public static Dialog messageDialog(Context context, String title, String content, boolean cancelable, Callback2 callback) {
        return confirm(context, title, content, null, null, cancelable, confirmOnly(callback));
    }

    /**
     * 1v1 结束提示，callback 为 null 时确定只关闭弹窗
     */
    public static Dialog disconnect1v1(Context context, String content, Callback2 callback) {
        // Not cancelable, so the back press and a touch outside do nothing; only the button closes
        // it.
        return confirm(context, null, content, null, null, false, confirmOnly(callback));
    }

    /**
     * 1v1 拨打前的提示，确定后执行 onConfirm，直接显示
     */
    public static void otoCallTipDialog(Context context, boolean cancelable, String content, final Runnable onConfirm) {
        confirm(context, null, content, null, "", cancelable, new Callback() {
            @Override
            public void confirm(Dialog dialog) {
                // Dismissed before onConfirm runs, so the tip is already closing when that work
                // starts.
                dialog.dismiss();
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }

            @Override
            public void cancel(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 底部三项选择：前两项回调，第三项取消
     */
    private static Dialog choose(Context context, boolean cancelable, String text1, String text2, final ThreeCallback callback) {
        // Gravity BOTTOM pins the window to the bottom edge of the screen.
        final Dialog dialog = create(context, R.layout.dialog_choose, cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        TextView btn1 = (TextView) dialog.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) dialog.findViewById(R.id.btn_2);
        btn1.setText(text1);
        btn2.setText(text2);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callback must not be null, because each row calls it without a check. No row
                // dismisses the dialog itself.
                callback.one(dialog);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.two(dialog);
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.three(dialog);
            }
        });
        return dialog;
    }

    /**
     * 选择图片：拍照 / 相册
     */
    public static Dialog chooseImageDialog(Context context, boolean cancelable, final Callback2 cameraCallback, final Callback2 albumCallback) {
        return choose(context, cancelable, "拍照", "相册", new ThreeCallback() {
            @Override
            public void one(Dialog dialog) {
                // The camera and album callbacks receive the dialog and must dismiss it
                // themselves; only the third row closes it here.
                cameraCallback.confirm(dialog);
            }

            @Override
            public void two(Dialog dialog) {
                albumCallback.confirm(dialog);
            }

            @Override
            public void three(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 举报 / 拉黑（isblack 为 1 时显示取消拉黑） / 取消
     */
    public static Dialog reportDialog(Context context, int isblack, ThreeCallback callback) {
        // Only 1 switches the second row to 取消拉黑; 0 or any other value shows 拉黑.
        return choose(context, true, "举报", isblack == 1 ? "取消拉黑" : "拉黑", callback);
    }

    /**
     * XPopup 确认弹窗：cancelText 对应 onNegativeClick，commitText 对应 onPositiveClick
     */
    public static void confirmDialog(Context context, boolean cancelable, String content, String cancelText, String commitText,
                                     OnMessageClickCallback callback) {
        // Unlike the Dialog-returning overloads above, this one returns nothing and shows at once.
        // The title is passed as an empty string, and cancelable controls both the back press and
        // a touch outside.
        new XPopup.Builder(context)
                .dismissOnBackPressed(cancelable)
                .dismissOnTouchOutside(cancelable)
                .asCustom(new MessageDialog(context, "", content, cancelText, commitText, callback))
                .show();
    }

    /**
     * 非 VIP 提示，开通后执行 toVip
     */
    public static void showNoVipWindow(Context context, boolean cancelable, String content, final Runnable toVip) {
        confirmDialog(context, cancelable, content, "取消", "开通VIP", new OnMessageClickCallback() {
            @Override
            public void onPositiveClick(BasePopupView dialog) {
                // Dismissed before toVip runs; a null toVip just closes the popup.
                dialog.dismiss();
                if (toVip != null) {
                    toVip.run();
                }
            }

            @Override
            public void onNegativeClick(BasePopupView dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Only the outside-touch setting is configured here; the back-press behavior is left to the
     * builder's default.
     */
    public static void showBottomDialog(Context context, List<BottomDialogItemBean> list, boolean showCancel, boolean dismissOnTouchOutside) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(dismissOnTouchOutside)
                .asCustom(new BottomDialog(context, list, showCancel))
                .show();
    }

    /**
     * Shown with the builder's default dismiss settings.
     */
    public static void showReceiveAwardDialog(Context context, Task task, OnMessageClickCallback callback) {
        new XPopup.Builder(context)
                .asCustom(new ReceiveAwardDialog(context, task, callback))
                .show();
    }

    /**
     * 省市区选择，初始选中 province/city/district
     */
    public static void showCityChooseDialog(Activity activity, ArrayList<Province> list, String province, String city, String district,
                                            AddressPicker.OnAddressPickListener listener) {
        // Province is the same type that CityUtil loads, so that list fits this parameter
        // directly.
        AddressPicker picker = new AddressPicker(activity, list);
        // Sets the initial selection by name before show().
        picker.setSelectedItem(province, city, district);
        picker.setOnAddressPickListener(listener);
        picker.show();
    }

    /**
     * Used by confirm(). Each method receives the dialog and is responsible for dismissing it.
     */
    public interface Callback {
        void confirm(Dialog dialog);

        void cancel(Dialog dialog);
    }

    /**
     * Single-action form; when wrapped by confirmOnly, its cancel side only dismisses.
     */
    public interface Callback2 {
        void confirm(Dialog dialog);
    }

    /**
     * one, two and three map to btn_1, btn_2 and btn_cancel in choose().
     */
    public interface ThreeCallback {
        void one(Dialog dialog);

        void two(Dialog dialog);

        void three(Dialog dialog);
    }
}
