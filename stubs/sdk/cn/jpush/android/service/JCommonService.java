// Stand-in for JPush (cn.jpush.android.service.JCommonService), not served: the base of the app's push
// service declaration. The push connection runs in PushConnection (started by InitProvider; deliveries come as
// broadcasts to JPushMessageReceiver), so the service does nothing and cannot be bound.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
