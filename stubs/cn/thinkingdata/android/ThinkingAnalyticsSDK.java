// Stand-in for the ThinkingData SDK (cn.thinkingdata.android): nothing is sent; the events, user properties and login it is given are kept for tests.
package cn.thinkingdata.android;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_CRASH, APP_END, APP_VIEW_SCREEN, APP_CLICK }

    public interface DynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    /** One tracked event: its name, its properties (the dynamic super properties, then the given ones) and its time. */
    public static final class Event {
        public final String eventName;
        public final JSONObject properties;
        public final String time;

        Event(String eventName, JSONObject properties, String time) {
            this.eventName = eventName;
            this.properties = properties;
            this.time = time;
        }
    }

    private static final String TAG = "ThinkingAnalyticsSDK";
    private static volatile long timeOffset;
    private static volatile boolean trackLog;

    /** The events tracked, in order (read by tests). */
    public final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    /** The user properties: user_set overwrites a key, user_setOnce sets only a key not yet set (read by tests). */
    public final JSONObject userProperties = new JSONObject();
    /** The auto-track types enabled (read by tests). */
    public final List<AutoTrackEventType> autoTrackEventTypes = Collections.synchronizedList(new ArrayList<>());
    /** The third-party sharing types enabled (read by tests). */
    public final List<Integer> thirdPartySharingTypes = Collections.synchronizedList(new ArrayList<>());

    private final TDConfig config;
    private volatile String loginId;
    private volatile DynamicSuperPropertiesTracker dynamicSuperPropertiesTracker;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    /** A new instance for the given config; its caller keeps it. */
    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        return config == null ? null : new ThinkingAnalyticsSDK(config);
    }

    /** Takes the given time as the current time for the events that follow. */
    public static void calibrateTime(long timestamp) {
        timeOffset = timestamp - System.currentTimeMillis();
    }

    /** Logs each event and user property change when enabled. */
    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    public String getLoginId() {
        return loginId;
    }

    public void enableThirdPartySharing(int types) {
        thirdPartySharingTypes.add(types);
    }

    public void setDynamicSuperPropertiesTracker(DynamicSuperPropertiesTracker tracker) {
        dynamicSuperPropertiesTracker = tracker;
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        if (eventTypes == null) return;
        for (AutoTrackEventType type : eventTypes) {
            if (type != null && !autoTrackEventTypes.contains(type)) autoTrackEventTypes.add(type);
        }
    }

    public void login(String accountId) {
        loginId = accountId;
        log("login " + accountId);
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject all = new JSONObject();
        DynamicSuperPropertiesTracker tracker = dynamicSuperPropertiesTracker;
        if (tracker != null) copy(tracker.getDynamicSuperProperties(), all, true);
        copy(properties, all, true);
        Event event = new Event(eventName, all, getTimeString(new Date(System.currentTimeMillis() + timeOffset)));
        events.add(event);
        log("track " + eventName + " " + all);
    }

    public void user_set(JSONObject properties) {
        synchronized (userProperties) {
            copy(properties, userProperties, true);
        }
        log("user_set " + properties);
    }

    public void user_setOnce(JSONObject properties) {
        synchronized (userProperties) {
            copy(properties, userProperties, false);
        }
        log("user_setOnce " + properties);
    }

    /** The time as the events carry it, in the config's default time zone. */
    public String getTimeString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(config.getDefaultTimeZone());
        return format.format(date);
    }

    private static void copy(JSONObject from, JSONObject to, boolean overwrite) {
        if (from == null) return;
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!overwrite && to.has(key)) continue;
            try {
                to.put(key, from.opt(key));
            } catch (JSONException e) {
                Log.w(TAG, "property " + key + " dropped", e);
            }
        }
    }

    private static void log(String message) {
        if (trackLog) Log.i(TAG, message);
    }
}
