// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a loaded native ad, blank (no text, icon or video); its impression is recorded once a NativeAdView showing it is on screen.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    private final AdListener adListener;
    private final ResponseInfo responseInfo =
            new ResponseInfo(new AdapterResponseInfo(AdapterResponseInfo.STAND_IN_SOURCE));
    private final MediaContent mediaContent = new MediaContent(false);
    private boolean impressionRecorded;
    private boolean destroyed;

    public NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        // A blank ad earns nothing: no paid event is sent.
    }

    public void destroy() {
        destroyed = true;
    }

    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    /** Called by NativeAdView once the ad is on screen: the impression (a blank ad earns nothing, so no paid event). */
    void recordImpression() {
        if (destroyed || impressionRecorded) {
            return;
        }
        impressionRecorded = true;
        adListener.onAdImpression();
    }
}
