// Local stand-in for com.applovin.mediation.MaxRewardedAdListener (AppLovin MAX SDK), in the shape of
// the SDK versions that still had onRewardedVideoStarted and onRewardedVideoCompleted.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {

    void onUserRewarded(MaxAd ad, MaxReward reward);

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);
}
