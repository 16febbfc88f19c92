// Stand-in for Baidu Location SDK (com.baidu.location.LocationClient), not served (a device and a positioning
// server). The position is a setting: the system properties
//   baidu.location.latitude (default 39.915), baidu.location.longitude (116.404),
//   baidu.location.cityCode (131), baidu.location.describe (北京市东城区),
//   baidu.location.locType (161, a network fix; e.g. 62 reports a failed fix).
// start()/restart() post a fix with these values to the registered listeners on the main looper, once when the
// option's scan span is 0, otherwise every scan span until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Runnable fix = this::fix;
    private LocationClientOption option = new LocationClientOption();
    private BDLocation last;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public BDLocation getLastKnownLocation() {
        return last;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        started = true;
        main.post(fix);
    }

    public void restart() {
        stop();
        start();
    }

    public void stop() {
        started = false;
        main.removeCallbacks(fix);
    }

    private void fix() {
        if (!started) return;
        last = new BDLocation(Integer.getInteger("baidu.location.locType", BDLocation.TypeNetWorkLocation),
                Double.parseDouble(System.getProperty("baidu.location.latitude", "39.915")),
                Double.parseDouble(System.getProperty("baidu.location.longitude", "116.404")),
                40f, option.coorType, System.getProperty("baidu.location.cityCode", "131"),
                System.getProperty("baidu.location.describe", "北京市东城区"));
        if (option.scanSpan > 0) main.postDelayed(fix, option.scanSpan);
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(last);
    }
}
