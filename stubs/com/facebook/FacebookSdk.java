// Stand-in for the Facebook SDK (com.facebook): keeps whether the SDK was initialised; nothing talks to Facebook.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile boolean initialized;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        sdkInitialize(context, null);
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        if (context == null) {
            throw new FacebookException("The Context passed to sdkInitialize must not be null");
        }
        initialized = true;
        if (callback != null) {
            callback.onInitialized();
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public interface InitializeCallback {
        void onInitialized();
    }
}
