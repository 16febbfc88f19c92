package com.tm.live.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.tm.live.BackendTest;
import com.tm.live.R;
import com.tm.live.ui.dialog.OnMessageClickCallback;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The confirm dialog of the settings, chat and home screens reports each button with its dialog. */
public class ConfirmDialogTest extends BackendTest {

    @Test
    public void buttonsCallBackWithTheirDialog() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        final List<BasePopupView> dialogs = new ArrayList<>();
        DialogUitl.confirmDialog(host, true, "确定要清除缓存吗？", "取消", "确定", new OnMessageClickCallback() {
            @Override
            public void onNegativeClick(BasePopupView dialog) {
                clicks.add("取消");
                dialogs.add(dialog);
            }

            @Override
            public void onPositiveClick(BasePopupView dialog) {
                clicks.add("确定");
                dialogs.add(dialog);
                dialog.dismiss();
            }
        });
        idle();

        View decor = host.getWindow().getDecorView();
        TextView content = decor.findViewById(R.id.tv_dialog_content);
        TextView cancel = decor.findViewById(R.id.tv_dialog_cancel);
        TextView commit = decor.findViewById(R.id.tv_dialog_commit);
        assertEquals("确定要清除缓存吗？", content.getText().toString());
        assertEquals("取消", cancel.getText().toString());
        assertEquals("确定", commit.getText().toString());

        cancel.performClick();
        idle();
        assertEquals(Arrays.asList("取消"), clicks);
        // The dialog stays until its callback dismisses it.
        assertTrue(content.isShown());

        commit.performClick();
        idle();
        assertEquals(Arrays.asList("取消", "确定"), clicks);
        assertSame(dialogs.get(0), dialogs.get(1));
        assertNull(decor.findViewById(R.id.tv_dialog_content));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
