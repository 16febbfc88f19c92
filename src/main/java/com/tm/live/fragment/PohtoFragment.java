/*
 * Full-screen preview of one album photo, passed as the "albumbean" parcelable. Tapping the image
 * closes it. Unless "isNotMe" is true, the delete button asks for confirmation and then calls
 * HttpUtil.photosdel. On business code 0 it posts the photo id on EventBus and closes the preview;
 * otherwise the preview stays open.
 */
package com.tm.live.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tm.live.R;
import com.tm.live.bean.AlbumBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.utils.DialogUitl;
import com.tm.live.utils.ToastUtil;
import com.tm.live.utils.WordUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 相册图片预览（参数 "albumbean"）：点图片关闭；自己的照片（没有 "isNotMe"）可以删除，
 * 删除成功后把照片 id 发到 EventBus，相册页据此刷新
 */
public class PohtoFragment extends DialogFragment {

    private View mRootView;
    /**
     * Read from the arguments in onActivityCreated and used both to show the image and to delete
     * it.
     */
    private AlbumBean mBean;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pohto, null);
        Dialog dialog = new Dialog(getActivity(), R.style.BottomViewTheme_Transparent);
        dialog.setContentView(mRootView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Unlike the bottom sheets, the height is also MATCH_PARENT and no gravity is set, so the
        // dialog covers the whole screen.
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBean = getArguments().getParcelable("albumbean");
        ImageView img = mRootView.findViewById(R.id.iv_photo);
        // The image URL comes from the bean; a tap anywhere on it closes the preview.
        ImgLoader.display(mBean.getImg(), img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View delete = mRootView.findViewById(R.id.btn_delete);
        // A missing "isNotMe" reads as false, so the delete button shows by default.
        if (getArguments().getBoolean("isNotMe")) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion runs only after confirmation; cancel just closes the confirm dialog
                    // and keeps the preview open.
                    DialogUitl.confirmDialog_Vertical(getActivity(), WordUtil.getString(R.string.confirm_del), true, new DialogUitl.Callback() {
                        @Override
                        public void confirm(Dialog dialog) {
                            dialog.dismiss();
                            delete();
                        }

                        @Override
                        public void cancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            });
        }
    }

    private void delete() {
        HttpUtil.photosdel(mBean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The server message is shown whether or not the delete succeeded.
                ToastUtil.show(msg);
                if (code == 0) {
                    // The bare photo id is posted rather than an event class, so subscribers
                    // receive it by its type.
                    EventBus.getDefault().post(mBean.getId());
                    // The id is posted even if the preview was already closed; only dismiss needs
                    // the fragment attached.
                    if (isAdded()) {
                        dismiss();
                    }
                }
            }
        });
    }
}
