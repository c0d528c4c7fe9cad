// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): an ad request; the stand-in's loads need nothing from it.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
