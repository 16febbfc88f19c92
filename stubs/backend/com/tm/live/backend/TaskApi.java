package com.tm.live.backend;

/** Task.*: the splash ads. */
public class TaskApi {

    private final Store s;

    TaskApi(Store s) {
        this.s = s;
    }

    public Reply getAdList(Req r) {
        return Reply.list(s.ads);
    }
}
