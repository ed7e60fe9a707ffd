// Local stand-in for com.applovin.mediation.MaxReward (AppLovin MAX SDK): the reward a rewarded ad grants.
package com.applovin.mediation;

public interface MaxReward {

    String DEFAULT_LABEL = "";
    int DEFAULT_AMOUNT = 0;

    String getLabel();

    int getAmount();
}
