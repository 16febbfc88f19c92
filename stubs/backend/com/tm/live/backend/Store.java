// Part of the backend stand-in (stubs/backend): the state in memory, seeded from seed.json, that every service
// reads and changes.
package com.tm.live.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The backend's state, in memory, seeded from seed.json. Callers hold the Store's lock. */
public class Store {

    public static final int TOKEN_INVALID = 700;

    final JSONObject config;
    final List<JSONObject> ads;
    /** Short videos published before the first start, the oldest first. */
    final List<JSONObject> videos;
    final List<String> greetings;
    /** The portal's web pages: id or name -> {title, text}, or the name of another page. */
    final JSONObject pages;
    /** The gift catalogue (GiftBean fields plus swf, swftime, type: 2 plays the swf full screen). */
    final List<JSONObject> gifts;
    /** The reasons a report offers. */
    final List<String> reasons;
    final List<JSONObject> reports = new ArrayList<>();
    /** The feedback users sent (User.saveFeedBack): {uid, content, time}, oldest first. */
    final List<JSONObject> feedbacks = new ArrayList<>();
    /** uid -> the uids they blocked. */
    final Map<String, Set<String>> blacks = new HashMap<>();
    /** uid -> the uids they follow. */
    final Map<String, Set<String>> follows = new HashMap<>();
    /** owner uid -> who looked at their profile: {uid, time}, one entry per visitor, latest last. */
    final Map<String, List<JSONObject>> visits = new HashMap<>();
    /** receiver uid -> (payer uid -> coins the payer spent on them): the contribution ranking. */
    final Map<String, Map<String, Integer>> contributions = new HashMap<>();
    /** 1v1 calls: rooms, gifts sent in them, bookings. */
    final Calls calls = new Calls();
    /** receiver uid -> (gift id -> how many of it they received): the gift wall. */
    final Map<String, Map<String, Integer>> giftsReceived = new HashMap<>();
    /** anchor uid -> the reviews users left after a call ({uid, pingjia: [tag names]}), oldest first. */
    final Map<String, List<JSONObject>> reviews = new HashMap<>();
    /** The home tab's banner slides (slide_pic, slide_url). */
    final List<JSONObject> slides;
    /** The account centre's menu (UserFunctionBean fields; "for": "anchor" or "user" limits an entry). */
    final List<JSONObject> menu;
    /** The welfare offers: slide (banner) and task (titled groups of offers, the Welfare and WelfareDetail fields). */
    final JSONObject welfare;
    /** uid -> (reward id -> b_status: 2 claimed and waiting for review, 3 reviewed and paid). */
    final Map<String, Map<String, Integer>> rewards = new HashMap<>();
    /** uid -> the rewards paid to them: {name, reward}, oldest first. */
    final Map<String, List<JSONObject>> rewardLog = new HashMap<>();
    /** Bills, orders, withdrawal accounts, invitations, tasks and the limited-time offer. */
    final Wallet wallet;
    /** 相册 and 生活圈: the albums and the life-circle posts with their likes. */
    final Photos photos = new Photos();
    private final JSONObject newUserTemplate;
    /** uid -> profile (the UserBean fields, mobile included). */
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    /** "type:openid" -> uid of accounts made by a third-party sign-in. */
    final Map<String, String> thirdAccounts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 20000;

    Store(Path seedFile) throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), Feature.OrderedField);
        config = seed.getJSONObject("config");
        ads = seed.getJSONArray("ads").toJavaList(JSONObject.class);
        videos = seed.getJSONArray("videos").toJavaList(JSONObject.class);
        greetings = seed.getJSONArray("greetings").toJavaList(String.class);
        pages = seed.getJSONObject("pages");
        gifts = seed.getJSONArray("gifts").toJavaList(JSONObject.class);
        reasons = seed.getJSONArray("reasons").toJavaList(String.class);
        menu = seed.getJSONArray("menu").toJavaList(JSONObject.class);
        welfare = seed.getJSONObject("welfare");
        wallet = new Wallet(this, seed.getJSONObject("wallet"));
        slides = seed.getJSONArray("slides").toJavaList(JSONObject.class);
        JSONObject seedReviews = seed.getJSONObject("reviews");
        for (String anchor : seedReviews.keySet()) reviews.put(anchor, seedReviews.getJSONArray(anchor).toJavaList(JSONObject.class));
        newUserTemplate = seed.getJSONObject("newUser");
        for (JSONObject u : seed.getJSONArray("users").toJavaList(JSONObject.class)) {
            String password = (String) u.remove("password");
            JSONObject user = newProfile(u.getString("id"));
            user.putAll(u);
            users.put(user.getString("id"), user);
            if (password != null) passwords.put(user.getString("id"), Passwords.verifier(password));
        }
    }

    /** A fresh profile from the seed's template. */
    JSONObject newProfile(String uid) {
        JSONObject user = copy(newUserTemplate);
        user.put("id", uid);
        user.put("mobile", "");
        return user;
    }

    /** A deep copy, so nested objects (vip, liang) are not shared. */
    static JSONObject copy(JSONObject o) {
        return JSON.parseObject(o.toJSONString(), Feature.OrderedField);
    }

    JSONObject register(String mobile, String nicename) {
        String uid = String.valueOf(nextUid++);
        JSONObject user = newProfile(uid);
        user.put("mobile", mobile);
        user.put("user_nicename", nicename);
        users.put(uid, user);
        return user;
    }

    JSONObject userByMobile(String mobile) {
        for (JSONObject u : users.values()) {
            if (!mobile.isEmpty() && mobile.equals(u.getString("mobile"))) return u;
        }
        return null;
    }

    /** Starts a session: a new token replaces the previous one. */
    String login(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(user.getString("id"), token);
        user.put("last_login_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return token;
    }

    /** The user whose uid and token the call carries, or null. */
    JSONObject authed(Req r) {
        String token = tokens.get(r.get("uid"));
        return token != null && token.equals(r.get("token")) ? users.get(r.get("uid")) : null;
    }

    /** The profile plus the session fields the login screens read. */
    JSONObject loginInfo(JSONObject user, String token, boolean isreg) {
        JSONObject info = copy(user);
        info.put("token", token);
        info.put("isreg", isreg ? "1" : "0");
        return info;
    }

    void setPassword(JSONObject user, String sent) {
        passwords.put(user.getString("id"), Passwords.verifier(sent));
    }

    boolean passwordMatches(JSONObject user, String sent) {
        String stored = passwords.get(user.getString("id"));
        return stored != null && stored.equals(Passwords.verifier(sent));
    }

    /** "Sends" an SMS code: it is printed to the log, as an SMS gateway would deliver it. */
    String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[backend] 短信验证码 " + mobile + ": " + code);
        return code;
    }

    String lastCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Uses up the code if it is the one sent to this mobile. */
    boolean takeCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) return false;
        smsCodes.remove(mobile);
        return true;
    }

    /** The uids that uid has in one of its sets (blacks, follows); the set is made on first use. */
    static Set<String> of(Map<String, Set<String>> sets, String uid) {
        return sets.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    /** Records that viewer looked at owner's profile (what the profile services do on each visit). */
    void visit(String viewer, String owner) {
        if (viewer.equals(owner) || !users.containsKey(viewer) || !users.containsKey(owner)) return;
        List<JSONObject> list = visits.computeIfAbsent(owner, k -> new ArrayList<>());
        list.removeIf(v -> viewer.equals(v.getString("uid")));
        list.add(new JSONObject(true).fluentPut("uid", viewer)
                .fluentPut("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }

    /**
     * Counts coins payer spent on receiver (gifts, paid chat, calls) towards the receiver's
     * contribution ranking, and writes it in both bills: what is the title of the line.
     */
    void contribute(String payer, String receiver, int coins, String what) {
        if (coins <= 0) return;
        contributions.computeIfAbsent(receiver, k -> new HashMap<>()).merge(payer, coins, Integer::sum);
        wallet.bill(payer, Wallet.SPEND, what, coins, 0);
        wallet.bill(receiver, Wallet.INCOME, what, coins, 0);
    }

    /** Puts count of the gift on receiver's gift wall. */
    void receiveGift(String receiver, JSONObject gift, int count) {
        giftsReceived.computeIfAbsent(receiver, k -> new HashMap<>()).merge(gift.getString("id"), count, Integer::sum);
    }

    /** What a reviewer does to an approved anchor application: the user becomes an anchor. */
    boolean approveAnchor(String uid) {
        JSONObject user = users.get(uid);
        if (user == null || user.getIntValue("isauth") == 1) return false;
        user.put("isauth", 1);
        return true;
    }

    /** What a reviewer does to a claimed welfare reward: marks it done, pays the coins and logs it. */
    boolean approveReward(String uid, String rewardId) {
        Map<String, Integer> mine = rewards.get(uid);
        JSONObject offer = welfareOffer(rewardId);
        JSONObject user = users.get(uid);
        if (mine == null || offer == null || user == null || mine.getOrDefault(rewardId, 0) != 2) return false;
        mine.put(rewardId, 3);
        int reward = offer.getIntValue("reward");
        user.put("coin", String.valueOf(user.getIntValue("coin") + reward));
        rewardLog.computeIfAbsent(uid, k -> new ArrayList<>())
                .add(new JSONObject(true).fluentPut("name", offer.getString("reward_name")).fluentPut("reward", reward));
        return true;
    }

    /** The welfare offer with this id, or null. */
    JSONObject welfareOffer(String rewardId) {
        for (JSONObject group : welfare.getJSONArray("task").toJavaList(JSONObject.class)) {
            for (JSONObject offer : group.getJSONArray("list").toJavaList(JSONObject.class)) {
                if (offer.getString("id").equals(rewardId)) return offer;
            }
        }
        return null;
    }

    /** What a reviewer does to a new avatar: lets it show as reviewed. */
    boolean approveAvatar(String uid) {
        JSONObject user = users.get(uid);
        if (user == null || !"0".equals(user.getString("avatar_auth"))) return false;
        user.put("avatar_auth", "1");
        return true;
    }

    List<JSONObject> anchors() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : users.values()) {
            if (u.getIntValue("isauth") == 1) list.add(u);
        }
        return list;
    }
}
