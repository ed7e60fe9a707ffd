// Local stand-in part of the AppLovin MAX SDK (not an SDK class): the placeholder MaxAd and MaxReward
// that the stand-in ads deliver, served by AppLovin's own network ("AppLovin"), zero revenue.
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;

public final class TestMaxAd implements MaxAd {

    public static final MaxReward REWARD = new MaxReward() {
        @Override
        public String getLabel() {
            return "Reward";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    };

    private final MaxAdFormat mFormat;
    private final String mAdUnitId;

    public TestMaxAd(MaxAdFormat format, String adUnitId) {
        mFormat = format;
        mAdUnitId = adUnitId;
    }

    /** The stand-in's load rule: an empty ad unit id fails. */
    public static boolean isValidAdUnitId(String adUnitId) {
        return adUnitId != null && !adUnitId.isEmpty();
    }

    public static MaxErrorImpl invalidAdUnitIdError() {
        return new MaxErrorImpl(com.applovin.mediation.MaxErrorCode.INVALID_AD_UNIT_ID, "Invalid ad unit ID");
    }

    @Override
    public MaxAdFormat getFormat() {
        return mFormat;
    }

    @Override
    public String getAdUnitId() {
        return mAdUnitId;
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public String getNetworkPlacement() {
        return mAdUnitId;
    }

    @Override
    public double getRevenue() {
        return 0.0;
    }

    @Override
    public String getRevenuePrecision() {
        return "undefined";
    }
}
