/*
 * Wraps one private SharedPreferences file for typed reads and writes. getInstance looks up a
 * soft-cached SharedPreferences by file name, opens it through AdManager.application when none is
 * cached or the cached one was cleared, and wraps it in a fresh PrefsStore. The static initializer
 * sets the file name, the count keys and the cache before any lookup can run.
 */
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

    /**
     * Maps a file name to a SoftReference of its SharedPreferences, so the garbage collector may
     * drop the held value under memory pressure.
     */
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
        // Each count key ends with the value getTimestamp returned when the class loaded, so these
        // keys stay fixed for the rest of the process.
        requestCountKey = StringDecoder.decode("", "") + TimestampUtil.INSTANCE.getTimestamp();
        splashShowCountKey =
                StringDecoder.decode("", "") + TimestampUtil.INSTANCE.getTimestamp();
        cardShowCountKey = StringDecoder.decode("", "") + TimestampUtil.INSTANCE.getTimestamp();
        instanceCache = new HashMap();
    }

    public static final String prefsFileName;

    public static final String requestCountKey;
    public static final String splashShowCountKey;
    public static final String cardShowCountKey;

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

        if (PrefsStore.instanceCache.containsKey(prefsFileName)) {

            SoftReference sp = (SoftReference) PrefsStore.instanceCache.get(prefsFileName);

            if (sp != null) {

                sharedPreferences = (SharedPreferences) sp.get();
            }
        }

        // Reached on first use or after the soft reference was cleared; AdManager.application must
        // already be set at this point.
        if (sharedPreferences == null) {

            sharedPreferences = AdManager.application
                    .getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);

            PrefsStore.instanceCache.put(prefsFileName, new SoftReference(sharedPreferences));
        }
        // Each call builds a new wrapper; only the SharedPreferences underneath is shared.
        return new PrefsStore(sharedPreferences);
    }

    /**
     * Missing keys read as 0.0F here, 0 in getInt and false in getBoolean.
     */
    public final float getFloat(String key) {
        return this.prefs.getFloat(key, 0.0F);
    }

    public final int getInt(String key) {
        return this.prefs.getInt(key, 0);
    }

    /**
     * The value comes before the key here and in putInt and putBoolean, unlike putString; apply
     * updates memory at once and writes to disk later.
     */
    public final void putFloat(float value, String key) {
        this.prefs.edit().putFloat(key, value).apply();
    }

    public final void putInt(int value, String key) {
        this.prefs.edit().putInt(key, value).apply();
    }

    public final void putString(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }

    public final void putBoolean(boolean value, String key) {
        this.prefs.edit().putBoolean(key, value).apply();
    }

    public final boolean getBoolean(String key) {
        return this.prefs.getBoolean(key, false);
    }

}
