// Local stand-in for com.applovin.sdk.AppLovinSdkConfiguration (AppLovin MAX SDK): what initialisation
// reports back.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
    String getCountryCode();
}
