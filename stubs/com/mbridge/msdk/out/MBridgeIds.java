// Local stand-in for the Mintegral SDK (not the SDK): lets the project's code run; no network.
package com.mbridge.msdk.out;

/** Names the ad a callback is about. */
public class MBridgeIds {
    private final String mPlacementId;
    private final String mUnitId;

    public MBridgeIds(String placementId, String unitId) {
        mPlacementId = placementId;
        mUnitId = unitId;
    }

    @Override
    public String toString() {
        return "MBridgeIds{placementId=" + mPlacementId + ", unitId=" + mUnitId + "}";
    }
}
