// Local stand-in for the Fyber / DT Exchange SDK (not the SDK): lets the project's code run; no network.
package com.fyber.inneractive.sdk.external;

public interface OnFyberMarketplaceInitializedListener {

    enum FyberInitStatus {
        SUCCESSFULLY,
        INVALID_APP_ID
    }

    void onFyberMarketplaceInitialized(FyberInitStatus status);
}
