package com.tm.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tm.live.activity.LauncherActivity;
import com.tm.live.ui.activity.LoginActivityNew;
import com.tm.live.utils.LoginUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README), not a test: boots the app as a phone does (AppContext and LauncherActivity
 * from the manifest, then the app's own navigation until it rests), against the backend stand-in,
 * and prints the activity that shows, its visible texts, and a screenshot's path.
 *     mvn -B test -Dtest=Start [-Dphone=13800000001]
 * With a phone number, the visitor then logs in with the SMS code the backend logs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends BackendTest {

    @Test
    public void boot() throws Exception {
        AppHost host = new AppHost().launch(LauncherActivity.class);
        host.settle();
        String phone = System.getProperty("phone", "");
        if (!phone.isEmpty()) {
            // What the app does when a visitor acts.
            LoginUtil.forwardLogin(host.top());
            typeCodeAndLogin(host.settleAt(LoginActivityNew.class), phone, null);
            host.settle();
        }
        Activity shown = host.top();
        System.out.println("[start] showing: " + shown.getClass().getName());
        System.out.println("[start] texts: " + host.visibleTexts());
        View root = shown.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot: " + png.getAbsolutePath());
    }
}
