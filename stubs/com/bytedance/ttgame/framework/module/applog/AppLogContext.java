// Stand-in for the host SDK's app log: keeps the server device id and the events written to it.
package com.bytedance.ttgame.framework.module.applog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLogContext {
    private static final AppLogContext INSTANCE = new AppLogContext();
    private String serverDeviceId;
    private final List<String> events = new ArrayList<>();

    public static AppLogContext getInstance() {
        return INSTANCE;
    }

    public String getServerDeviceId() {
        return serverDeviceId;
    }

    public void setServerDeviceId(String serverDeviceId) {
        this.serverDeviceId = serverDeviceId;
    }

    /** Records an event as its name and its parameters' JSON. */
    public synchronized void onEvent(String name, JSONObject params) {
        events.add(name + " " + params);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized void clear() {
        events.clear();
        serverDeviceId = null;
    }
}
