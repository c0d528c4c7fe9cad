// Stand-in for the IronSource Ad Quality SDK (com.ironsource.adqualitysdk): why its initialisation failed.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityInitError {
    EMPTY_APP_KEY
}
