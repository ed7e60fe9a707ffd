// Local stand-in for the Adjust SDK (com.adjust.sdk): third-party sharing on or off.
package com.adjust.sdk;

public class AdjustThirdPartySharing {
    final Boolean isEnabled;

    public AdjustThirdPartySharing(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
}
