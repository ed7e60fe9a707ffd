// Local stand-in for com.applovin.mediation.MaxAdFormat (AppLovin MAX SDK): the ad formats by label.
package com.applovin.mediation;

/**
 * Only four formats here; the SDK also defines MREC and LEADER.
 */
public final class MaxAdFormat {

    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");
    public static final MaxAdFormat NATIVE = new MaxAdFormat("NATIVE");

    private final String mLabel;

    private MaxAdFormat(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    @Override
    public String toString() {
        return "MaxAdFormat{label='" + mLabel + "'}";
    }
}
