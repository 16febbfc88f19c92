/*
 * Drives the square, life-circle and photo-album screens end to end. Each test creates accounts
 * and JPEGs, launches the app as a phone number, and taps through activities and dialogs with the
 * small view-finding helpers. It then checks the result on screen and also straight through
 * HttpUtil calls and downloads of the uploaded addresses. The helpers keep no state of their own:
 * each acts on whatever dialog, activity or fragment is on top, so they must be called in the
 * order the screens appear, for example tapInDialog before pick. Asynchronous answers are awaited
 * with idleUntil before any assertion reads them.
 */
package com.tm.live.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tm.live.AppHost;
import com.tm.live.BackendTest;
import com.tm.live.R;
import com.tm.live.activity.LauncherActivity;
import com.tm.live.activity.ShowImageActivity;
import com.tm.live.activity.UserInfoActivityNew2;
import com.tm.live.bean.AlbumBean;
import com.tm.live.domain.LifeImageBean;
import com.tm.live.domain.SquareBean;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.activity.LifeCircleEditActivity;
import com.tm.live.ui.activity.LifeCircleListActivity;
import com.tm.live.ui.activity.MyPhotosActivity;
import com.tm.live.ui.fragment.LifeCircleFragment;
import com.tm.live.ui.fragment.PhoneListFragment;
import com.tm.live.ui.fragment.SquareListFragment;
import com.tm.live.utils.SharedPreferencesUtil;
import com.tm.live.video.common.utils.UploadUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The square (广场), the life circle (生活圈) and the photo album (我的照片), driven from the app's start. */
public class SquareJobsTest extends BackendTest {

    /**
     * Grants storage and camera through the Robolectric shadow of the application before each
     * test, so the picture flows below start without a runtime permission request.
     */
    @Before
    public void allowStorageAndCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** A photo taken with the phone: a JPEG in its pictures. */
    private static File picture(String name, int rgb) throws IOException {
        // The file sits in the app's external files directory, so each test writes its own
        // pictures there by name.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // Each pixel is the base colour plus x*y, so at (10, 4) it is rgb + 40; pictures built
        // from different base colours therefore differ byte for byte, which lets the download
        // checks tell them apart.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb + x * y);
        ImageIO.write(image, "jpg", file);
        // The File handed back by inMediaStore is what pick later matches, by absolute path,
        // against the picker grid's items.
        return inMediaStore(file, null);
    }

    /** Taps the text in the dialog on top. */
    private static void tapInDialog(AppHost host, String text) {
        // Only the decor view of the most recently shown dialog is searched, so the text must be a
        // TextView's exact text inside that dialog; an older dialog still on screen is never
        // looked at.
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("the dialog shows no " + text);
        v.performClick();
        // Settling after the click lets whatever the tapped entry starts run before the caller
        // goes on.
        host.settle();
    }

    /** In the gallery picker on top, taps these pictures (then 完成 when it picks several). */
    private static void pick(AppHost host, File... files) {
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first GridView found depth-first in the picker is taken as the grid of pictures.
        GridView grid = (GridView) find(picker.getWindow().getDecorView(), GridView.class);
        for (File f : files) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Items are compared as strings with equals, so the adapter must hold absolute
                // paths. A file the grid does not list is passed over without a click.
                if (f.getAbsolutePath().equals(grid.getAdapter().getItem(i))) grid.performItemClick(null, i, i);
            }
        }
        // A picker that picks one picture closes on the item click, so 完成 is only looked for while
        // the dialog still shows. Its label carries the count out of nine: two files give 完成(2/9).
        if (picker.isShowing()) find(picker.getWindow().getDecorView(), "完成(" + files.length + "/9)").performClick();
        host.settle();
    }

    private static View find(View v, Object what) {
        // With a Class the test is isInstance; with anything else a view matches only if it is a
        // TextView whose text equals it exactly. Children are visited in index order and the first
        // match wins, otherwise null.
        if (what instanceof Class ? ((Class<?>) what).isInstance(v) : v instanceof TextView && what.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), what);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The fragment of this class shown in the activity (one whose test holds). */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> cls, java.util.function.Predicate<T> which) {
        // Only fragments known to the support fragment manager are searched, and the activity must
        // be a FragmentActivity for the cast to succeed; the first fragment that is of cls and
        // passes which is returned.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && which.test(cls.cast(f))) return cls.cast(f);
        }
        // Throwing here, rather than returning null, makes a missing fragment fail the test with
        // its class name.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The square's list of this tab (0 全部, 1 关注). */
    private static SquareListFragment square(Activity main, int tab) {
        // Both tabs of the square are SquareListFragment instances, told apart only by the
        // KEY_POSITION int in their arguments.
        return fragment(main, SquareListFragment.class, f -> f.getArguments().getInt("KEY_POSITION") == tab);
    }

    /** The row of a list that shows this text. */
    private static View row(Fragment list, String text) {
        // Only rows attached to the RecyclerView are searched, so the wanted row must be laid out;
        // this is why callers settle before calling row.
        RecyclerView rv = list.getView().findViewById(R.id.rv_simple_content);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (find(rv.getChildAt(i), text) != null) return rv.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** What the address serves. */
    private static byte[] download(String url) throws IOException {
        // Any status other than 200 yields null, which the deletion checks use to show that an
        // address is no longer served. A 200 body is read to the end in 8 KB chunks.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() != 200) return null;
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** The square's posts (全部) as this user sees them, by title. */
    private static JSONObject inSquare(String[] viewer, String title) {
        Answer feed = new Answer();
        // Queries the server directly, without the UI, using the viewer's first account field;
        // only this one answer is scanned, so a post not in it comes back as null.
        HttpUtil.circleSquare(0, 1, viewer[0], feed);
        for (JSONObject post : JSON.parseArray(feed.await().info[0], JSONObject.class)) {
            if (title.equals(post.getString("circle_title"))) return post;
        }
        return null;
    }

    /** Taps the row of the 我的 tab's menu once the account's menu has come. */
    private static void menu(AppHost host, String entry) {
        // The 我的 tab fills its menu after the account's data arrives, hence the retrying tap that
        // follows.
        host.tapText("我的");
        tapRowOnceShown(host, entry);
    }

    /** Taps the row that shows this text once the list has it. */
    private static void tapRowOnceShown(AppHost host, String text) {
        // Polls through idleUntil, treating tapRow's AssertionError as "not shown yet" and
        // retrying, because the list fills asynchronously after its screen opens.
        idleUntil(() -> {
            try {
                host.tapRow(text);
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        });
    }

    /** From 我的 to the user's life circle and its editor. */
    private static LifeCircleEditActivity editor(AppHost host) {
        menu(host, "生活圈");
        // The add item of the list activity's options menu opens the editor, which is awaited and
        // returned.
        shadowOf(host.settleAt(LifeCircleListActivity.class)).clickMenuItem(R.id.action_add);
        return host.settleAt(LifeCircleEditActivity.class);
    }

    /** Picks the pictures into the editor (the + tile, 从相册选择) and waits until they are uploaded. */
    private static List<String> addPictures(AppHost host, LifeCircleEditActivity editor, File... files) {
        RecyclerView grid = editor.findViewById(R.id.rv_edit_images);
        // The + tile is taken to be the grid's last child, so every picture already added must
        // precede it and all tiles must be laid out.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        tapInDialog(host, "从相册选择");
        pick(host, files);
        List<String> urls = new ArrayList<>();
        // Polls until the adapter holds one TYPE_FILE item per picked file and none of their URLs
        // is still empty. The list is cleared on each poll, so it ends with exactly the final URLs
        // in adapter order.
        idleUntil(() -> {
            urls.clear();
            for (LifeImageBean b : editor.getMAdapter().getData()) if (b.getItemType() == LifeImageBean.TYPE_FILE) urls.add(b.getUrl());
            return urls.size() == files.length && !urls.contains("");
        });
        return urls;
    }

    @Test
    public void aMomentWithTwoImagesShowsInAnotherUsersSquareAndOnTheAuthorsProfileUntilDeleted() throws IOException {
        // The viewer's first account field is later passed to inSquare to query the square as this
        // user.
        String[] viewer = account("13914000001", "广场看客", false);
        account("13914000002", "爬山的主播", true);
        // Different base colours give the two JPEGs different bytes, so each downloaded URL can be
        // matched to its own file.
        File one = picture("moment_1.jpg", 0xCC3300), two = picture("moment_2.jpg", 0x0033CC);
        AppHost host = launch("13914000002");
        LifeCircleEditActivity editor = editor(host);
        List<String> urls = addPictures(host, editor, one, two);
        ((EditText) editor.findViewById(R.id.et_edit_text)).setText("周末去爬山");
        // Publishing is judged by the 发布成功 toast; the editor then returns to the life-circle list,
        // which is settled so its rows are drawn before visibleTexts reads them.
        shadowOf(editor).clickMenuItem(R.id.action_deploy);
        idleUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        host.settleAt(LifeCircleListActivity.class);
        host.settle();
        assertTrue(host.visibleTexts().contains("周末去爬山"));

        // Another user finds it in the square (全部) with both images, served as they were taken.
        host = launch("13914000001");
        host.tapText("广场");
        Activity main = host.top();
        // The square loads asynchronously, so the wait is on tab 0's adapter data; the settle
        // after it lays out the row that row() then needs.
        idleUntil(() -> square(main, 0).getMAdapter().getData().stream().anyMatch(p -> p.getCircleTitle().equals("周末去爬山")));
        host.settle();
        RecyclerView images = row(square(main, 0), "周末去爬山").findViewById(R.id.vp_item_left_images);
        // The row's image adapter must hold the uploaded URLs in the same order the editor listed
        // them.
        assertEquals(urls, ((BaseQuickAdapter<?, ?>) images.getAdapter()).getData());
        // Each download must equal the bytes picture wrote, so the server stores the JPEGs
        // unchanged.
        assertArrayEquals(Files.readAllBytes(one.toPath()), download(urls.get(0)));
        assertArrayEquals(Files.readAllBytes(two.toPath()), download(urls.get(1)));
        images.getChildAt(0).performClick();
        ShowImageActivity shown = host.settleAt(ShowImageActivity.class);
        // Tapping the first image opens the viewer with every image of the post, here two pages.
        assertEquals(2, ((ViewPager) shown.findViewById(R.id.vp_image_content)).getAdapter().getCount());
        shown.onBackPressed();
        host.settle();
        // ...and on her profile's 生活圈 tab.
        host.tapText("首页");
        // On 首页 the author appears as a row under her nickname once the list loads.
        tapRowOnceShown(host, "爬山的主播");
        UserInfoActivityNew2 profile = host.settleAt(UserInfoActivityNew2.class);
        // The profile's root view shows only after its data arrives; its tabs are tapped only
        // after that.
        idleUntil(() -> profile.findViewById(R.id.ll_detail_root).isShown());
        host.tapText("生活圈");
        idleUntil(() -> fragment(profile, LifeCircleFragment.class, f -> true).getMAdapter().getData().size() == 1);

        // She deletes it from her life circle: it leaves the square and its images are no longer served.
        host = launch("13914000002");
        menu(host, "生活圈");
        LifeCircleListActivity mine = host.settleAt(LifeCircleListActivity.class);
        host.settle();
        // The author relaunches and deletes the post from her own life-circle row; success is
        // judged by the 删除成功 toast.
        row(fragment(mine, LifeCircleFragment.class, f -> true), "周末去爬山").findViewById(R.id.iv_item_life_delete).performClick();
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Checked through the server as the viewer, so the post is gone for other users and not
        // only on the author's screen.
        assertEquals(null, inSquare(viewer, "周末去爬山"));
        assertEquals(null, download(urls.get(0)));
    }

    @Test
    public void aLikeCountsOncePerUserFromEitherTabOfTheSquare() throws IOException {
        String[] author = account("13914000011", "点赞作者", false);
        File photo = picture("like.jpg", 0x33AA33);
        String[] url = new String[1];
        // The upload result arrives in a callback, so it is kept in a one-element array that the
        // lambda can write to, and is polled until set.
        UploadUtil.getInstance().uploadImgByQiNiu(photo, s -> url[0] = s);
        idleUntil(() -> url[0] != null);
        Answer posted = new Answer();
        // Posts the moment directly with the title and a JSON array holding the one URL; code 0 is
        // the success the test expects.
        HttpUtil.updateLifePhotos("求点赞", JSON.toJSONString(new String[]{url[0]}), posted);
        assertEquals(0, posted.await().code);

        // A visitor's like is refused.
        SharedPreferencesUtil.getInstance().clear();
        AppHost host = new AppHost();
        Activity visitorMain = host.launch(LauncherActivity.class).settle();
        host.tapText("广场");
        idleUntil(() -> square(visitorMain, 0).getMAdapter().getData().stream().anyMatch(p -> p.getCircleTitle().equals("求点赞")));
        host.settle();
        row(square(visitorMain, 0), "求点赞").findViewById(R.id.tv_item_life_like_num).performClick();
        idleUntil(() -> "登录状态失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The refused like must leave the server's circle_praise at 0.
        assertEquals(0, inSquare(author, "求点赞").getIntValue("circle_praise"));

        String[] fan = account("13914000012", "点赞粉丝", false);
        // The fan follows the author; the backend's fans field for the author reaching "1" shows
        // the follow has landed.
        HttpUtil.setAttention(author[0], null);
        idleUntil(() -> "1".equals(backend.userField(author[0], "fans")));

        // Both tabs list the post; the like given in 全部 counts once, though 关注 still showed none.
        host = launch("13914000012");
        host.tapText("广场");
        Activity main = host.top();
        // Waiting on the 关注 tab also guarantees the post is in the feed the fan follows; the 全部
        // row is then read after the settle.
        idleUntil(() -> square(main, 1).getMAdapter().getData().stream().anyMatch(p -> p.getCircleTitle().equals("求点赞")));
        host.settle();
        TextView likes = row(square(main, 0), "求点赞").findViewById(R.id.tv_item_life_like_num);
        likes.performClick();
        // The row is looked up again on every poll instead of reusing likes, so whichever view
        // currently shows the post is read.
        idleUntil(() -> "1".equals(row(square(main, 0), "求点赞").<TextView>findViewById(R.id.tv_item_life_like_num).getText().toString()));
        host.tapText("关注");
        likes = row(square(main, 1), "求点赞").findViewById(R.id.tv_item_life_like_num);
        // Each tab holds its own copy of the post, so the like given in 全部 is not reflected here.
        assertEquals("0", likes.getText().toString());
        // Liking again from 关注 shows 1 locally, while the server still counts a single like: a
        // second like from the same user does not add one.
        likes.performClick();
        idleUntil(() -> row(square(main, 1), "求点赞").<TextView>findViewById(R.id.tv_item_life_like_num).getText().toString().equals("1"));
        assertEquals(1, inSquare(author, "求点赞").getIntValue("circle_praise"));
        assertTrue(inSquare(fan, "求点赞").getBooleanValue("is_praise"));

        // Tapped again, the like is taken back.
        row(square(main, 1), "求点赞").findViewById(R.id.tv_item_life_like_num).performClick();
        idleUntil(() -> row(square(main, 1), "求点赞").<TextView>findViewById(R.id.tv_item_life_like_num).getText().toString().equals("0"));
        assertEquals(0, inSquare(author, "求点赞").getIntValue("circle_praise"));
    }

    @Test
    public void theEditorRefusesAnEmptyMomentAndDropsTheUploadsOfOneGivenUp() throws IOException {
        String[] me = account("13914000021", "放弃发布", false);
        File photo = picture("given_up.jpg", 0x999900);
        AppHost host = launch("13914000021");
        LifeCircleEditActivity editor = editor(host);
        // Publishing with no picture is refused by toast and the editor stays on top, as the
        // assertSame below shows.
        shadowOf(editor).clickMenuItem(R.id.action_deploy);
        assertEquals("请选择照片上传", ShadowToast.getTextOfLatestToast());
        host.settle();
        assertSame(editor, host.top());

        String url = addPictures(host, editor, photo).get(0);
        // The upload of a picture happens as soon as it is picked, before anything is published.
        assertTrue(backend.uploads.exists(url));
        // Leaving the editor asks for confirmation; confirming discards the draft and its upload
        // is removed from the backend's storage.
        editor.onBackPressed();
        tapInDialog(host, "确定");
        idleUntil(() -> !backend.uploads.exists(url));
        assertTrue(host.top() instanceof LifeCircleListActivity);
        Answer square = new Answer();
        HttpUtil.circleSquare(0, 1, me[0], square);
        // The square, fetched as this user, contains no post by them, so nothing was published.
        assertFalse(JSON.parseArray(square.await().info[0], SquareBean.class).stream().anyMatch(p -> p.getUid().equals(me[0])));
    }

    @Test
    public void aPhotoUploadedToTheAlbumIsListedShownOnTheProfileAndDeleted() throws IOException {
        account("13914000031", "相册看客", false);
        String[] owner = account("13914000032", "相册主播", true);
        File photo = picture("album.jpg", 0xAA00AA);
        AppHost host = launch("13914000032");
        menu(host, "我的照片");
        MyPhotosActivity photos = host.settleAt(MyPhotosActivity.class);
        // The album action opens a dialog whose 相册 entry leads to the gallery picker.
        shadowOf(photos).clickMenuItem(R.id.action_album);
        tapInDialog(host, "相册");
        pick(host, photo);
        idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        PhoneListFragment album = fragment(photos, PhoneListFragment.class, f -> true);
        idleUntil(() -> album.getMAdapter().getData().size() == 1);
        // The URL comes from the first and only album item, and its download must match the picked
        // file byte for byte.
        String url = album.getMAdapter().getData().get(0).getImg();
        assertArrayEquals(Files.readAllBytes(photo.toPath()), download(url));

        // Another user sees it on her profile's 相册 tab.
        host = launch("13914000031");
        tapRowOnceShown(host, "相册主播");
        UserInfoActivityNew2 profile = host.settleAt(UserInfoActivityNew2.class);
        idleUntil(() -> profile.findViewById(R.id.ll_detail_root).isShown());
        host.tapText("相册");
        // The profile's album fragment is looked up afresh on each poll, until it lists exactly
        // this one photo by URL.
        idleUntil(() -> {
            List<?> shown = fragment(profile, PhoneListFragment.class, f -> true).getMAdapter().getData();
            return shown.size() == 1 && url.equals(((AlbumBean) shown.get(0)).getImg());
        });

        // She opens it and deletes it.
        host = launch("13914000032");
        menu(host, "我的照片");
        MyPhotosActivity again = host.settleAt(MyPhotosActivity.class);
        PhoneListFragment list = fragment(again, PhoneListFragment.class, f -> true);
        idleUntil(() -> list.getMAdapter().getData().size() == 1);
        host.settle();
        ((RecyclerView) list.getView().findViewById(R.id.rv_simple_content)).getChildAt(0).performClick();
        ShowImageActivity image = host.settleAt(ShowImageActivity.class);
        shadowOf(image).clickMenuItem(R.id.action_delete);
        tapInDialog(host, "确定");
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting returns to the same MyPhotosActivity instance, so list is still its fragment
        // and must now be empty.
        assertSame(again, host.settleAt(MyPhotosActivity.class));
        assertTrue(list.getMAdapter().getData().isEmpty());
        assertEquals(null, download(url));
        Answer left = new Answer();
        // The server's album listing for the owner must be an empty JSON array, and the photo's
        // address must no longer be served.
        HttpUtil.photoslist(1, owner[0], left);
        assertEquals("[]", left.await().info[0]);
    }
}
