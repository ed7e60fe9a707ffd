// Local stand-in for the Yandex Mobile Ads SDK (not the SDK): lets the project's code run; no network.
package com.yandex.mobile.ads.nativeads;

/** What a native load asks for: the ad unit id. */
public class NativeAdRequestConfiguration {

    final String mAdUnitId;

    private NativeAdRequestConfiguration(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static class Builder {

        private final String mAdUnitId;

        public Builder(String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public NativeAdRequestConfiguration build() {
            return new NativeAdRequestConfiguration(mAdUnitId);
        }
    }
}
