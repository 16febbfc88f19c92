// Stand-in for ShareSDK (cn.sharesdk.tencent.qzone.QZone), not served: the platform of that name; see cn.sharesdk.framework.Platform.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
