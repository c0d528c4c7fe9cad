package ads.util;

import decoder.StringDecoder;

import ad.event.AdManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Helper class for reading and writing the shared preferences file.
 */
public final class PrefsStore {

    public static HashMap instanceCache;
    static {
        prefsFileName = StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        keyFirst = StringDecoder.decode("", "") + TimestampUtil.INSTANCE.getTimestamp();
        keySecond =
                StringDecoder.decode("", "") + TimestampUtil.INSTANCE.getTimestamp();
        keyThird = StringDecoder.decode("", "") + TimestampUtil.INSTANCE.getTimestamp();
        instanceCache = new HashMap();
    }

    public static final String prefsFileName;

    public static final String keyFirst;
    public static final String keySecond;
    public static final String keyThird;

    public SharedPreferences prefs;

    public PrefsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Returns a new PrefsStore over the preferences file, reusing a cached
     * SharedPreferences while its soft reference is still alive.
     */
    public static PrefsStore getInstance() {
        SharedPreferences sharedPreferences = null;

        final String prefsFileName1 = PrefsStore.prefsFileName;

        if (PrefsStore.instanceCache.containsKey(prefsFileName1)) {

            SoftReference sp = (SoftReference) PrefsStore.instanceCache.get(prefsFileName1);

            if (sp != null) {

                sharedPreferences = (SharedPreferences) sp.get();
            }
        }

        if (sharedPreferences == null) {

            sharedPreferences = AdManager.application
                    .getSharedPreferences(prefsFileName1, Context.MODE_PRIVATE);

            PrefsStore.instanceCache.put(prefsFileName1, new SoftReference(sharedPreferences));
        }
        return new PrefsStore(sharedPreferences);
    }

    public final float getFloat(String key) {
        return this.prefs.getFloat(key, 0.0F);
    }

    public final int getInt(String key) {
        return this.prefs.getInt(key, 0);
    }

    public final void putFloat2(float value, String key) {
        this.prefs.edit().putFloat(key, value).apply();
    }

    public final void putInt2(int value, String key) {
        this.prefs.edit().putInt(key, value).apply();
    }

    public final void putString2(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }

    public final void putBoolean2(boolean value, String key) {
        this.prefs.edit().putBoolean(key, value).apply();
    }

    public final boolean getBoolean(String key) {
        return this.prefs.getBoolean(key, false);
    }

}
