// Local stand-in for the IronSource SDK (not the SDK): lets the project's code run; no network.
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {
    private final String mAdNetwork;
    private final String mInstanceId;
    private final Double mRevenue;
    private final String mPrecision;

    public ImpressionData(String adNetwork, String instanceId, Double revenue, String precision) {
        mAdNetwork = adNetwork;
        mInstanceId = instanceId;
        mRevenue = revenue;
        mPrecision = precision;
    }

    public String getAdNetwork() {
        return mAdNetwork;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public Double getRevenue() {
        return mRevenue;
    }

    public String getPrecision() {
        return mPrecision;
    }
}
