// Stand-in for the ThinkingData SDK (cn.thinkingdata.android): the settings of one project; the default time zone, which the events carry, is all that is kept.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.TimeZone;

public class TDConfig {
    public enum ModeEnum { NORMAL }

    private volatile TimeZone defaultTimeZone = TimeZone.getDefault();

    private TDConfig() {
    }

    /** A new config for each call; its caller keeps it. */
    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig();
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
        if (timeZone != null) defaultTimeZone = timeZone;
    }

    public void setMode(ModeEnum mode) {
        // Nothing is sent, so every mode is the same here.
    }

    public TimeZone getDefaultTimeZone() {
        return defaultTimeZone;
    }
}
