// Stand-in for an AppLovin MAX ad (not available here): carries the network and revenue the
// stand-in service was set to when it was served.
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdk;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final String networkName = AppLovinSdk.networkName;
    private final double revenue = AppLovinSdk.revenue;
    private final String thirdPartyAdPlacementId = AppLovinSdk.thirdPartyAdPlacementId;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + ", format=" + format.getLabel() + ", networkName="
                + networkName + ", thirdPartyAdPlacementId=" + thirdPartyAdPlacementId
                + ", revenue=" + revenue + "}";
    }
}
