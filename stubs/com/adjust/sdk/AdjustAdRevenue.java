// Stand-in for the Adjust SDK (com.adjust.sdk): the revenue of one ad impression.
package com.adjust.sdk;

/**
 * Holds one ad impression's source, its revenue with the currency, and its network, unit and
 * placement, for tests to read back through the getters.
 */
public class AdjustAdRevenue {
    private final String source;
    private Double revenue;
    private String currency;
    private String adRevenueNetwork;
    private String adRevenueUnit;
    private String adRevenuePlacement;

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setAdRevenueNetwork(String adRevenueNetwork) {
        this.adRevenueNetwork = adRevenueNetwork;
    }

    public void setAdRevenueUnit(String adRevenueUnit) {
        this.adRevenueUnit = adRevenueUnit;
    }

    public void setAdRevenuePlacement(String adRevenuePlacement) {
        this.adRevenuePlacement = adRevenuePlacement;
    }

    public String getSource() {
        return source;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAdRevenueNetwork() {
        return adRevenueNetwork;
    }

    public String getAdRevenueUnit() {
        return adRevenueUnit;
    }

    public String getAdRevenuePlacement() {
        return adRevenuePlacement;
    }
}
