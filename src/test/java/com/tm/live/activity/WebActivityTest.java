/*
 * Opens WebActivity on the privacy page's URL and, through Robolectric's shadow of the platform
 * WebView inside the layout's WebView, checks that this URL was the one loaded. Robolectric
 * renders nothing, so the test itself fetches the page, pulls out its title and feeds it, with
 * 100% progress, to the chrome client the activity installed. After the main looper runs, the
 * title bar must show that title and the progress bar must be gone.
 */
package com.tm.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tm.live.BackendTest;
import com.tm.live.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The in-app web page shows the title of the page its "url" extra names (here the privacy page of the login screen). */
public class WebActivityTest extends BackendTest {

    /**
     * The page is really fetched below, so this host must answer it with status 200 or the test
     * fails.
     */
    private static final String PRIVACY = "http://api.app.example/index.php?g=portal&m=page&a=yinsixieyi";

    @Test
    public void showsTheTitleOfThePageFromItsUrl() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", PRIVACY);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        com.tencent.smtt.sdk.WebView web = activity.findViewById(R.id.wv_web_content);
        // getView() exposes the platform android.webkit.WebView, which is the object Robolectric
        // shadows and whose clients the activity set.
        android.webkit.WebView engine = (android.webkit.WebView) web.getView();
        ShadowWebView shadow = shadowOf(engine);
        assertEquals(PRIVACY, shadow.getLastLoadedUrl());

        // Robolectric has no web engine: the test fetches the page the WebView asked for and
        // reports its title and progress through the WebView's own clients, as the engine does.
        String title = titleOf(get(shadow.getLastLoadedUrl()));
        // titleOf returns "" when there is no title tag, and an empty title would make the display
        // check below prove nothing.
        assertFalse(title.isEmpty());
        shadow.getWebChromeClient().onReceivedTitle(engine, title);
        shadow.getWebChromeClient().onProgressChanged(engine, 100);
        // Idling runs whatever the two callbacks queued on the main thread before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView shown = activity.findViewById(R.id.tv_title_title);
        assertEquals(title, shown.getText().toString());
        // Progress 100 is the value the activity hides its progress bar on.
        assertEquals(View.GONE, activity.findViewById(R.id.pb_web_progress).getVisibility());
    }

    /**
     * Fails the test on any status other than 200, then reads the whole body in 4096-byte chunks
     * until read returns -1 and decodes it as UTF-8.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String titleOf(String html) {
        // DOTALL lets a title span lines, the reluctant group stops at the first closing tag, and
        // case is ignored; "<TITLE>\n Privacy \n</TITLE>" gives "Privacy".
        Matcher m = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(html);
        return m.find() ? m.group(1).trim() : "";
    }
}
