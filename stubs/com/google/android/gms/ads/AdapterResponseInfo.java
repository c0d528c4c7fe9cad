// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the ad source that filled a request.
package com.google.android.gms.ads;

public final class AdapterResponseInfo {
    /** The one source there is: the stand-in itself fills every request. */
    public static final String STAND_IN_SOURCE = "stand-in";

    private final String adSourceName;

    public AdapterResponseInfo(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public String getAdSourceName() {
        return adSourceName;
    }
}
