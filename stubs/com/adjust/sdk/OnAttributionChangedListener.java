// Local stand-in for the Adjust SDK (com.adjust.sdk): hears the install's attribution.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
