// Part of the backend stand-in (stubs/backend): Video.GetQiniuToken (the upload token of the app's image uploads).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

/** Video.*: the upload token of the app's image uploads. */
public class VideoApi {

    private final Store s;

    VideoApi(Store s) {
        this.s = s;
    }

    /** A Qiniu upload token for the image bucket, and the address prefix its files are served at. */
    public Reply getQiniuToken(Req r) {
        JSONObject info = new JSONObject(true);
        info.put("token", Uploads.qiniuToken(Uploads.IMAGE_BUCKET));
        info.put("domain", Uploads.BASE_URL + Uploads.IMAGE_BUCKET + "/");
        return Reply.ok("", info);
    }
}
