// Stand-in for the ThinkingData SDK (cn.thinkingdata.android): the settings of one project (app id), one object per app id.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TDConfig {
    public enum ModeEnum { NORMAL }

    private static final Map<String, TDConfig> instances = new HashMap<>();

    private final Context context;
    private final String appId;
    private final String serverUrl;
    private volatile TimeZone defaultTimeZone = TimeZone.getDefault();
    private volatile ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        synchronized (instances) {
            TDConfig config = instances.get(appId);
            if (config == null) {
                config = new TDConfig(context, appId, serverUrl);
                instances.put(appId, config);
            }
            return config;
        }
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
        if (timeZone != null) defaultTimeZone = timeZone;
    }

    public void setMode(ModeEnum mode) {
        if (mode != null) this.mode = mode;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public TimeZone getDefaultTimeZone() {
        return defaultTimeZone;
    }

    public ModeEnum getMode() {
        return mode;
    }
}
