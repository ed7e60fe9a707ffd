// Local stand-in for com.google.android.gms.ads.rewarded.RewardItem (Google Mobile Ads SDK): the reward
// a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {

    int getAmount();

    String getType();
}
