// Stand-in for the IronSource SDK (com.ironsource): the data of one impression; the stand-in's blank ads earn nothing, so it makes none.
package com.ironsource.mediationsdk.impressionData;

public abstract class ImpressionData {
    public abstract String getAdUnit();

    public abstract String getInstanceName();

    public abstract String getAdNetwork();

    public abstract String getPlacement();

    public abstract Double getRevenue();
}
