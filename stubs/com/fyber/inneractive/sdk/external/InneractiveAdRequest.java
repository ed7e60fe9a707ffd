// Local stand-in for the Fyber / DT Exchange SDK (not the SDK): lets the project's code run; no network.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {

    final String mSpotId;

    public InneractiveAdRequest(String spotId) {
        mSpotId = spotId;
    }
}
