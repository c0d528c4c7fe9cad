// Stand-in for the IronSource SDK (com.ironsource): the description of one loaded blank ad.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
    private final String adUnit;
    private final String auctionId;

    public AdInfo(String adUnit, String auctionId) {
        this.adUnit = adUnit;
        this.auctionId = auctionId;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAuctionId() {
        return auctionId;
    }
}
