/*
 * Turns ad lifecycle events for one placement into tracking records and host-app callbacks. Every
 * handler records an event through AdSlotManager.trackAdEvent with this reporter's placementId.
 * Show, show-failure and close events are also routed by ad type to the matching
 * WCommercialSDKCallBack method read from the static AdManager.callback, which is null-checked on
 * every use. Most routed branches then call AdManager.scheduleDismiss. Reward and interstitial
 * callbacks receive the placement's index from AdKeys.indexOfKey.
 */
package ad.event;

import ad.core.AdCallback;
import ad.core.AdProvider;
import ads.util.AdEvent;

import com.example.ad_lib.sdk.WCommercialSDKCallBack;

import decoder.StringDecoder;

/**
 * {@link AdCallback} for a single placement. It forwards the events to the
 * {@link WCommercialSDKCallBack} held by {@link AdManager} and records each
 * event through {@link AdSlotManager}.
 */
public final class AdEventReporter implements AdCallback {
    /**
     * Set once by the constructor, then passed as the second trackAdEvent argument on every event
     * and used for each indexOfKey lookup.
     */
    public final String placementId;

    public AdEventReporter(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public final void onAdRequested(String adType) {
        // Here the first trackAdEvent argument is the placementId rather than adType, and adType
        // is not read.
        AdSlotManager.trackAdEvent(placementId, placementId, AdEvent.FETCH, null, null, null);
    }

    @Override
    public final void onImpression(String adType) {
        AdSlotManager.trackAdEvent(adType, placementId, AdEvent.DISPLAY, null, null, null);
    }

    @Override
    public final void onShown(String adType) {
        // A null type returns before hashing, so hashCode cannot throw, and no event is tracked
        // for it.
        if (adType == null) {
            return;
        }
        // switch on the ad type: hash first, then equals
        int hash = adType.hashCode();

        // The hash chooses one of four branches, and equals against a decoded constant confirms
        // the match, since distinct strings can share a hash; a type matching none of the four
        // does nothing.
        if (hash != -2130463047) {
            if (hash != -1999289321) {
                if (hash != -1880997073) {
                    // This branch calls onBannerShow and schedules dismissal but records no SHOW
                    // event.
                    if (hash == 1951953708 && adType.equals(StringDecoder.decode("", ""))) {
                        WCommercialSDKCallBack callback = AdManager.callback;
                        if (callback != null) {
                            callback.onBannerShow();
                        }
                        AdManager.scheduleDismiss();
                    }
                }
                else if (adType.equals(StringDecoder.decode("", ""))) {
                    WCommercialSDKCallBack callback = AdManager.callback;
                    if (callback != null) {
                        // indexOfKey maps the placement to the index handed to the host callback.
                        callback.onRewardVideoShow(AdKeys.indexOfKey(placementId));
                    }
                    AdSlotManager.trackAdEvent(adType, placementId, AdEvent.SHOW, null, null, null);
                    AdManager.scheduleDismiss();
                }
            }
            else if (adType.equals(StringDecoder.decode("", ""))) {
                // This branch notifies no host callback; it only tracks SHOW and schedules
                // dismissal.
                AdSlotManager.trackAdEvent(adType, placementId, AdEvent.SHOW, null, null, null);
                AdManager.scheduleDismiss();
            }
        }
        else if (adType.equals(StringDecoder.decode("", ""))) {
            WCommercialSDKCallBack callback = AdManager.callback;
            if (callback != null) {
                callback.onInterstitialShow(AdKeys.indexOfKey(placementId));
            }
            AdSlotManager.trackAdEvent(adType, placementId, AdEvent.SHOW, null, null, null);
            AdManager.scheduleDismiss();
        }
    }

    @Override
    public final void onLoaded(AdProvider provider, Float latency) {
        // Latency goes in the fourth argument, while the code and message slots stay null.
        AdSlotManager.trackAdEvent(placementId, placementId, AdEvent.LOADED, latency, null, null);
    }

    @Override
    public final void onFailed(Integer code, String message, Float latency) {
        // Two records are written, READY then ERROR, each with the same latency, code and message.
        AdSlotManager.trackAdEvent(placementId, placementId, AdEvent.READY, latency, code, message);
        AdSlotManager.trackAdEvent(placementId, placementId, AdEvent.ERROR, latency, code, message);
    }

    @Override
    public final void onFailed(Integer code, String msg, String adType) {
        // Tracking runs before the null check, so a failure with a null adType is still recorded,
        // with null as its type.
        AdSlotManager.trackAdEvent(adType, placementId, AdEvent.OPEN, null, code, msg);
        if (adType == null) {
            return;
        }
        int hash = adType.hashCode();
        if (hash != -2130463047) {
            if (hash != -1999289321) {
                if (hash != -1880997073) {
                    // The banner failure passes the message on but, unlike the reward and
                    // interstitial branches, schedules no dismissal.
                    if (hash == 1951953708 && adType.equals(StringDecoder.decode("", ""))) {
                        WCommercialSDKCallBack callback = AdManager.callback;
                        if (callback != null) {
                            callback.onBannerShowFail(msg);
                        }
                    }
                }
                else if (adType.equals(StringDecoder.decode("", ""))) {
                    WCommercialSDKCallBack callback = AdManager.callback;
                    if (callback != null) {
                        callback.onRewardVideoShowFail(msg, AdKeys.indexOfKey(placementId));
                    }
                    AdManager.scheduleDismiss();
                }
            }
            else if (adType.equals(StringDecoder.decode("", ""))) {
                AdManager.scheduleDismiss();
            }
        }
        else if (adType.equals(StringDecoder.decode("", ""))) {
            WCommercialSDKCallBack callback = AdManager.callback;
            if (callback != null) {
                callback.onInterstitialShowFail(msg, AdKeys.indexOfKey(placementId));
            }
            AdManager.scheduleDismiss();
        }
    }

    @Override
    public final void onClosed(boolean shouldReward, String adType) {
        // FINISH is tracked before the null check, so every close is recorded whatever its type.
        AdSlotManager.trackAdEvent(adType, placementId, AdEvent.FINISH, null, null, null);
        if (adType == null) {
            return;
        }

        int hash = adType.hashCode();
        if (hash != -2130463047) {
            if (hash != -1999289321) {
                if (hash != -1880997073) {
                    if (hash == 1951953708 && adType.equals(StringDecoder.decode("", ""))) {
                        // nothing to dispatch
                    }
                }
                else if (adType.equals(StringDecoder.decode("", ""))) {
                    // shouldReward picks exactly one of onRewardVideoFinish or onRewardVideoClose,
                    // and scheduleDismiss runs in both cases.
                    if (shouldReward) {
                        WCommercialSDKCallBack callback = AdManager.callback;
                        if (callback != null) {
                            callback.onRewardVideoFinish(AdKeys.indexOfKey(placementId));
                        }
                    }
                    else {
                        WCommercialSDKCallBack callback = AdManager.callback;
                        if (callback != null) {
                            callback.onRewardVideoClose(AdKeys.indexOfKey(placementId));
                        }
                    }
                    AdManager.scheduleDismiss();
                }
            }
            else if (adType.equals(StringDecoder.decode("", ""))) {
                // nothing to dispatch
            }
        }
        else if (adType.equals(StringDecoder.decode("", ""))) {
            // The interstitial close ignores shouldReward.
            WCommercialSDKCallBack callback = AdManager.callback;
            if (callback != null) {
                callback.onInterstitialClose(AdKeys.indexOfKey(placementId));
            }
            AdManager.scheduleDismiss();
        }
    }

    @Override
    public final void onClicked(String adType) {
        // Clicks are only tracked; no host callback is notified.
        AdSlotManager.trackAdEvent(adType, placementId, AdEvent.CLICK, null, null, null);
    }

}
