/*
 * Robolectric tests that drive the short-video search, the author profiles, the follow
 * recommendations and the draft box against the test backend. Each test first creates its accounts
 * and puts videos on the server through the same upload-then-SetVideo path the app uses (drafted
 * here, VideoJobsTest.published for public videos), and only then launches the app as the viewing
 * account. search is the shared way in to every profile; SvWalletJobsTest reuses it. Results are
 * checked three ways: on screen, in adapter data read by reflection (titles), and in backend user
 * fields.
 */
package com.tm.live.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidubce.services.bos.callback.BosProgressCallback;
import com.baidubce.services.bos.model.PutObjectRequest;
import com.tm.live.AppConfig;
import com.tm.live.AppHost;
import com.tm.live.BackendTest;
import com.tm.live.R;
import com.tm.live.bean.UploadBean;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.author.AuthorInfoActivity;
import com.tm.live.ui.author.AuthorInfoMyActivity;
import com.tm.live.ui.author.UserFollowActivity;
import com.tm.live.ui.followRecommend.FollowRecommendActivity;
import com.tm.live.ui.mine.draft.DraftActivity;
import com.tm.live.ui.search.SearchActivity;
import com.tm.live.ui.search.SearchUserResultActivity;
import com.tm.live.video.common.utils.UploadUtil;
import com.tm.live.video.play.TCVodPlayerActivity;
import com.tm.live.video.shortvideo.publisher.TCVideoPublisherActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The short-video profiles, search and draft box, reached from the main screen's 视频 tab. */
public class SvProfileJobsTest extends BackendTest {

    /** What the logged-in author's phone does to keep a filmed video as a draft (存草稿): the upload, then Video.SetVideo type 2. */
    static void drafted(String title) throws IOException {
        // filmed writes a six-second stub video into the app's external files directory. The cover
        // is written beside it under the same base name, so cover.getName() is "<title>.jpg".
        File video = new File(VideoJobsTest.filmed(title + ".mp4", 6));
        File cover = new File(video.getParentFile(), title + ".jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            // Any decodable image will do here. The blank 72×128 bitmap, compressed as JPEG at
            // quality 80, just gives the upload a real cover file.
            Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // A one-element array is used so the anonymous callback can set the flag while the
        // captured local itself stays effectively final.
        boolean[] done = {false};
        UploadUtil.getInstance().uploadBaiDuCloud(new UploadBean(video, video.getName(), cover, cover.getName()),
                new BosProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long sent, long total) {
                        // The flag is OR-ed, so once a report has sent equal to total it stays
                        // true and later reports cannot clear it. With a zero-byte total, the
                        // first report already counts as done.
                        done[0] |= sent == total;
                    }
                });
        // SetVideo names files that must already be in the bucket, so it is sent only after the
        // upload reports completion.
        idleUntil(() -> done[0]);
        Answer answer = new Answer();
        // This is the same request published sends, but with type "2" instead of "1", which the
        // server keeps as a draft. The video goes by its "Android_"-prefixed name and the cover by
        // its bare file name. A code other than 0 fails the seeding at once.
        HttpUtil.uploadVideo(title, cover.getName(), "Android_" + video.getName(), "2", "", answer);
        assertEquals(0, answer.await().code);
    }

    /** 视频 tab → search icon → the keyword searched; waits for the users found, among them text. */
    static SearchActivity search(AppHost host, String keyword, String text) {
        host.tapText("视频");
        host.settle();
        // After settle the main screen with the 视频 tab is on top, so its search icon is looked up
        // there.
        host.top().findViewById(R.id.iv_search).performClick();
        SearchActivity search = host.settleAt(SearchActivity.class);
        EditText input = search.findViewById(R.id.et_search);
        input.setText(keyword);
        // This sends the keyboard's search action the way the IME would, with no button tap.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the box shows the keyword itself: wait for the result rows
        RecyclerView users = search.findViewById(R.id.recycler_search_user);
        // Both conditions must hold. A non-empty adapter alone could show other users, and the
        // text alone could match what was typed in the box.
        idleUntil(() -> users.getAdapter().getItemCount() > 0 && host.visibleTexts().contains(text));
        return search;
    }

    /** The titles of the videos a profile's grid (MineAdapter) holds. */
    private static String titles(RecyclerView grid) {
        StringBuilder all = new StringBuilder();
        // The adapter keeps its videos in the private field mDatas, read here by reflection. Each
        // entry is cast to VideoBean and its title is followed by a comma, so one video gives
        // "湖畔晨跑," and none gives "".
        for (Object v : (java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(grid.getAdapter(), "mDatas")) {
            all.append(((com.tm.live.bean.VideoBean) v).getTitle()).append(',');
        }
        return all.toString();
    }

    @Test
    public void theSearchFindsAnAuthorAndHerVideoAndOpensHerProfileWithHerVideos() throws IOException {
        // Element 0 of account's result is the uid. The profile intent's "uid" extra is later
        // compared against it.
        String author = account("13925000001", "湖畔作者", true)[0];
        VideoJobsTest.published("湖畔晨跑");
        drafted("湖畔草稿");
        // The app is launched as a second account, so the searcher is not the author.
        AppHost host = launch("13925000002");
        search(host, "湖畔", "湖畔作者");
        assertTrue(host.visibleTexts().contains("湖畔晨跑"));
        // The draft shares the keyword but must not show among the search results.
        assertFalse(host.visibleTexts().contains("湖畔草稿"));
        host.tapRow("湖畔作者");
        AuthorInfoActivity profile = host.settleAt(AuthorInfoActivity.class);
        RecyclerView grid = profile.findViewById(R.id.recycler_video);
        // The count reads 作品 1 although the author has two videos on the server, so the draft is
        // not counted.
        idleUntil(() -> grid.getAdapter().getItemCount() > 0 && host.visibleTexts().contains("作品 1"));
        // her draft is hers alone
        assertEquals("湖畔晨跑,", titles(grid));
        assertEquals(author, profile.getIntent().getStringExtra("uid"));

        // the found video plays
        profile.onBackPressed();
        host.settleAt(SearchActivity.class);
        host.tapRow("湖畔晨跑");
        TCVodPlayerActivity player = host.settleAt(TCVodPlayerActivity.class);
        // The cover image hides once playback has taken over the view.
        idleUntil(() -> !player.findViewById(R.id.player_iv_cover).isShown());
        // a like leaves the playing video in sight
        player.findViewById(R.id.tv_zan).performClick();
        // The like is confirmed by the checkbox turning checked, not by a toast.
        idleUntil(() -> ((CheckBox) player.findViewById(R.id.tv_zan)).isChecked());
        assertFalse(player.findViewById(R.id.player_iv_cover).isShown());
    }

    @Test
    public void moreThanThreeUsersFoundShowThreeAndAllOfThemUnderTheAllUsersLink() {
        // Four users share the name prefix. The launched account is a fifth number, so it is not
        // among them.
        for (int i = 1; i <= 4; i++) account("1392500001" + i, "松林用户" + i, false);
        AppHost host = launch("13925000015");
        search(host, "松林用户", "松林用户1");
        assertTrue(host.visibleTexts().containsAll(java.util.Arrays.asList("松林用户1", "松林用户2", "松林用户3")));
        // The search page caps its user section at three rows, and the fourth is only on the full
        // list.
        assertFalse(host.visibleTexts().contains("松林用户4"));
        host.tapText("查看全部用户");
        SearchUserResultActivity all = host.settleAt(SearchUserResultActivity.class);
        idleUntil(() -> host.visibleTexts().contains("松林用户4"));
        // following one there sends one request, so the server keeps the follow
        String viewer = AppConfig.getInstance().getUid();
        all.findViewById(R.id.checkbox_follow).performClick();
        // The wait ends on the first poll showing "1". The second read after settle also covers
        // work the click queued later, so anything that undid the follow would show there.
        idleUntil(() -> "1".equals(backend.userField(viewer, "follows")));
        host.settle();
        assertEquals("1", backend.userField(viewer, "follows"));
        host.tapRow("松林用户4");
        // The name reaches the profile as the "title" extra.
        assertEquals("松林用户4", host.settleAt(AuthorInfoActivity.class).getIntent().getStringExtra("title"));
    }

    @Test
    public void followingFromHerProfileMakesTheViewerOneOfHerFans() throws IOException {
        account("13925000020", "枫叶作者", true);
        VideoJobsTest.published("枫叶飘落");
        // Element 0 is the viewer's uid, which is needed for the backend follow count.
        String viewer = account("13925000021", "枫叶粉丝", false)[0];
        AppHost host = launch("13925000021");
        search(host, "枫叶作者", "枫叶作者");
        host.tapRow("枫叶作者");
        AuthorInfoActivity profile = host.settleAt(AuthorInfoActivity.class);
        idleUntil(() -> host.visibleTexts().contains("作品 1"));
        // Here 关注 is the profile's follow button.
        host.tapText("关注");
        idleUntil(() -> "1".equals(backend.userField(viewer, "follows")));
        host.settle();
        // 解除拉黑 would show if the tap had blocked her instead of following her.
        assertFalse(host.visibleTexts().contains("解除拉黑"));
        // The fans count opens UserFollowActivity, where the viewer must be listed.
        profile.findViewById(R.id.btn_fans_count).performClick();
        host.settleAt(UserFollowActivity.class);
        idleUntil(() -> host.visibleTexts().contains("枫叶粉丝"));
    }

    @Test
    public void forYouRecommendsAuthorsNotFollowedYetAndFollowingOneThereTakesHerOff() throws IOException {
        // The author's uid is kept because the follow is checked on her fans count.
        String author = account("13925000004", "溪边作者", true)[0];
        VideoJobsTest.published("溪边钓鱼");
        AppHost host = launch("13925000005");
        host.tapText("视频");
        host.settle();
        // 关注 is the 视频 tab's followed feed. With nothing followed it offers the 去关注 link.
        host.tapText("关注");
        idleUntil(() -> host.visibleTexts().contains("去关注"));
        host.tapText("去关注");
        FollowRecommendActivity recommended = host.settleAt(FollowRecommendActivity.class);
        RecyclerView list = recommended.findViewById(R.id.recycler_follow);
        idleUntil(() -> host.visibleTexts().contains("溪边作者"));
        // getChildCount covers only the laid-out rows, so the author must be on screen, which the
        // wait before ensures. Rows are matched by the name text.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_user_name);
            if ("溪边作者".contentEquals(name.getText())) list.getChildAt(i).findViewById(R.id.btn_add_follow).performClick();
        }
        idleUntil(() -> "1".equals(backend.userField(author, "fans")));
        // pulled down: the list comes again (or none is left to recommend)
        ShadowToast.reset();
        recommended.onRefresh();
        // The refresh succeeds either way: a non-empty list, or an empty one announced by the
        // toast.
        idleUntil(() -> list.getAdapter().getItemCount() > 0 || "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        host.settle();
        assertFalse(host.visibleTexts().contains("溪边作者"));
    }

    @Test
    public void deletingTheMarkedDraftsEmptiesTheBoxAndClosesIt() throws IOException {
        account("13925000006", "删草稿的人", true);
        // Both drafts are made before launch, so the first profile load already has them.
        drafted("第一个草稿");
        drafted("第二个草稿");
        AppHost host = launch("13925000006");
        // Searching for oneself and tapping the row opens AuthorInfoMyActivity, the owner's
        // version of the profile.
        search(host, "删草稿的人", "删草稿的人");
        host.tapRow("删草稿的人");
        RecyclerView grid = host.settleAt(AuthorInfoMyActivity.class).findViewById(R.id.recycler_view);
        // The two drafts collapse into a single draft-box row, so the grid holds exactly one item.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        grid.getChildAt(0).performClick();
        DraftActivity box = host.settleAt(DraftActivity.class);
        idleUntil(() -> host.visibleTexts().contains("第一个草稿"));
        // 选择 starts marking, after which a row tap marks the row instead of opening it.
        host.tapText("选择");
        host.tapRow("第二个草稿");
        host.tapText("删除");
        idleUntil(() -> !host.visibleTexts().contains("第二个草稿"));
        assertTrue(host.visibleTexts().contains("第一个草稿"));
        // the delete ends the marking but leaves the menu's title at 取消, which starts it again
        host.tapText("取消");
        host.tapRow("第一个草稿");
        host.tapText("删除");
        // Deleting the last draft closes the box by itself.
        idleUntil(() -> box.isFinishing());
        host.settleAt(AuthorInfoMyActivity.class);
        // The grid is the one captured before opening the box. It has to refresh to empty when the
        // box closes.
        idleUntil(() -> grid.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aSavedDraftShowsInTheDraftBoxAndPublishingItMovesItToTheAuthorsVideos() throws IOException {
        account("13925000003", "草稿作者", true);
        VideoJobsTest.published("早先的视频");
        drafted("未完成的视频");
        AppHost host = launch("13925000003");
        search(host, "草稿作者", "草稿作者");
        host.tapRow("草稿作者");
        AuthorInfoMyActivity mine = host.settleAt(AuthorInfoMyActivity.class);
        host.settle();
        RecyclerView grid = mine.findViewById(R.id.recycler_view);
        // Two items: the draft-box row plus the one published video.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        // the draft box's row comes first, marked 草稿, and others don't see it
        assertEquals("未完成的视频,早先的视频,", titles(grid));
        grid.getChildAt(0).performClick();
        DraftActivity box = host.settleAt(DraftActivity.class);
        idleUntil(() -> host.visibleTexts().contains("未完成的视频"));
        host.tapRow("未完成的视频");
        TCVideoPublisherActivity publisher = host.settleAt(TCVideoPublisherActivity.class);
        ((EditText) publisher.findViewById(R.id.edit_text)).setText("完成的视频");
        host.tapText("发布");
        idleUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // After publishing, the publisher closes back to the box, not to the main screen.
        assertTrue(host.settle() == box);
        host.settle();
        assertFalse(host.visibleTexts().contains("未完成的视频"));
        box.onBackPressed();
        host.settleAt(AuthorInfoMyActivity.class);
        // The published draft now leads the grid under its new title, ahead of the older video.
        // The draft-box row has gone.
        idleUntil(() -> titles(grid).equals("完成的视频,早先的视频,"));
    }
}
