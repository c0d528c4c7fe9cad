// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the outcome of MobileAds.initialize; the stand-in starts no mediation adapters, so there is nothing in it to read.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
