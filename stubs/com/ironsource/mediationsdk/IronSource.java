// Stand-in for the IronSource SDK (com.ironsource): no ad server; a load answers with a blank ad after a main-looper post, a show plays the ad's whole flow through the listener; a blank ad earns nothing, so no impression data is reported.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public final class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    /** The contexts launchTestSuite was called with, in order (read by tests). */
    public static final List<Context> testSuiteLaunches = Collections.synchronizedList(new ArrayList<>());

    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_NO_AD_TO_SHOW = 2;

    private static final Set<AD_UNIT> initializedUnits = Collections.synchronizedSet(EnumSet.noneOf(AD_UNIT.class));
    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoListener rewardedVideoListener;
    private static volatile AdInfo interstitialAd;
    private static volatile AdInfo rewardedVideoAd;

    private IronSource() {
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static IronSourceError notInitialized(AD_UNIT unit) {
        return new IronSourceError(ERROR_NOT_INITIALIZED, unit.name() + " was not initialized");
    }

    public static void setUserId(String id) {
        // No server to report the user to.
    }

    /** No advertising id service stands behind this stand-in, so the id is unknown (empty). */
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        // A blank ad earns nothing: the listener is never told of an impression.
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        // No network use to track.
    }

    /** Initialises the given ad units; the listener hears of it after a main-looper post. */
    public static void init(Activity activity, String key, InitializationListener listener, AD_UNIT... units) {
        post(() -> {
            if (units != null) Collections.addAll(initializedUnits, units);
            if (listener != null) listener.onInitializationComplete();
        });
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void launchTestSuite(Context context) {
        testSuiteLaunches.add(context);
    }

    // Interstitial

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> {
            LevelPlayInterstitialListener l = interstitialListener;
            if (!initializedUnits.contains(AD_UNIT.INTERSTITIAL)) {
                if (l != null) l.onAdLoadFailed(notInitialized(AD_UNIT.INTERSTITIAL));
                return;
            }
            AdInfo info = new AdInfo();
            interstitialAd = info;
            if (l != null) l.onAdReady(info);
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialAd != null;
    }

    /** Plays a loaded interstitial: opened, show succeeded, closed. The ad is used up. */
    public static void showInterstitial() {
        AdInfo info = interstitialAd;
        interstitialAd = null;
        post(() -> {
            LevelPlayInterstitialListener l = interstitialListener;
            if (info == null) {
                if (l != null) l.onAdShowFailed(new IronSourceError(ERROR_NO_AD_TO_SHOW, "no interstitial loaded"), null);
                return;
            }
            if (l != null) {
                l.onAdOpened(info);
                l.onAdShowSucceeded(info);
            }
            if (l != null) l.onAdClosed(info);
        });
    }

    // Rewarded video

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadRewardedVideo() {
        post(() -> {
            LevelPlayRewardedVideoListener l = rewardedVideoListener;
            if (!initializedUnits.contains(AD_UNIT.REWARDED_VIDEO)) {
                if (l != null) l.onAdUnavailable();
                return;
            }
            AdInfo info = new AdInfo();
            rewardedVideoAd = info;
            if (l != null) l.onAdAvailable(info);
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAd != null;
    }

    /** Plays a loaded rewarded video to its end: opened, rewarded, closed. The ad is used up. */
    public static void showRewardedVideo() {
        AdInfo info = rewardedVideoAd;
        rewardedVideoAd = null;
        post(() -> {
            LevelPlayRewardedVideoListener l = rewardedVideoListener;
            if (info == null) {
                if (l != null) l.onAdShowFailed(new IronSourceError(ERROR_NO_AD_TO_SHOW, "no rewarded video loaded"), null);
                return;
            }
            if (l != null) {
                l.onAdOpened(info);
                l.onAdRewarded(new Placement(), info);
                l.onAdClosed(info);
            }
        });
    }

    // Banner

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    /** Fills the banner with a blank ad of its size after a main-looper post, then reports it loaded. */
    public static void loadBanner(IronSourceBannerLayout banner) {
        if (banner == null || banner.isDestroyed()) return;
        post(() -> {
            if (banner.isDestroyed()) return;
            LevelPlayBannerListener l = banner.getListener();
            if (!initializedUnits.contains(AD_UNIT.BANNER)) {
                if (l != null) l.onAdLoadFailed(notInitialized(AD_UNIT.BANNER));
                return;
            }
            AdInfo info = new AdInfo();
            banner.showBlankAd(info);
            if (l != null) l.onAdLoaded(info);
        });
    }

    /** Empties the banner, silences its listener and detaches it from its parent. */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner == null) return;
        banner.destroy();
        if (banner.getParent() instanceof ViewGroup) ((ViewGroup) banner.getParent()).removeView(banner);
    }
}
