// Local stand-in for com.applovin.mediation.MaxAdRevenueListener (AppLovin MAX SDK). The stand-in ads
// call it once per impression with a zero revenue.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
