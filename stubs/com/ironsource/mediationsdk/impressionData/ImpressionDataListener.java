// Stand-in for the IronSource SDK (com.ironsource): told of every impression (one per show).
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
