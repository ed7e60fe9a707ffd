// Local stand-in for the IronSource SDK (not the SDK): lets the project's code run; no network.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
