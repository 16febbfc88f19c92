/*
 * Signs in through the app's own HTTP client and stores the returned id and token in AppConfig, so
 * ReportActivity's requests go out as that user, then drives the report screen against the test
 * backend. Submitting with no reason chosen only shows a toast. Picking the fourth reason and
 * adding text then makes the submit finish the activity, and the newest report the backend holds
 * must carry that user, the target, the reason and the text.
 */
package com.tm.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tm.live.AppConfig;
import com.tm.live.BackendTest;
import com.tm.live.R;
import com.tm.live.http.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reporting a user from the chat room: a reason from the server's list, then the report is held. */
public class ReportActivityTest extends BackendTest {

    @Test
    public void chosenReasonIsReported() {
        Answer login = new Answer();
        HttpUtil.login("13800000003", "123456", login);
        // info[0] of the login answer is the user as a JSON string; its id and token are what
        // later calls are signed with.
        JSONObject user = JSON.parseObject(login.await().info[0]);
        AppConfig.getInstance().setUid(user.getString("id"));
        AppConfig.getInstance().setToken(user.getString("token"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("touid", "10002");
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        RecyclerView reasons = activity.findViewById(R.id.rv_report_reason);
        // The reasons arrive from the server after setup, so this waits for all five items and for
        // at least four laid-out rows, or getChildAt(3) below would be null.
        idleUntil(() -> reasons.getAdapter().getItemCount() == 5 && reasons.getChildCount() > 3);

        activity.findViewById(R.id.tv_report_submit).performClick();
        idleUntil(() -> true);
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());

        reasons.getChildAt(3).performClick();
        idleUntil(() -> ((CheckBox) reasons.getChildAt(3).findViewById(R.id.cb)).isChecked());
        assertEquals("辱骂骚扰", ((TextView) reasons.getChildAt(3).findViewById(R.id.tv_content)).getText().toString());
        // Checking row 0 as well shows that picking row 3 did not also check another reason.
        assertFalse(((CheckBox) reasons.getChildAt(0).findViewById(R.id.cb)).isChecked());
        ((EditText) activity.findViewById(R.id.et_report_content)).setText("聊天时骂人");
        activity.findViewById(R.id.tv_report_submit).performClick();
        // The activity finishes once the submit is done, so waiting on isFinishing lets the toast
        // and the backend's record be read after the request.
        idleUntil(activity::isFinishing);

        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        JSONArray reports = JSON.parseArray(backend.reports());
        // Only the last entry, the one this submit added, is checked, so reports already held by
        // the backend do not affect the asserts.
        JSONObject report = reports.getJSONObject(reports.size() - 1);
        assertEquals(user.getString("id"), report.getString("uid"));
        assertEquals("10002", report.getString("touid"));
        assertEquals("辱骂骚扰", report.getString("reason"));
        assertEquals("聊天时骂人", report.getString("content"));
    }
}
