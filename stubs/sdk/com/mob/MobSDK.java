// Stand-in for MobSDK (com.mob.MobSDK), not served: the init call of ShareSDK. Sign-in and share never reach a
// server here (see cn.sharesdk.framework.Platform), so there is nothing to set up.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
