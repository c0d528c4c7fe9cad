// Stand-in for the IronSource SDK (com.ironsource): told of each impression's data; the stand-in's blank ads earn nothing, so it is never told.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
