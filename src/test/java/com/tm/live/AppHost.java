package com.tm.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the phone's part under Robolectric: starts the activities the app asks for, keeps their
 * back stack (CLEAR_TOP, SINGLE_TOP, CLEAR_TASK), finishes what the app finishes (its result goes
 * to the activity that asked for it), and lets time pass on the main looper while the backend
 * answers, until the app rests.
 */
public class AppHost {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The intents started for a result that have not answered yet. */
    private final List<Intent> forResult = new ArrayList<>();

    /** Starts the activity as the launcher icon does. */
    public AppHost launch(Class<? extends Activity> cls) {
        start(new Intent(RuntimeEnvironment.getApplication(), cls));
        return this;
    }

    /** The activity on top. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Follows the app until nothing new happens for a while. */
    public Activity settle() {
        return run(null);
    }

    /** Follows the app until an activity of this class is on top (and returns it), or it rests. */
    public <T extends Activity> T settleAt(Class<T> cls) {
        return cls.cast(run(cls));
    }

    private Activity run(Class<? extends Activity> until) {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() < end) {
            if (until != null && until.isInstance(top())) return top();
            boolean moved = step();
            if (moved) quietSince = System.currentTimeMillis();
            else if (until == null && System.currentTimeMillis() - quietSince > 1500) break;
        }
        return top();
    }

    /** One round: time passes, started activities come up, finished ones go. */
    private boolean step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        boolean moved = false;
        ShadowActivity.IntentForResult asked;
        while (top() != null && (asked = shadowOf(top()).getNextStartedActivityForResult()) != null) forResult.add(asked.intent);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            start(next);
            moved = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                c.pause().stop().destroy();
                if (i == stack.size() && !stack.isEmpty()) {
                    answer(c.get(), stack.get(stack.size() - 1).get());
                    stack.get(stack.size() - 1).restart().resume();
                }
                moved = true;
            }
        }
        return moved;
    }

    /** Hands the result of a finished activity to the one below it, when that one asked for it. */
    private void answer(Activity finished, Activity below) {
        for (int i = 0; i < forResult.size(); i++) {
            if (!forResult.get(i).filterEquals(finished.getIntent())) continue;
            Intent asked = forResult.remove(i);
            shadowOf(below).receiveResult(asked, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            return;
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        // A system dialog (a permission request) names no component: the app's screen stays on top.
        if (intent.getComponent() == null) return;
        String name = intent.getComponent().getClassName();
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.remove(stack.size() - 1).pause().stop().destroy();
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (!stack.get(i).get().getClass().getName().equals(name)) continue;
                boolean covered = stack.size() > i + 1;
                while (stack.size() > i + 1) stack.remove(stack.size() - 1).pause().stop().destroy();
                ActivityController<? extends Activity> existing = stack.get(i);
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    existing.newIntent(intent);
                    if (covered) existing.restart().resume();
                    return;
                }
                stack.remove(i).pause().stop().destroy();
                break;
            }
        }
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            if (!stack.isEmpty()) stack.get(stack.size() - 1).stop();
            stack.add(c);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the shown view with this text on the top activity or its popups (or the row holding it), waiting for it as settleAt does. */
    public void tapText(String text) {
        View v;
        long end = System.currentTimeMillis() + 30000;
        while ((v = find(top().getWindow().getDecorView(), text)) == null && System.currentTimeMillis() < end) step();
        if (v == null) throw new AssertionError("nothing shows " + text + " in " + visibleTexts());
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        step();
    }

    /** Touches the top activity's window at this view's centre, as a finger does: whatever lies on top there gets the tap. */
    public void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        top().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        top().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        step();
    }

    /** Scrolls the lists of the top activity to the row that shows this text and taps it, waiting for it as settleAt does. */
    public void tapRow(String text) {
        long end = System.currentTimeMillis() + 30000;
        do {
            List<RecyclerView> lists = new ArrayList<>();
            lists(top().getWindow().getDecorView(), lists);
            for (RecyclerView rv : lists) {
                for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
                    rv.scrollToPosition(i);
                    step();
                    for (int c = 0; c < rv.getChildCount(); c++) {
                        if (find(rv.getChildAt(c), text) != null) {
                            rv.getChildAt(c).performClick();
                            step();
                            return;
                        }
                    }
                }
            }
            step();
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no row shows " + text);
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void lists(View v, List<RecyclerView> out) {
        if (!v.isShown()) return;
        if (v instanceof RecyclerView) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The texts the user sees on the top activity, in screen order. */
    public List<String> visibleTexts() {
        List<String> out = new ArrayList<>();
        if (top() != null) collect(top().getWindow().getDecorView(), out);
        return out;
    }

    /** The colours of the titles of the top activity's tab strip with this id, in order. */
    public List<Integer> tabTitleColors(int id) {
        SlidingTabLayout tabs = top().findViewById(id);
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) colors.add(tabs.getTitleView(i).getCurrentTextColor());
        return colors;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
