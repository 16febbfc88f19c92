/*
 * Tests comments on short videos end to end. The video helper publishes a clip and reads its id
 * back, while panel and hot boot a viewer's phone and open the comment panel from the player or
 * from the 热门 feed. The tests post, reply, like, delete and report through that panel or straight
 * through HttpUtil, then check counts, threads and toasts. panel records the player and host it
 * used in two fields, so those are read only after the latest panel call. Every wait goes through
 * idleUntil on a list count, title or toast before asserting.
 */
package com.tm.live.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tm.live.AppHost;
import com.tm.live.BackendTest;
import com.tm.live.R;
import com.tm.live.activity.MainActivityNew;
import com.tm.live.fragment.CommentFragment;
import com.tm.live.http.HttpUtil;
import com.tm.live.interfaces.CommonCallback;
import com.tm.live.ui.recommend.RecommendFragment;
import com.tm.live.video.play.TCVodPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/** Comments on a short video: the 热门 feed's comment panel, and the player's panel from the 视频 tab's 关注 list. */
public class CommentJobsTest extends BackendTest {

    /** The author (named name) publishes a video titled title: {author's uid, the video's id}. */
    private String[] video(String mobile, String name, String title) throws IOException {
        // The first account field is the author's uid, used both to find the video and, later, to
        // follow its author.
        String author = account(mobile, name, true)[0];
        VideoJobsTest.published(title);
        Answer list = new Answer();
        HttpUtil.getHomeVideo(author, 1, list);
        // The first info string of the author's video listing is parsed as a single JSON object
        // and its id taken as the video's id.
        return new String[]{author, JSON.parseObject(list.await().info[0]).getString("id")};
    }

    /** The player the last panel was opened from, on this phone. */
    private TCVodPlayerActivity player;
    /**
     * Host of the latest panel call, kept so a test can settle the phone after panel returns.
     */
    private AppHost phone;

    /**
     * A viewer named name who follows the author and likes the video, so that it is in the 关注
     * list of the 视频 tab, boots the phone, opens the video from there and taps its comment
     * count: the panel once its rows top comments loaded.
     */
    private View panel(String mobile, String name, String[] video, String title, int rows) {
        String author = video[0], videoId = video[1];
        account(mobile, name, false);
        // The follow answers through a callback, so a flag is set there and awaited, making the
        // follow complete before the phone boots.
        boolean[] followed = {false};
        HttpUtil.setAttention(author, new CommonCallback<Integer>() {
            @Override
            public void callback(Integer isattent) {
                followed[0] = true;
            }
        });
        idleUntil(() -> followed[0]);
        Answer like = new Answer();
        // The like is awaited too, so the follow and the like are both on the server before the 关注
        // list loads.
        HttpUtil.setLike(videoId, like);
        like.await();
        AppHost host = phone = launch(mobile);
        host.tapText("视频");
        host.settle();
        host.tapText("关注");
        host.settle();
        // The 关注 list fills asynchronously; the video's title appearing shows it has loaded and
        // can be tapped.
        idleUntil(() -> host.visibleTexts().contains(title));
        host.tapRow(title);
        player = host.settleAt(TCVodPlayerActivity.class);
        player.findViewById(R.id.tv_comment).performClick();
        host.settle();
        // The panel is the CommentFragment added under the tag "CommentFragment", and its dialog's
        // decor view is what the tests search.
        CommentFragment comments = (CommentFragment) player.getSupportFragmentManager().findFragmentByTag("CommentFragment");
        View panel = comments.getDialog().getWindow().getDecorView();
        // A non-empty title shows the comments have loaded, so even rows of 0 is only met after
        // the answer; for example, a video with one comment waits for both title and count 1.
        idleUntil(() -> ((TextView) panel.findViewById(R.id.tv_comment_title)).length() > 0 && listed(panel) == rows);
        host.settle();
        return panel;
    }

    /**
     * A viewer named name boots the phone, opens the 视频 tab, whose 热门 feed starts at the newest
     * video (title), and taps its comment count: the feed's panel once its rows top comments loaded.
     */
    private View hot(String mobile, String name, String title, int rows) {
        account(mobile, name, false);
        AppHost host = launch(mobile);
        host.tapText("视频");
        idleUntil(() -> host.visibleTexts().contains(title));
        host.settle();
        RecommendFragment feed = null;
        // The last RecommendFragment among the activity's fragments is kept, and copied into an
        // effectively final variable so the lambdas can use it.
        for (android.support.v4.app.Fragment f : ((MainActivityNew) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof RecommendFragment) feed = (RecommendFragment) f;
        }
        RecommendFragment shown = feed;
        ((TextView) ReflectionHelpers.getField(shown, "mTvComment")).performClick();
        idleUntil(() -> ReflectionHelpers.getField(shown, "pw") != null);
        View panel = ((PopupWindow) ReflectionHelpers.getField(shown, "pw")).getContentView();
        // Unlike panel, only the row count is awaited, so rows of 0 is met as soon as the adapter
        // is empty.
        idleUntil(() -> listed(panel) == rows);
        host.settle();
        return panel;
    }

    private static int listed(View panel) {
        // Counts adapter items, including rows that are not laid out, rather than attached child
        // views.
        return ((RecyclerView) panel.findViewById(R.id.recycler_comment)).getAdapter().getItemCount();
    }

    private static CheckBox heart(View panel) {
        // Reads the heart of the first laid-out row only, which is the top comment in these tests.
        return ((RecyclerView) panel.findViewById(R.id.recycler_comment)).getChildAt(0).findViewById(R.id.checkbox_zan);
    }

    private static void send(View panel, String text, String toast) {
        ((EditText) panel.findViewById(R.id.et_edit_comment)).setText(text);
        // Resetting first stops an earlier identical toast from satisfying the wait; two sends in
        // a row both show 评论成功.
        ShadowToast.reset();
        panel.findViewById(R.id.tv_send_comment).performClick();
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inTheHotFeedACommentAndAReplyToItShowThreadedOnAnotherPhone() throws IOException {
        account("13923000012", "湖边作者", true);
        VideoJobsTest.published("热门的湖");
        View first = hot("13923000013", "湖边观众一", "热门的湖", 0);
        ((EditText) first.findViewById(R.id.et_edit_comment)).setText("湖很美");
        first.findViewById(R.id.tv_send_comment).performClick();
        // The 热门 panel is judged by its list growing to one row rather than by a toast.
        idleUntil(() -> listed(first) == 1);

        View second = hot("13923000014", "湖边观众二", "热门的湖", 1);
        // tapping the comment's text makes the next send a reply to it
        ((RecyclerView) second.findViewById(R.id.recycler_comment)).getChildAt(0).findViewById(R.id.tv_comment_content).performClick();
        assertEquals("回复@湖边观众一", ((EditText) second.findViewById(R.id.et_edit_comment)).getHint().toString());
        ((EditText) second.findViewById(R.id.et_edit_comment)).setText("我也觉得");
        second.findViewById(R.id.tv_send_comment).performClick();
        // The title counts replies too, so one comment plus one reply reads 共 2 条评论.
        idleUntil(() -> "共 2 条评论".contentEquals(((TextView) second.findViewById(R.id.tv_comment_title)).getText()));

        // A third phone still lists one top-level row: the reply sits under it, not beside it.
        View third = hot("13923000015", "湖边观众三", "热门的湖", 1);
        View row = ((RecyclerView) third.findViewById(R.id.recycler_comment)).getChildAt(0);
        assertEquals("湖边观众一", ((TextView) row.findViewById(R.id.tv_nick_name)).getText().toString());
        RecyclerView thread = row.findViewById(R.id.recycler_comment_two);
        assertEquals(1, thread.getAdapter().getItemCount());
        assertEquals("湖边观众二", ((TextView) thread.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(((TextView) thread.getChildAt(0).findViewById(R.id.tv_content)).getText().toString().startsWith("我也觉得"));

        // two comments from one panel count one each
        for (String[] sent : new String[][] {{"湖边真热闹", "共 3 条评论"}, {"再来一条", "共 4 条评论"}}) {
            ((EditText) third.findViewById(R.id.et_edit_comment)).setText(sent[0]);
            third.findViewById(R.id.tv_send_comment).performClick();
            // Each send must raise the title count by exactly one, from 3 to 4.
            idleUntil(() -> sent[1].contentEquals(((TextView) third.findViewById(R.id.tv_comment_title)).getText()));
        }
    }

    @Test
    public void aCommentAndAReplyToItShowThreadedOnAnotherPhone() throws IOException {
        String[] video = video("13923000001", "河边作者", "河边散步");

        View first = panel("13923000002", "第一位观众", video, "河边散步", 0);
        assertEquals("共 0 条评论", ((TextView) first.findViewById(R.id.tv_comment_title)).getText().toString());
        send(first, "水好清", "评论成功");

        View second = panel("13923000003", "第二位观众", video, "河边散步", 1);
        RecyclerView list = second.findViewById(R.id.recycler_comment);
        // tapping the comment's text makes the next send a reply to it
        list.getChildAt(0).findViewById(R.id.tv_comment_content).performClick();
        assertEquals("回复@第一位观众", ((EditText) second.findViewById(R.id.et_edit_comment)).getHint().toString());
        send(second, "我也去过", "评论成功");

        // A third phone sees one comment with the reply under it, and the count of both.
        View third = panel("13923000004", "第三位观众", video, "河边散步", 1);
        // The player's own comment label counts both the comment and the reply, the same total the
        // panel's title shows.
        assertEquals("2", ((TextView) player.findViewById(R.id.tv_comment)).getText().toString());
        assertEquals("共 2 条评论", ((TextView) third.findViewById(R.id.tv_comment_title)).getText().toString());
        View row = ((RecyclerView) third.findViewById(R.id.recycler_comment)).getChildAt(0);
        assertEquals("第一位观众", ((TextView) row.findViewById(R.id.tv_nick_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_comment_content)).getText().toString().startsWith("水好清"));
        RecyclerView thread = row.findViewById(R.id.recycler_comment_two);
        // The reply list under a comment is visible only when the comment has replies.
        assertEquals(View.VISIBLE, thread.getVisibility());
        assertEquals(1, thread.getAdapter().getItemCount());
        View reply = thread.getChildAt(0);
        assertEquals("第二位观众", ((TextView) reply.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(((TextView) reply.findViewById(R.id.tv_content)).getText().toString().startsWith("我也去过"));
    }

    @Test
    public void aCommentWithNoTextIsRefused() throws IOException {
        String[] video = video("13923000005", "空白作者", "空白的视频");
        View panel = panel("13923000006", "空白观众", video, "空白的视频", 0);
        // the player's panel checks the text before it sends anything
        ((EditText) panel.findViewById(R.id.et_edit_comment)).setText("   ");
        // Only spaces are typed; the panel refuses before sending, as the toast shows.
        panel.findViewById(R.id.tv_send_comment).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // 热门's panel (RecommendFragment) sends the text as it is: the server refuses it
        Answer blank = new Answer();
        // Calls follow one pattern in these tests: a top comment passes an empty parent with 1 and
        // 0, a reply passes the parent's id with 2 and the id again.
        HttpUtil.addComment(video[1], "  ", "", "1", "0", blank);
        assertEquals("请输入评论内容", blank.await().msg);
        Answer shown = new Answer();
        HttpUtil.getVideoInfo(video[1], shown);
        // The blank text must leave the video's comment count at "0".
        assertEquals("0", JSON.parseObject(shown.await().info[0]).getString("comments"));
    }

    @Test
    public void aLikeOnACommentCountsOnceAndOnlyItsAuthorDeletesIt() throws IOException {
        String[] video = video("13923000007", "点赞作者", "点赞的视频");
        View panel = panel("13923000008", "点赞观众", video, "点赞的视频", 0);
        send(panel, "第一条", "评论成功");
        idleUntil(() -> listed(panel) == 1);
        heart(panel).performClick();
        // the row is bound again with the answer
        idleUntil(() -> "1".contentEquals(heart(panel).getText()));
        assertTrue(heart(panel).isChecked());

        // 热门's panel flips its heart whatever the answer, so a stale one asks to like again: refused
        Answer comments = new Answer();
        HttpUtil.getComments(video[1], "1", comments);
        // The id of the first comment in the server's listing is the one just liked.
        String commentId = JSON.parseObject(comments.await().info[0]).getJSONArray("comment").getJSONObject(0).getString("id");
        Answer again = new Answer();
        // A second like with 1 from the same user gets a non-zero code and leaves praise at "1".
        HttpUtil.addPaise(video[1], commentId, 1, again);
        assertNotEquals(0, again.await().code);
        Answer after = new Answer();
        HttpUtil.getComments(video[1], "1", after);
        assertEquals("1", JSON.parseObject(after.await().info[0]).getJSONArray("comment").getJSONObject(0).getString("praise"));

        // Someone else replies; he cannot delete the comment, its author can and the reply goes with it.
        String[] other = account("13923000009", "回复的人", false);
        Answer reply = new Answer();
        HttpUtil.addComment(video[1], "同意", commentId, "2", commentId, reply);
        assertEquals(0, reply.await().code);
        Answer notHis = new Answer();
        HttpUtil.delVideoComment(commentId, notHis);
        assertNotEquals(0, notHis.await().code);
        account("13923000008", "点赞观众", false);
        Answer deleted = new Answer();
        HttpUtil.delVideoComment(commentId, deleted);
        assertEquals(0, deleted.await().code);
        as(other);
        Answer shown = new Answer();
        HttpUtil.getVideoInfo(video[1], shown);
        // Deleting the top comment also takes its reply, so the count read as the other user
        // returns to "0".
        assertEquals("0", JSON.parseObject(shown.await().info[0]).getString("comments"));
    }

    @Test
    public void aThreadShowsTwoRepliesAndTheRestUnderMore() throws IOException {
        String[] video = video("13923000010", "楼层作者", "楼层的视频");
        Answer top = new Answer();
        HttpUtil.addComment(video[1], "一楼", "", "1", "0", top);
        // The top comment's id is read from the add answer and passed as both parent arguments of
        // each reply.
        String id = JSON.parseObject(top.await().info[0]).getString("id");
        for (int i = 1; i <= 3; i++) {
            Answer reply = new Answer();
            HttpUtil.addComment(video[1], "回复" + i, id, "2", id, reply);
            assertEquals(0, reply.await().code);
        }
        View panel = panel("13923000011", "楼层观众", video, "楼层的视频", 1);
        RecyclerView thread = ((RecyclerView) panel.findViewById(R.id.recycler_comment)).getChildAt(0).findViewById(R.id.recycler_comment_two);
        // With three replies the thread shows two items, the second of which offers tv_other to
        // load the rest.
        assertEquals(2, thread.getAdapter().getItemCount());
        View more = thread.getChildAt(1).findViewById(R.id.tv_other);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // Tapping more fills in the third reply; the phone is settled so its row is laid out
        // before it is read.
        idleUntil(() -> thread.getAdapter().getItemCount() == 3);
        phone.settle();
        assertTrue(((TextView) thread.getChildAt(2).findViewById(R.id.tv_content)).getText().toString().startsWith("回复3"));
        // On the last reply the more link is hidden, since nothing is left to load.
        assertEquals(View.GONE, thread.getChildAt(2).findViewById(R.id.tv_other).getVisibility());
    }

    @Test
    public void aCommentIsReportedOnceAndNotByItsAuthor() throws IOException {
        String[] video = video("13923000016", "举报作者", "举报的视频");
        Answer top = new Answer();
        HttpUtil.addComment(video[1], "加我领红包", "", "1", "0", top);
        String id = JSON.parseObject(top.await().info[0]).getString("id");
        Answer own = new Answer();
        // The comment was added as the video's author, so reporting it as that same user is
        // refused.
        HttpUtil.addReport(id, video[0], "加我领红包", own);
        assertNotEquals(0, own.await().code);

        account("13923000017", "举报的人", false);
        Answer first = new Answer();
        HttpUtil.addReport(id, video[0], "加我领红包", first);
        assertEquals(0, first.await().code);
        Answer again = new Answer();
        HttpUtil.addReport(id, video[0], "加我领红包", again);
        assertNotEquals(0, again.await().code);
        // Splitting with limit -1 keeps trailing empty parts, so the part count minus one is the
        // number of reports for this comment: one match gives two parts, hence 1.
        assertEquals(1, backend.reports().split("\"c_id\":\"" + id + "\"", -1).length - 1);
    }
}
