// Stand-in for OpenInstall (com.fm.openinstall.listener.AppInstallAdapter), not served: install data, called
// only when the request did not fail.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;
import com.fm.openinstall.model.Error;

public abstract class AppInstallAdapter implements AppInstallListener {
    @Override
    public void onInstallFinish(AppData data, Error error) {
        if (error == null) onInstall(data);
    }

    public abstract void onInstall(AppData data);
}
