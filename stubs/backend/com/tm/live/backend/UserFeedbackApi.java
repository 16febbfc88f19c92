// Part of the backend stand-in (stubs/backend): User.saveFeedBack (意见反馈).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** User.saveFeedBack: what users send from 意见反馈, kept for the staff to read. */
public class UserFeedbackApi {

    private final Store s;

    UserFeedbackApi(Store s) {
        this.s = s;
    }

    public Reply saveFeedBack(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        if (r.get("content").isEmpty()) return Reply.fail(1001, "请输入反馈意见");
        s.feedbacks.add(new JSONObject(true).fluentPut("uid", me.getString("id")).fluentPut("content", r.get("content"))
                .fluentPut("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return Reply.ok("反馈成功，感谢您的建议");
    }
}
