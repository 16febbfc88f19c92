// Part of the backend stand-in (stubs/backend): the state of Photo.* (albums, life-circle posts, likes).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The state of Photo.*: each user's album and the life-circle posts (生活圈) with their likes. */
public class Photos {

    /** A post: its fields, who liked it and who looked at it. */
    static final class Circle {
        final String id;
        final String uid;
        final String title;
        final List<String> photos;
        final String area;
        final String date;
        final Set<String> praises = new LinkedHashSet<>();
        final Set<String> lookers = new LinkedHashSet<>();

        Circle(String id, String uid, String title, List<String> photos, String area, String date) {
            this.id = id;
            this.uid = uid;
            this.title = title;
            this.photos = photos;
            this.area = area;
            this.date = date;
        }
    }

    /** uid -> album photos {id, uid, img}, newest first. */
    final Map<String, List<JSONObject>> albums = new HashMap<>();
    /** All posts, newest first. */
    final List<Circle> circles = new ArrayList<>();
    private int nextPhotoId = 1;
    private int nextCircleId = 1;

    List<JSONObject> album(String uid) {
        return albums.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    JSONObject addPhoto(String uid, String url) {
        JSONObject photo = new JSONObject(true).fluentPut("id", String.valueOf(nextPhotoId++)).fluentPut("uid", uid).fluentPut("img", url);
        album(uid).add(0, photo);
        return photo;
    }

    Circle addCircle(String uid, String title, List<String> photos, String area, String date) {
        Circle c = new Circle(String.valueOf(nextCircleId++), uid, title, photos, area, date);
        circles.add(0, c);
        return c;
    }

    Circle circle(String id) {
        for (Circle c : circles) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    /** Whether a post or an album photo still shows this address. */
    boolean inUse(String url) {
        for (Circle c : circles) {
            if (c.photos.contains(url)) return true;
        }
        for (List<JSONObject> album : albums.values()) {
            for (JSONObject p : album) {
                if (url.equals(p.getString("img"))) return true;
            }
        }
        return false;
    }
}
