// Stand-in for OpenInstall (com.fm.openinstall.model.AppData), not served: install/wake-up parameters, channel
// code and data (a JSON object as text).
package com.fm.openinstall.model;

public class AppData {
    private final String channel;
    private final String data;

    public AppData(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }
}
