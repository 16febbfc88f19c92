/*
 * Loads the province, city and county list from the app's assets on a background thread and hands
 * it back on the main thread. A successful load is also stored so that getCityList can return it
 * later. Before any load, or after a failed one, getCityList returns null.
 */
package com.tm.live.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tm.live.AppContext;
import com.tm.live.interfaces.CommonCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import cn.qqtheme.framework.entity.Province;

/**
 * 省市区数据，读自 assets/city.json（[{areaId, areaName, cities:[{…, counties:[…]}]}]），读一次后缓存
 */
public class CityUtil {

    private static CityUtil sInstance;
    private ArrayList<Province> mCityList;

    public static CityUtil getInstance() {
        if (sInstance == null) {
            sInstance = new CityUtil();
        }
        return sInstance;
    }

    public ArrayList<Province> getCityList() {
        return mCityList;
    }

    /**
     * 子线程读取，主线程回调；读取失败时回调 null
     */
    public void getCityListFromAssets(final CommonCallback<ArrayList<Province>> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Every call starts a new thread and reads the file again; the cached list is not checked
        // here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Province> list = null;
                try {
                    InputStream in = AppContext.sInstance.getAssets().open("city.json");
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    // The bytes are decoded as UTF-8 and fastjson maps them onto Province. A
                    // malformed file throws, which leaves list null and the cache unchanged. An
                    // empty JSON array gives an empty list, not null.
                    list = new ArrayList<>(JSON.parseArray(out.toString("UTF-8"), Province.class));
                    mCityList = list;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final ArrayList<Province> result = list;
                // Posted to the main looper so the callback can update views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(result);
                    }
                });
            }
        }).start();
    }
}
