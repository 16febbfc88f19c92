// Part of the backend stand-in (stubs/backend): User.GetUserHome, VisitorDetails, Pingjialist, getUserHomeGiftList
// and setShowGiftPower.
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** User.*: another user's profile page, the card an anchor sees of a user, reviews and the gift wall. */
public class UserHomeApi {

    private final Store s;
    /** The short videos' counts (作品, 获赞, 喜欢). */
    private final UserShortApi videos;

    UserHomeApi(Store s, VideoShortApi videos) {
        this.s = s;
        this.videos = new UserShortApi(s, videos);
    }

    /**
     * touid's profile as uid sees it (a visit to it is recorded). The fields of both client
     * generations: UserBeanNew / UserBean (the live-call profile: photos, contribute, followList,
     * mostCostlyGiftList, showGift, pingjia, isattention, distance) and the short-video MineBean
     * (isattention, isblack, fans, follows and the video counts).
     */
    public Reply getUserHome(Req r) {
        JSONObject owner = s.users.get(r.get("touid"));
        if (owner == null) return Reply.fail(1000, "对方不存在");
        String viewer = r.get("uid");
        String ownerId = owner.getString("id");
        s.visit(viewer, ownerId);
        JSONObject info = Store.copy(owner);
        info.remove("mobile");
        info.put("uid", ownerId);
        info.put("isattention", s.follows.getOrDefault(viewer, Collections.emptySet()).contains(ownerId) ? "1" : "0");
        info.put("isblack", s.blacks.getOrDefault(viewer, Collections.emptySet()).contains(ownerId) ? "1" : "0");
        info.put("follows", String.valueOf(s.follows.getOrDefault(ownerId, Collections.emptySet()).size()));
        String distance = HomeAnchorApi.distance(s.users.get(viewer) == null ? new JSONObject() : s.users.get(viewer), owner);
        info.put("isShowDistance", !distance.isEmpty() && !viewer.equals(ownerId));
        info.put("autoDistance", distance);
        // The banner shows the 相册 (Photo.*); short videos (Video.*) are kept by their own services.
        info.put("photos", s.photos.albums.getOrDefault(ownerId, Collections.emptyList()));
        info.put("praiseTotal", String.valueOf(videos.praise(ownerId)));
        info.put("videoTotalCount", String.valueOf(videos.count(ownerId, "1")));
        info.put("likeVideoTotalCount", String.valueOf(videos.count(ownerId, "2")));
        // 3 while the anchor is in a call: the profile then offers a booking (UserInfoActivityNew2)
        if (s.calls.inCall(ownerId)) info.put("online", 3);
        info.put("xianmian", 0);
        info.put("msg_xianmian", "");
        info.put("msg_yuyue", "主播暂时无法接听，预约后主播空闲时会给你回拨");
        info.put("pingjia", reviews(ownerId, 1));

        List<JSONObject> contribute = new ArrayList<>();
        for (String payer : ranking(ownerId)) {
            if (contribute.size() == 5) break;
            contribute.add(avatar(s.users.get(payer)));
        }
        info.put("contribute", contribute);
        List<JSONObject> fans = new ArrayList<>();
        for (Map.Entry<String, java.util.Set<String>> f : s.follows.entrySet()) {
            if (f.getValue().contains(ownerId) && s.users.containsKey(f.getKey())) fans.add(0, avatar(s.users.get(f.getKey())));
        }
        info.put("followList", fans);
        List<JSONObject> gifts = new ArrayList<>();
        for (JSONObject g : wall(ownerId)) {
            if (gifts.size() == 5) break;
            gifts.add(new JSONObject(true).fluentPut("gifticon", g.getString("gifticon")));
        }
        info.put("mostCostlyGiftList", gifts);
        info.put("showGift", viewer.equals(ownerId) || !"0".equals(owner.getString("show_gift")) ? 1 : 0);
        return Reply.ok("", info);
    }

    /**
     * The card of visitorid that uid (an anchor looking at a visitor, a fan, a search result) sees:
     * black_state 1 when uid blocked them, total_votes what they spent in all,
     * total_votes_abountme what they spent on uid, coin their balance.
     */
    public Reply visitorDetails(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        JSONObject u = s.users.get(r.get("visitorid"));
        if (u == null) return Reply.fail(1000, "对方不存在");
        JSONObject info = new JSONObject(true);
        info.put("signature", u.getString("signature"));
        info.put("black_state", s.blacks.getOrDefault(me.getString("id"), Collections.emptySet()).contains(u.getString("id")) ? 1 : 0);
        info.put("total_votes", u.getString("consumption"));
        info.put("total_votes_abountme", String.valueOf(s.contributions.getOrDefault(me.getString("id"), Collections.emptyMap())
                .getOrDefault(u.getString("id"), 0)));
        info.put("coin", u.getString("coin"));
        return Reply.ok("", info);
    }

    /** touid's reviews, newest first, 20 a page (p from 1); info[0] is the page as an array. */
    public Reply pingjialist(Req r) {
        if (!s.users.containsKey(r.get("touid"))) return Reply.fail(1000, "对方不存在");
        return Reply.ok("", reviews(r.get("touid"), HomeAnchorApi.pageNo(r)));
    }

    /**
     * touid's gift wall: each gift received with its count, the dearest first, and the total.
     * setPower 1 lets the owner choose whether others see it (showGift); others get 1002 once hidden.
     */
    public Reply getUserHomeGiftList(Req r) {
        JSONObject owner = s.users.get(r.get("touid"));
        if (owner == null) return Reply.fail(1000, "对方不存在");
        JSONObject me = s.authed(r);
        boolean mine = me == owner;
        boolean shown = !"0".equals(owner.getString("show_gift"));
        if (!mine && !shown) return Reply.fail(1002, "对方设置了礼物墙不可见");
        int total = 0;
        List<JSONObject> list = wall(owner.getString("id"));
        for (JSONObject g : list) total += g.getIntValue("gift_total_count");
        JSONObject info = new JSONObject(true);
        info.put("giftList", list);
        info.put("setPower", mine ? 1 : 0);
        info.put("showGift", shown ? 1 : 0);
        info.put("all_gift_count", String.valueOf(total));
        return Reply.ok("", info);
    }

    /** Whether others see my gift wall (status 1) or not (0). */
    public Reply setShowGiftPower(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        if (!r.get("status").equals("0") && !r.get("status").equals("1")) return Reply.fail(1001, "信息错误");
        me.put("show_gift", r.get("status"));
        return Reply.ok(r.get("status").equals("1") ? "礼物墙已公开" : "礼物墙已隐藏");
    }

    /** The gifts uid received, dearest first: {id, giftname, gifticon, gift_total_count}. */
    private List<JSONObject> wall(String uid) {
        List<JSONObject> list = new ArrayList<>();
        Map<String, Integer> received = s.giftsReceived.getOrDefault(uid, Collections.emptyMap());
        for (JSONObject g : s.gifts) {
            Integer count = received.get(g.getString("id"));
            if (count == null) continue;
            JSONObject item = new JSONObject(true);
            for (String key : new String[]{"id", "giftname", "gifticon"}) item.put(key, g.get(key));
            item.put("gift_total_count", count);
            item.put("needcoin", g.getIntValue("needcoin"));
            list.add(item);
        }
        list.sort((a, b) -> b.getIntValue("needcoin") - a.getIntValue("needcoin"));
        return list;
    }

    /** Who spent on uid, the most first. */
    private List<String> ranking(String uid) {
        Map<String, Integer> spent = s.contributions.getOrDefault(uid, Collections.emptyMap());
        List<String> payers = new ArrayList<>(spent.keySet());
        payers.sort((a, b) -> spent.get(b) - spent.get(a));
        return payers;
    }

    /** One page (20, newest first) of uid's reviews as LiveCommentBean: avatar, user_nicename, pingjia. */
    private List<JSONObject> reviews(String uid, int page) {
        List<JSONObject> all = new ArrayList<>(s.reviews.getOrDefault(uid, Collections.emptyList()));
        Collections.reverse(all);
        List<JSONObject> list = new ArrayList<>();
        for (int i = (page - 1) * HomeAnchorApi.PAGE; i < Math.min(all.size(), page * HomeAnchorApi.PAGE); i++) {
            JSONObject by = s.users.get(all.get(i).getString("uid"));
            if (by == null) continue;
            JSONObject item = new JSONObject(true);
            item.put("avatar", by.getString("avatar"));
            item.put("user_nicename", by.getString("user_nicename"));
            item.put("pingjia", all.get(i).getJSONArray("pingjia"));
            list.add(item);
        }
        return list;
    }

    private static JSONObject avatar(JSONObject u) {
        return new JSONObject(true).fluentPut("id", u.getString("id")).fluentPut("avatar", u.getString("avatar"));
    }
}
