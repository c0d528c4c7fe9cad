// Stand-in for the IronSource Ad Quality SDK (com.ironsource.adqualitysdk): initialise answers through the config's listener after a main-looper post.
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IronSourceAdQuality {
    private static final IronSourceAdQuality instance = new IronSourceAdQuality();

    public static IronSourceAdQuality getInstance() {
        return instance;
    }

    /** Succeeds for any app key that is not empty; an empty key fails with EMPTY_APP_KEY. */
    public void initialize(Context context, String appKey, ISAdQualityConfig config) {
        ISAdQualityInitListener listener = config == null ? null : config.getAdQualityInitListener();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appKey == null || appKey.trim().isEmpty()) {
                if (listener != null) listener.adQualitySdkInitFailed(ISAdQualityInitError.EMPTY_APP_KEY, "app key is empty");
                return;
            }
            if (listener != null) listener.adQualitySdkInitSuccess();
        });
    }
}
