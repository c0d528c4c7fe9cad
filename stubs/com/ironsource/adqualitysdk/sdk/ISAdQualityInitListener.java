// Stand-in for the IronSource Ad Quality SDK (com.ironsource.adqualitysdk): told how its initialisation ended.
package com.ironsource.adqualitysdk.sdk;

public interface ISAdQualityInitListener {
    void adQualitySdkInitSuccess();

    void adQualitySdkInitFailed(ISAdQualityInitError error, String message);
}
