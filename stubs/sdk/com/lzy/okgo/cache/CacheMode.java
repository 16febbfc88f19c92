// Stand-in for OkGo 3.0.4 (com.lzy.okgo), not served: only what the app calls.
package com.lzy.okgo.cache;

/** The app only ever asks for no caching, which is what the requests do. */
public enum CacheMode {
    NO_CACHE
}
