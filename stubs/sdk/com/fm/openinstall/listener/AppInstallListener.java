// Stand-in for OpenInstall (com.fm.openinstall.listener.AppInstallListener), not served: install data result.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;
import com.fm.openinstall.model.Error;

public interface AppInstallListener {
    void onInstallFinish(AppData data, Error error);
}
