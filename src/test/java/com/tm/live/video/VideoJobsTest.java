/*
 * Robolectric tests for short videos from the account page: record refusal, publishing a gallery
 * video, the publisher's checks, and the player's like, delete, block, follow, gift, share, report
 * and call actions. filmed fakes a camera video (stub bytes, duration, frames, media-store entry),
 * and published uploads one and registers it with the server. Other test classes call both.
 * videosOnProfile leads to a profile's video list, play opens a row, and shown waits until the
 * player fragment has its data. menu and toPublisher drive the account page's menu into the record
 * and publish screens.
 */
package com.tm.live.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidubce.services.bos.callback.BosProgressCallback;
import com.baidubce.services.bos.model.PutObjectRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tm.live.AppHost;
import com.tm.live.BackendTest;
import com.tm.live.R;
import com.tm.live.activity.LikeActivity;
import com.tm.live.activity.MainActivityNew;
import com.tm.live.activity.MyVideoActivity;
import com.tm.live.activity.SearchActivity;
import com.tm.live.activity.UserInfoActivityNew2;
import com.tm.live.activity.VideoActivityNew;
import com.tm.live.bean.UploadBean;
import com.tm.live.bean.VideoBean;
import com.tm.live.fragment.LikeZhuboFragment;
import com.tm.live.fragment.LiveGiftFragment;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.fragment.VideoPlatFragment;
import com.tm.live.utils.SharedSdkUitl;
import com.tm.live.video.common.utils.UploadUtil;
import com.tm.live.activity.VideoRecordActivity;
import com.tm.live.video.common.activity.videopreview.TCVideoPreviewActivity;
import com.tm.live.video.shortvideo.choose.TCVideoChooseActivity;
import com.tm.live.video.shortvideo.publisher.SelectThumbPageActivity;
import com.tm.live.video.shortvideo.publisher.TCVideoPublisherActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** Short videos from the account page: record, publish a chosen video, the player, my and liked videos. */
public class VideoJobsTest extends BackendTest {

    /** What the logged-in author's phone does to publish a filmed video: the upload, then Video.SetVideo. */
    static void published(String title) throws IOException {
        // filmed writes the stub video, and the cover goes beside it under the same base name.
        File video = new File(filmed(title + ".mp4", 6));
        File cover = new File(video.getParentFile(), title + ".jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        UploadBean files = new UploadBean(video, video.getName(), cover, cover.getName());
        // A single-slot array lets the anonymous callback set the flag. Once a report has sent
        // equal to total it stays true.
        boolean[] done = {false};
        UploadUtil.getInstance().uploadBaiDuCloud(files, new BosProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long sent, long total) {
                done[0] |= sent == total;
            }
        });
        // SetVideo refers to the uploaded file names, so it waits for the upload to finish.
        idleUntil(() -> done[0]);
        Answer answer = new Answer();
        // Type "1" publishes the video, where drafted sends "2". The video is named with the
        // "Android_" prefix, which the copied share link later ends with.
        HttpUtil.uploadVideo(title, cover.getName(), "Android_" + video.getName(), "1", "", answer);
        assertEquals(0, answer.await().code);
    }

    /** From 首页's search (by id) to the profile of the anchor uid named name, on its 视频 tab. */
    private static void videosOnProfile(AppHost host, String uid, String name) {
        // 首页's search finds users by id, so the uid, not the name, is typed in.
        host.tapText("搜索");
        EditText input = host.settleAt(SearchActivity.class).findViewById(R.id.search_input);
        input.setText(uid);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> host.visibleTexts().contains(name));
        host.tapRow(name);
        UserInfoActivityNew2 profile = host.settleAt(UserInfoActivityNew2.class);
        // The profile's detail root shows only once its data is loaded. Tapping its tabs before
        // then could miss the 视频 tab.
        idleUntil(() -> profile.findViewById(R.id.ll_detail_root).isShown());
        host.settle();
        // 视频 here is the profile's own tab, not the main screen's.
        host.tapText("视频");
        host.settle();
    }

    /** Opens the video shown as title in the list on top, and waits for the player to show it. */
    private static VideoPlatFragment play(AppHost host, String title) {
        host.tapRow(title);
        return shown(host);
    }

    /** Waits for the player on top to show its video. */
    private static VideoPlatFragment shown(AppHost host) {
        VideoActivityNew player = host.settleAt(VideoActivityNew.class);
        // A single-slot array carries the found fragment out of the lambda.
        VideoPlatFragment[] shown = {null};
        idleUntil(() -> {
            for (android.support.v4.app.Fragment f : player.getSupportFragmentManager().getFragments()) {
                // the author's name shows once Video.GetVideo answered
                if (f instanceof VideoPlatFragment && f.getView() != null
                        && ((TextView) f.getView().findViewById(R.id.tv_video_name)).length() > 0) shown[0] = (VideoPlatFragment) f;
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** 我的 → a row of the account menu. */
    static void menu(AppHost host, String row) {
        // The 我的 tab is tapped first, so the menu row is on screen when tapRow looks for it.
        host.tapText("我的");
        host.settle();
        host.tapRow(row);
    }


    /** 我的 → 制作短视频 → 本地视频, the video of this length, 下一步: the publisher. */
    private static TCVideoPublisherActivity toPublisher(AppHost host, String length) {
        menu(host, "制作短视频");
        // The permissions are granted once the record screen is opening, before the local-video
        // entry asks for storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.settleAt(VideoRecordActivity.class).findViewById(R.id.iv_record_localhost).performClick();
        TCVideoChooseActivity gallery = host.settleAt(TCVideoChooseActivity.class);
        RecyclerView videos = gallery.findViewById(R.id.rv_choose_video);
        // The gallery has loaded either rows or its empty view. Waiting for both cases avoids
        // hanging when the media store is empty.
        idleUntil(() -> videos.getAdapter().getItemCount() > 0 || gallery.findViewById(R.id.tv_choose_empty).isShown());
        // Gallery rows are picked by their mm:ss duration, e.g. an 8-second video shows "00:08".
        host.tapRow(length);
        host.settleAt(TCVideoPreviewActivity.class);
        host.tapText("下一步");
        return host.settleAt(TCVideoPublisherActivity.class);
    }

    /** A video the camera app left on the phone, of this length, with a frame each second. */
    static String filmed(String name, int seconds) throws IOException {
        // The file lives in the app's external files directory. Its bytes are only "filmed " plus
        // the name, which the download test matches against.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("filmed " + name).getBytes());
        }
        String path = file.getAbsolutePath();
        // Duration is given in milliseconds, so 8 seconds becomes "8000".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        // The loop runs to i <= seconds, so there is one more frame than seconds. For 6 seconds
        // that is 7 frames, at 0, 1 000 000, … 6 000 000 microseconds.
        for (int i = 0; i <= seconds; i++) {
            ShadowMediaMetadataRetriever.addFrame(path, i * 1000000L, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        }
        // The media-store entry, with the duration in milliseconds, is what the gallery lists.
        inMediaStore(file, seconds * 1000);
        return path;
    }

    @Test
    public void pressingRecordEndsAtTheLicenceRefusalWithTheButtonStillPaused() {
        AppHost host = launch("13919000001");
        menu(host, "制作短视频");
        VideoRecordActivity record = host.settleAt(VideoRecordActivity.class);
        // The permissions are granted after the record screen opens and before the record button
        // is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        View button = record.findViewById(R.id.btn_record_start);
        button.performClick();
        host.settle();
        // startRecord answered -5 (no licence): nothing records, the button keeps its paused look
        // and the record screen keeps its choices.
        assertTrue(host.top() == record);
        // mRecording and isStart are private, so they are read by reflection.
        assertFalse((Boolean) ReflectionHelpers.getField(button, "mRecording"));
        assertFalse((Boolean) ReflectionHelpers.getField(record, "isStart"));
        // The local-video entry stays offered and the commit button stays hidden, as before the
        // press.
        assertEquals(View.VISIBLE, record.findViewById(R.id.iv_record_localhost).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.iv_record_commit).getVisibility());
    }

    @Test
    public void aChosenVideoIsPublishedAndShowsInMyVideosAndOnTheAuthorsProfile() throws IOException {
        // The video must be on the phone before launch, so the gallery lists it.
        filmed("beach.mp4", 8);
        String author = account("13919000002", "海边作者", true)[0];
        AppHost host = launch("13919000002");
        TCVideoPublisherActivity publisher = toPublisher(host, "00:08");

        // The cover is picked from the video's frames.
        host.tapText("选封面");
        SelectThumbPageActivity thumbs = host.settleAt(SelectThumbPageActivity.class);
        // thumbList is private. The OK button is pressed only once frames have been taken.
        idleUntil(() -> !((java.util.List<?>) ReflectionHelpers.getField(thumbs, "thumbList")).isEmpty());
        thumbs.findViewById(R.id.iv_select_thumb_ok).performClick();
        // The thumb page's result is passed to the publisher's onActivityResult by hand, from the
        // code and intent the page set on finishing.
        shadowOf(publisher).receiveResult(new android.content.Intent(publisher, SelectThumbPageActivity.class),
                shadowOf(thumbs).getResultCode(), shadowOf(thumbs).getResultIntent());
        host.settle();
        // With a cover chosen, the publisher hides its video preview.
        assertEquals(View.INVISIBLE, publisher.findViewById(R.id.video_view).getVisibility());

        ((EditText) publisher.findViewById(R.id.edit_text)).setText("海边的傍晚");
        host.tapText("发布");
        idleUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // Publishing returns to the main screen, whose menu then lists the video under 我的视频.
        assertTrue(host.settle() instanceof MainActivityNew);
        menu(host, "我的视频");
        host.settle();
        assertTrue(host.visibleTexts().contains("海边的傍晚"));

        // Another user finds the author with 首页's search and sees the video on the profile's 视频 tab.
        AppHost viewer = launch("13919000003");
        // A second AppHost runs as another account, so the video is seen from outside.
        videosOnProfile(viewer, author, "海边作者");
        assertTrue(viewer.visibleTexts().contains("海边的傍晚"));
    }

    @Test
    public void aVideoPublishedWithWeChatChosenIsHandedToTheShare() throws IOException {
        filmed("harbour.mp4", 9);
        String author = account("13919000010", "港口作者", true)[0];
        AppHost host = launch("13919000010");
        TCVideoPublisherActivity publisher = toPublisher(host, "00:09");
        RecyclerView platforms = publisher.findViewById(R.id.recyclerView);
        // The publisher lists four share platforms, and the first is WeChat, shown by its selected
        // drawable below.
        assertEquals(4, platforms.getChildCount());
        platforms.getChildAt(0).performClick();
        host.settle();
        assertEquals(R.drawable.video_p_wx_selected,
                shadowOf(((ImageView) platforms.getChildAt(0)).getDrawable()).getCreatedFromResId());
        String[] shared = {null};
        // The singleton is swapped by reflection for a subclass that records the type, link and
        // image, then runs the real share. That path ends in the 分享已取消 toast.
        ReflectionHelpers.setStaticField(SharedSdkUitl.class, "sInstance", new SharedSdkUitl() {
            @Override
            public void share(String type, String title, String des, String imgUrl, String webUrl, ShareListener listener) {
                shared[0] = type + " " + webUrl + " " + imgUrl;
                super.share(type, title, des, imgUrl, webUrl, listener);
            }
        });
        try {
            ((EditText) publisher.findViewById(R.id.edit_text)).setText("港口的清晨");
            host.tapText("发布");
            idleUntil(() -> "分享已取消".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The field is reset to null in finally, so later code gets a fresh instance even if
            // the wait fails.
            ReflectionHelpers.setStaticField(SharedSdkUitl.class, "sInstance", null);
        }
        assertTrue(host.settle() instanceof MainActivityNew);
        Answer mine = new Answer();
        // The first entry on page 1 of the author's videos is the one just published. Its id and
        // thumb are what the share must have carried.
        HttpUtil.getHomeVideo(author, 1, mine);
        com.alibaba.fastjson.JSONObject video = JSON.parseObject(mine.await().info[0]);
        // The failure message is the recorded string, so a mismatch shows what was actually
        // shared.
        assertTrue(shared[0], shared[0].startsWith("wx ")
                && shared[0].endsWith("videoid=" + video.getString("id") + " " + video.getString("thumb")));
    }

    @Test
    public void thePublisherRefusesTooShortVideosAndLongTitlesAndKeepsDraftsOutOfMyVideos() throws IOException {
        filmed("blink.mp4", 3);
        filmed("garden.mp4", 7);
        AppHost host = launch("13919000004");
        menu(host, "制作短视频");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.settleAt(VideoRecordActivity.class).findViewById(R.id.iv_record_localhost).performClick();
        TCVideoChooseActivity gallery = host.settleAt(TCVideoChooseActivity.class);
        android.support.v7.widget.RecyclerView videos = gallery.findViewById(R.id.rv_choose_video);
        idleUntil(() -> videos.getAdapter().getItemCount() > 0);
        host.tapRow("00:03");
        // Only videos from 5 to 60 seconds are accepted, so 3 seconds is refused and the gallery
        // stays on top.
        assertEquals("请选择5秒到60秒之间的视频", ShadowToast.getTextOfLatestToast());
        assertTrue(host.settle() == gallery);

        host.tapRow("00:07");
        host.settleAt(TCVideoPreviewActivity.class);
        host.tapText("下一步");
        TCVideoPublisherActivity publisher = host.settleAt(TCVideoPublisherActivity.class);
        EditText title = publisher.findViewById(R.id.edit_text);
        // The title is 51 characters. A char array is all '\0', which replace turns into 长.
        title.setText(new String(new char[51]).replace('\0', '长'));
        host.tapText("发布");
        assertEquals(publisher.getString(R.string.video_publish_word_length), ShadowToast.getTextOfLatestToast());
        assertTrue(host.settle() == publisher);

        title.setText("花园草稿");
        host.tapText("存草稿");
        // Saving a draft shows the same 发布成功 toast as publishing.
        idleUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.settle() instanceof MainActivityNew);
        menu(host, "我的视频");
        host.settle();
        // With only a draft saved, 我的视频 shows its empty message.
        assertTrue(host.visibleTexts().contains("还没有发布过视频，点击去拍摄"));
        assertFalse(host.visibleTexts().contains("花园草稿"));
    }

    @Test
    public void likingAVideoInThePlayerPutsItInTheLikersLikedList() throws IOException {
        String author = account("13919000005", "山顶作者", true)[0];
        published("山顶日出");
        AppHost host = launch("13919000006");
        videosOnProfile(host, author, "山顶作者");
        VideoPlatFragment video = play(host, "山顶日出");
        CheckBox like = video.getView().findViewById(R.id.cb_video_like);
        // The like count starts at "0" and reads "1" after the like is confirmed.
        assertEquals("0", like.getText().toString());
        like.performClick();
        idleUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", like.getText().toString());

        // The loop presses back until the main screen is on top, however many screens are stacked.
        while (!(host.top() instanceof MainActivityNew)) {
            host.top().onBackPressed();
            host.settle();
        }
        menu(host, "我喜欢的");
        host.settleAt(LikeActivity.class);
        host.tapText("视频");
        host.settle();
        assertTrue(host.visibleTexts().contains("山顶日出"));
    }

    @Test
    public void theAuthorDeletesHerVideoFromThePlayerAndItLeavesHerList() throws IOException {
        account("13919000007", "删除作者", true);
        published("不要了的视频");
        published("留着的视频");
        AppHost host = launch("13919000007");
        menu(host, "我的视频");
        host.settle();
        VideoPlatFragment video = play(host, "不要了的视频");
        // The share button opens the dialog that also holds delete, block, link and report.
        video.getView().findViewById(R.id.tv_video_share).performClick();
        host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        idleUntil(() -> "视频已删除".equals(ShadowToast.getTextOfLatestToast()));
        // The player closes back to MyVideoActivity, whose list must have dropped the deleted
        // video.
        assertTrue(host.settle() instanceof MyVideoActivity);
        assertFalse(host.visibleTexts().contains("不要了的视频"));
        assertTrue(host.visibleTexts().contains("留着的视频"));
    }

    @Test
    public void aViewerBlocksAVideoFromThePlayerAndItLeavesHisFeed() throws IOException {
        String author = account("13919000012", "拉黑作者", true)[0];
        published("不想看的视频");
        AppHost host = launch("13919000013");
        videosOnProfile(host, author, "拉黑作者");
        play(host, "不想看的视频").getView().findViewById(R.id.tv_video_share).performClick();
        host.settle();
        // The block button must be shown, since this viewer is not the author.
        View block = ShadowDialog.getLatestDialog().findViewById(R.id.btn_black);
        assertTrue(block.isShown());
        block.performClick();
        idleUntil(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(host.settle() instanceof VideoActivityNew);
        Answer hot = new Answer();
        // Page 1 of the list, read straight from the server, must no longer hold the blocked
        // video.
        HttpUtil.getVideoList(1, 1, hot);
        assertFalse(Arrays.toString(hot.await().info).contains("不想看的视频"));
    }

    @Test
    public void theOneVideoStarterOpensThePlayerOnThatVideo() throws IOException {
        String author = account("13919000014", "单条作者", true)[0];
        published("单条视频");
        AppHost host = launch("13919000015");
        videosOnProfile(host, author, "单条作者");
        // The bean is the VideoBean the player fragment received in its "bean" argument.
        VideoBean bean = play(host, "单条视频").getArguments().getParcelable("bean");
        host.top().onBackPressed();
        Activity profile = host.settleAt(UserInfoActivityNew2.class);
        // starter is called with the profile's root view as its shared view, without any row tap.
        VideoActivityNew.Companion.starter(profile, bean, profile.findViewById(R.id.ll_detail_root));
        // The new player must show the same video, compared by id.
        assertEquals(bean.getId(), ((VideoBean) shown(host).getArguments().getParcelable("bean")).getId());
    }

    @Test
    public void fromThePlayerTheViewerFollowsTheAuthorIntoHisLikedAnchorsSendsAGiftAndCopiesTheLink() throws IOException {
        String author = account("13919000008", "花店作者", true)[0];
        published("花店开张");
        String viewer = loggedInBefore("13919000009");
        // 100 coins cover one 50-coin gift, which leaves 50.
        backend.credit(viewer, 100);
        AppHost host = launch("13919000009");
        videosOnProfile(host, author, "花店作者");
        View video = play(host, "花店开张").getView();
        // 视频聊天 shows exactly once, so no other screen behind the player shows it.
        assertEquals(1, java.util.Collections.frequency(host.visibleTexts(), "视频聊天"));   // the fragment's controls alone

        video.findViewById(R.id.iv_video_attention).performClick();
        idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", backend.userField(viewer, "follows"));
        // The follow is checked on both sides: the viewer's follows and the author's fans.
        assertEquals("1", backend.userField(author, "fans"));

        // 棒棒糖 costs 50: the coins move to the author, credited to this video
        video.findViewById(R.id.iv_video_gift).performClick();
        host.settle();
        // The gift panel is a dialog fragment found by the tag "GiftFragment". Its rows live in
        // the dialog's window.
        View panel = ((LiveGiftFragment) ((VideoActivityNew) host.top()).getSupportFragmentManager()
                .findFragmentByTag("GiftFragment")).getDialog().getWindow().getDecorView();
        RecyclerView gifts = panel.findViewById(R.id.rv_live_gift);
        // The panel lists three gifts. The rows are matched by name among the laid-out children.
        idleUntil(() -> gifts.getAdapter().getItemCount() == 3);
        for (int i = 0; i < gifts.getChildCount(); i++) {
            View row = gifts.getChildAt(i);
            if ("棒棒糖".contentEquals(((TextView) row.findViewById(R.id.tv_live_gift_name)).getText())) row.performClick();
        }
        host.settle();
        panel.findViewById(R.id.tv_live_gift_send).performClick();
        // The coins go from 100 to 50, and the author's votes from 0 to 50.
        idleUntil(() -> "50".equals(backend.userField(viewer, "coin")));
        assertEquals("50", backend.userField(author, "votes"));

        video.findViewById(R.id.tv_video_share).performClick();
        host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_link).performClick();
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) host.top().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the video's "Android_"-prefixed file name as published.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("Android_花店开张.mp4"));
        video.findViewById(R.id.tv_video_share).performClick();
        host.settle();
        View report = ShadowDialog.getLatestDialog().findViewById(R.id.btn_report);
        assertTrue(report.isShown());
        report.performClick();
        // The match is on raw JSON text, so it needs touid directly followed by content 违规内容 in
        // the stored report.
        idleUntil(() -> backend.reports().contains("\"touid\":\"" + author + "\",\"content\":\"违规内容\""));

        // 连麦 rings the author as a call from the profile does, until the viewer hangs up
        backend.credit(viewer, 1000);
        backend.locked(() -> {   // the author's phone is on the IM
            // The author gets an IM account named "user_" plus uid, so the ring has a receiver.
            backend.im.ensureAccount("user_" + author, author + "PUSH");
            return null;
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        video.findViewById(R.id.tv_video_oto).performClick();
        // The call first asks for confirmation in a dialog. The wait ends once that dialog's
        // confirm button exists.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        List<String> rang = new java.util.ArrayList<>();
        // addAll returns true only when the IM query returned messages, which ends the wait. Empty
        // polls leave rang unchanged.
        idleUntil(() -> rang.addAll(backend.locked(() -> backend.im.textsFrom("user_" + viewer, "user_" + author))));
        // The first message from viewer to author carries status 1, the ring.
        assertEquals(1, JSON.parseObject(rang.get(0)).getIntValue("status"));
        // While ringing, the call dialog shows the waiting tip until the hang-up below.
        assertEquals("正在等待对方接听...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_hungup).performClick();
        host.settle();

        // the followed author is among the viewer's liked anchors (我喜欢的 主播)
        while (!(host.top() instanceof MainActivityNew)) {
            host.top().onBackPressed();
            host.settle();
        }
        menu(host, "我喜欢的");
        LikeActivity likes = host.settleAt(LikeActivity.class);
        host.tapText("主播");
        host.settle();
        assertTrue(host.visibleTexts().contains("花店作者"));
        // a pull to refresh lists her once
        for (android.support.v4.app.Fragment f : likes.getSupportFragmentManager().getFragments()) {
            if (f instanceof LikeZhuboFragment) {
                SmartRefreshLayout pull = ReflectionHelpers.getField(f, "refreshLayout");
                ((OnRefreshListener) ReflectionHelpers.getField(pull, "mRefreshListener")).onRefresh(pull);
            }
        }
        host.settle();
        // After the refresh the author is listed exactly once, not once per load.
        assertEquals(1, java.util.Collections.frequency(host.visibleTexts(), "花店作者"));
    }
}
