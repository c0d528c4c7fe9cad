// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): SDK start-up; there are no adapters to start, the listener hears of completion after a main-looper post.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onInitializationComplete(new InitializationStatus()));
        }
    }
}
