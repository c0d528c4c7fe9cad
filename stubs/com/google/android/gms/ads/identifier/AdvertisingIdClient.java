// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the advertising id, a random UUID made once per install and kept in the app's SharedPreferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Hands out a UUID kept in SharedPreferences and never throws
 * GooglePlayServicesNotAvailableException; Play services serves its own resettable id instead, and
 * throws IllegalStateException when called on the main thread.
 */
public final class AdvertisingIdClient {
    private static final String PREFS_NAME = "com.google.android.gms.ads.identifier";
    private static final String KEY_ID = "advertising_id";

    private AdvertisingIdClient() {
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException {
        synchronized (AdvertisingIdClient.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                if (!prefs.edit().putString(KEY_ID, id).commit()) {
                    throw new IOException("Could not store the advertising id.");
                }
            }
            return new Info(id);
        }
    }
}
