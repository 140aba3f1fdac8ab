// Stand-in for the AppLovin MAX revenue listener (not available here).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
