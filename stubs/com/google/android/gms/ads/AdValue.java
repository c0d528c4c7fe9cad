// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): what an impression earned; the stand-in's blank ads earn nothing, so it makes none.
package com.google.android.gms.ads;

public abstract class AdValue {
    public abstract long getValueMicros();

    public abstract String getCurrencyCode();
}
