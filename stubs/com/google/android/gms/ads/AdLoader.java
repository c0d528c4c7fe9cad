// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): loads native ads; a load answers with a blank native ad after a main-looper post.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * The Builder stores the ad unit id, the native-ad listener and an AdListener, and build() copies
 * them into the loader; loadAd checks the id and the listener, then hands a blank NativeAd to the
 * native listener and calls onAdLoaded. The AdRequest is never read, whereas the SDK sends it when
 * it loads an ad over the network.
 */
public final class AdLoader {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.onNativeAdLoadedListener = builder.onNativeAdLoadedListener;
        this.adListener = builder.adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                adListener.onAdFailedToLoad(
                        new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: empty."));
                return;
            }
            if (onNativeAdLoadedListener == null) {
                adListener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_INVALID_REQUEST,
                        "No ad format requested for ad unit " + adUnitId + "."));
                return;
            }
            onNativeAdLoadedListener.onNativeAdLoaded(new NativeAd(adListener));
            adListener.onAdLoaded();
        });
    }

    public static final class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener;
        private AdListener adListener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
            if (context == null) {
                throw new IllegalArgumentException("Context cannot be null.");
            }
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.onNativeAdLoadedListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            // A blank ad is rendered the same whatever the options.
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
