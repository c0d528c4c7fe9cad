// Stand-in for Google Play services (com.google.android.gms.common): thrown where Play services is missing; the stand-in's advertising id never needs it.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
