// Stand-in for the IronSource SDK (com.ironsource): the data of one impression, built from the shown ad.
package com.ironsource.mediationsdk.impressionData;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

public class ImpressionData {
    private final String adUnit;
    private final String instanceName;
    private final String adNetwork;
    private final String placement;
    private final Double revenue;

    /** A blank ad comes from no network and earns nothing: network and instance are null, revenue 0. */
    public ImpressionData(AdInfo adInfo, String placement) {
        this.adUnit = adInfo.getAdUnit();
        this.instanceName = null;
        this.adNetwork = null;
        this.placement = placement;
        this.revenue = 0.0;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getPlacement() {
        return placement;
    }

    public Double getRevenue() {
        return revenue;
    }
}
