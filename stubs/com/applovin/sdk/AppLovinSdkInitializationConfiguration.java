// Local stand-in for com.applovin.sdk.AppLovinSdkInitializationConfiguration (AppLovin MAX SDK): the SDK
// key and mediation provider that initialisation takes.
package com.applovin.sdk;

/**
 * Holds only the key and mediation provider; builder here takes no Context, unlike the SDK's
 * builder(sdkKey, context).
 */
public final class AppLovinSdkInitializationConfiguration {

    private final String mSdkKey;
    private final String mMediationProvider;

    private AppLovinSdkInitializationConfiguration(Builder builder) {
        mSdkKey = builder.mSdkKey;
        mMediationProvider = builder.mMediationProvider;
    }

    public static Builder builder(String sdkKey) {
        return new Builder(sdkKey);
    }

    public String getSdkKey() {
        return mSdkKey;
    }

    public String getMediationProvider() {
        return mMediationProvider;
    }

    public static final class Builder {
        private final String mSdkKey;
        private String mMediationProvider;

        private Builder(String sdkKey) {
            mSdkKey = sdkKey;
        }

        public Builder setMediationProvider(String mediationProvider) {
            mMediationProvider = mediationProvider;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(this);
        }
    }
}
