// Stand-in for the Adjust SDK (com.adjust.sdk): nothing is sent; the config, events and ad revenues it is given are kept for tests.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Adjust {
    /** Every event passed to trackEvent, in order (read by tests). */
    public static final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<>());
    /** Every ad revenue passed to trackAdRevenue, in order (read by tests). */
    public static final List<AdjustAdRevenue> trackedAdRevenues = Collections.synchronizedList(new ArrayList<>());

    private static volatile AdjustConfig config;

    private Adjust() {
    }

    /**
     * Keeps the config. With no server there is no attribution, so its listener is not called here;
     * a test delivers one through getConfig().getOnAttributionChangedListener().
     */
    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    /** The config given to onCreate, or null before it. */
    public static AdjustConfig getConfig() {
        return config;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
        if (event != null) trackedEvents.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        if (adRevenue != null) trackedAdRevenues.add(adRevenue);
    }
}
