// Part of the backend stand-in (stubs/backend): Home.getFollow, Gettuijian, getSameCity, reportPosition and Search
// (the home lists, the search).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Home.*: the home tab's anchor lists (关注 / 推荐 / 同城, AnchorItemBean {slide, list}, 20 a page,
 * p from 1), the position the same-city tab reports, and the user search.
 */
public class HomeAnchorApi {

    static final int PAGE = 20;

    private final Store s;

    HomeAnchorApi(Store s) {
        this.s = s;
    }

    /** The anchors uid follows, the latest followed first. */
    public Reply getFollow(Req r) {
        List<JSONObject> anchors = new ArrayList<>();
        for (String id : s.follows.getOrDefault(r.get("uid"), Collections.emptySet())) {
            JSONObject u = s.users.get(id);
            if (u != null && u.getIntValue("isauth") == 1) anchors.add(0, u);
        }
        return Reply.ok("", page(r, anchors, null));
    }

    /** Every anchor, online ones first, then by stars and by votes received; page 1 carries the slides. */
    public Reply gettuijian(Req r) {
        List<JSONObject> anchors = s.anchors();
        anchors.sort(Comparator.<JSONObject>comparingInt(u -> "1".equals(u.getString("online")) ? 0 : 1)
                .thenComparing(u -> -u.getIntValue("star_anchor"))
                .thenComparing(u -> -u.getLongValue("votestotal")));
        JSONObject info = page(r, anchors, null);
        if (pageNo(r) == 1) info.put("slide", s.slides);
        return Reply.ok("", info);
    }

    /** The anchors whose last reported position is in uid's city, the nearest first, with their distance. */
    public Reply getSameCity(Req r) {
        JSONObject me = s.users.get(r.get("uid"));
        List<JSONObject> anchors = new ArrayList<>();
        if (me != null && !empty(me.getString("citycode"))) {
            for (JSONObject a : s.anchors()) {
                if (a != me && me.getString("citycode").equals(a.getString("citycode"))) anchors.add(a);
            }
        }
        anchors.sort(Comparator.comparingDouble(a -> km(me, a)));
        return Reply.ok("", page(r, anchors, me));
    }

    /** Keeps uid's position (what the Baidu location gave: lng, lat, cityCode) for the same-city lists. */
    public Reply reportPosition(Req r) {
        JSONObject me = s.users.get(r.get("uid"));
        if (me == null) return Reply.fail(1000, "用户不存在");
        try {
            Double.parseDouble(r.get("lng"));
            Double.parseDouble(r.get("lat"));
        } catch (NumberFormatException e) {
            return Reply.fail(1001, "位置信息错误");
        }
        if (r.get("cityCode").isEmpty()) return Reply.fail(1001, "位置信息错误");
        me.put("lng", r.get("lng"));
        me.put("lat", r.get("lat"));
        me.put("citycode", r.get("cityCode"));
        return Reply.ok("");
    }

    /** Users whose id is key or whose nickname holds it, each with whether uid follows them. */
    public Reply search(Req r) {
        String key = r.get("key").toLowerCase(Locale.ROOT);
        if (key.isEmpty()) return Reply.fail(1001, "请输入您要搜索的昵称或ID");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : s.users.values()) {
            if (!key.equals(u.getString("id")) && !String.valueOf(u.getString("user_nicename")).toLowerCase(Locale.ROOT).contains(key)) continue;
            JSONObject item = card(u, null);
            item.put("isattention", s.follows.getOrDefault(r.get("uid"), Collections.emptySet()).contains(u.getString("id")) ? "1" : "0");
            list.add(item);
            if (list.size() == 50) break;
        }
        return Reply.list(list);
    }

    /** One page of users as anchor cards: {list: [...]}. */
    private JSONObject page(Req r, List<JSONObject> users, JSONObject from) {
        List<JSONObject> list = new ArrayList<>();
        int page = pageNo(r);
        for (int i = (page - 1) * PAGE; i < Math.min(users.size(), page * PAGE); i++) list.add(card(users.get(i), from));
        return new JSONObject(true).fluentPut("list", list);
    }

    static int pageNo(Req r) {
        return r.get("p").matches("[1-9][0-9]{0,5}") ? Integer.parseInt(r.get("p")) : 1;
    }

    /** The fields a home card (UserBean) shows; with from, the distance to it. */
    static JSONObject card(JSONObject u, JSONObject from) {
        JSONObject item = new JSONObject(true);
        item.put("id", u.getString("id"));
        item.put("uid", u.getString("id"));
        for (String key : new String[]{"user_nicename", "avatar", "avatar_thumb", "sex", "signature", "level", "level_anchor",
                "isauth", "star_anchor", "online", "cost", "city", "votestotal", "vip_state"}) item.put(key, u.get(key));
        if (from != null) item.put("distance", distance(from, u));
        return item;
    }

    /** The distance between two users' reported positions as a card shows it ("0.8km"), or "" when one is unknown. */
    static String distance(JSONObject a, JSONObject b) {
        double km = km(a, b);
        return Double.isNaN(km) ? "" : String.format(Locale.ROOT, "%.1fkm", km);
    }

    private static double km(JSONObject a, JSONObject b) {
        if (a == null || b == null || empty(a.getString("lat")) || empty(b.getString("lat"))) return Double.NaN;
        double lat1 = Math.toRadians(a.getDoubleValue("lat")), lat2 = Math.toRadians(b.getDoubleValue("lat"));
        double dLng = Math.toRadians(b.getDoubleValue("lng") - a.getDoubleValue("lng"));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }
}
