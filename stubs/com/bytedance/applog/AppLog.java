// Stand-in of the ad-attribution SDK's AppLog (com.bytedance.applog), which cannot be had here.
// Nothing is sent anywhere: what the game tells it is kept so a run or a test can read it.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {

    /** One event as the game reported it. */
    public static class Event {
        public final String name;
        public final JSONObject params;

        Event(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    private static InitConfig config;
    private static String userUniqueID;
    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init aid=" + initConfig.getAid() + " channel=" + initConfig.getChannel());
    }

    /**
     * The A/B test versions the attribution server assigned; the stand-in has no server, so none.
     */
    public static String getAbSdkVersion() {
        return null;
    }

    public static void setUserUniqueID(String id) {
        userUniqueID = id;
        log("setUserUniqueID " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        events.add(new Event(event, params));
        log("onEventV3 " + event + " " + params);
    }

    public static InitConfig getInitConfig() {
        return config;
    }

    public static String getUserUniqueID() {
        return userUniqueID;
    }

    public static List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    private static void log(String msg) {
        if (config != null && config.getLogger() != null) {
            config.getLogger().log(msg, null);
        }
    }
}
