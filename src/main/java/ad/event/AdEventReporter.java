package ad.event;

import ad.core.AdCallback;
import ad.core.AdProvider;
import ads.util.AdRequest2;

import android.app.Application;

import com.example.ad_lib.sdk.WCommercialSDKCallBack;

import strings.StringDecoder;

/**
 * {@link AdCallback} for a single placement. It forwards the events to the
 * {@link WCommercialSDKCallBack} held by {@link AdManager} and records each
 * event through {@link AdLoader2}.
 */
public final class AdEventReporter implements AdCallback {
    public final String placementId;

    public AdEventReporter(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public final void reportRequest() {
        AdLoader2.playAd(placementId, placementId, AdRequest2.REQUEST, null, null, null, 56);
    }

    @Override
    public final void reportImpression(String adType) {
        AdLoader2.playAd(adType, placementId, AdRequest2.IMPRESSION, null, null, null, 56);
    }

    @Override
    public final void dispatchShowEvent(String adType) {
        if (adType == null) {
            return;
        }
        // switch on the ad type: hash first, then equals
        int hash = adType.hashCode();

        if (hash != -2130463047) {
            if (hash != -1999289321) {
                if (hash != -1880997073) {
                    if (hash == 1951953708 && adType.equals(StringDecoder.decode("", ""))) {
                        Application application = AdManager.application;
                        WCommercialSDKCallBack callback = AdManager.callback;
                        if (callback != null) {
                            callback.onBannerShow();
                        }
                        AdManager.scheduleDismiss();
                    }
                }
                else if (adType.equals(StringDecoder.decode("", ""))) {
                    Application application = AdManager.application;
                    WCommercialSDKCallBack callback = AdManager.callback;
                    if (callback != null) {
                        callback.onRewardVideoShow(AdKeys.indexOfKey(placementId));
                    }
                    AdLoader2.playAd(adType, placementId, AdRequest2.SHOW, null, null, null, 56);
                    AdManager.scheduleDismiss();
                }
            }
            else if (adType.equals(StringDecoder.decode("", ""))) {
                AdLoader2.playAd(adType, placementId, AdRequest2.SHOW, null, null, null, 56);
                Application application = AdManager.application;
                AdManager.scheduleDismiss();
            }
        }
        else if (adType.equals(StringDecoder.decode("", ""))) {
            Application application = AdManager.application;
            WCommercialSDKCallBack callback = AdManager.callback;
            if (callback != null) {
                callback.onInterstitialShow(AdKeys.indexOfKey(placementId));
            }
            AdLoader2.playAd(adType, placementId, AdRequest2.SHOW, null, null, null, 56);
            AdManager.scheduleDismiss();
        }
    }

    @Override
    public final void reportPrice(AdProvider provider, Float price) {
        AdLoader2.playAd(placementId, placementId, AdRequest2.PRICE, price, null, null, 48);
    }

    @Override
    public final void reportBidResult(Integer code, String message, Float price) {
        AdLoader2.playAd(placementId, placementId, AdRequest2.BID_RESULT, price, code, message);
        AdLoader2.playAd(placementId, placementId, AdRequest2.BID_RESULT_SECONDARY, price, code, message);
    }

    @Override
    public final void reportShowFailure(Integer code, String msg, String adType) {
        AdLoader2.playAd(adType, placementId, AdRequest2.SHOW_FAILURE, null, code, msg, 8);
        if (adType == null) {
            return;
        }
        int hash = adType.hashCode();
        if (hash != -2130463047) {
            if (hash != -1999289321) {
                if (hash != -1880997073) {
                    if (hash == 1951953708 && adType.equals(StringDecoder.decode("", ""))) {
                        WCommercialSDKCallBack callback = AdManager.callback;
                        if (callback != null) {
                            callback.onBannerShowFail(msg);
                        }
                    }
                }
                else if (adType.equals(StringDecoder.decode("", ""))) {
                    Application application = AdManager.application;
                    WCommercialSDKCallBack callback = AdManager.callback;
                    if (callback != null) {
                        callback.onRewardVideoShowFail(msg, AdKeys.indexOfKey(placementId));
                    }
                    AdManager.scheduleDismiss();
                }
            }
            else if (adType.equals(StringDecoder.decode("", ""))) {
                Application application = AdManager.application;
                AdManager.scheduleDismiss();
            }
        }
        else if (adType.equals(StringDecoder.decode("", ""))) {
            Application application = AdManager.application;
            WCommercialSDKCallBack callback = AdManager.callback;
            if (callback != null) {
                callback.onInterstitialShowFail(msg, AdKeys.indexOfKey(placementId));
            }
            AdManager.scheduleDismiss();
        }
    }

    @Override
    public final void reportCloseEvent(boolean shouldReward, String adType) {
        AdLoader2.playAd(adType, placementId, AdRequest2.CLOSE, null, null, null, 56);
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
                    Application application = AdManager.application;
                    AdManager.scheduleDismiss();
                }
            }
            else if (adType.equals(StringDecoder.decode("", ""))) {
                // nothing to dispatch
            }
        }
        else if (adType.equals(StringDecoder.decode("", ""))) {
            Application application = AdManager.application;
            WCommercialSDKCallBack callback = AdManager.callback;
            if (callback != null) {
                callback.onInterstitialClose(AdKeys.indexOfKey(placementId));
            }
            AdManager.scheduleDismiss();
        }
    }

    @Override
    public final void reportClick(String adType) {
        AdLoader2.playAd(adType, placementId, AdRequest2.CLICK, null, null, null, 56);
    }

}
