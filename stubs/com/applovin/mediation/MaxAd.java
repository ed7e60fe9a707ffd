// Local stand-in for com.applovin.mediation.MaxAd (AppLovin MAX SDK): what a loaded ad reports about itself.
package com.applovin.mediation;

public interface MaxAd {

    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    double getRevenue();

    String getRevenuePrecision();
}
