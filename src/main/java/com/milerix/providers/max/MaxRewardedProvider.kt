/*
 * Wraps an AppLovin MAX rewarded ad so the shared provider status follows it: load creates the SDK
 * ad object and wires it up, present asks it to show, and the SDK then calls this object's
 * listener methods, each of which writes currentStatus. Call load before present, because present
 * acts only through maxRewardedAd and does nothing while it is null.
 */
package com.milerix.providers.max

import android.app.Activity
import android.content.Intent

import com.milerix.AdManager
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.failWithDescription
import com.milerix.data.AdUnit
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd

class MaxRewardedProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit,
) : MaxProvider(activityContext, place, unit), MaxRewardedAdListener, MaxAdRevenueListener {

    private var maxRewardedAd: MaxRewardedAd? = null

    override fun load() {
        currentStatus = AdStatus.Loading

        // The instance is keyed by unit.attributes.block as its ad unit id. Both listeners are set
        // before loadAd, so callbacks from the first load reach this object.
        maxRewardedAd = MaxRewardedAd.getInstance(unit.attributes.block, activityContext)
        maxRewardedAd?.setListener(this)
        maxRewardedAd?.setRevenueListener(this)
        maxRewardedAd?.loadAd()
    }

    override fun present(activityContext: Activity): Intent? {
        currentStatus = AdStatus.Opening

        maxRewardedAd?.showAd()
        // The SDK shows the ad itself, so no Intent is ever handed back.
        return null
    }

    override fun onRewardedVideoStarted(ad: MaxAd) {}

    override fun onRewardedVideoCompleted(ad: MaxAd) {}

    override fun onAdLoaded(ad: MaxAd) {
        setImpressionData(ad)
        currentStatus = AdStatus.Loaded
    }

    override fun onAdDisplayed(ad: MaxAd) {
        setImpressionData(ad)
        currentStatus = AdStatus.Opened
    }

    override fun onAdHidden(ad: MaxAd) {
        // AdManager learns of the close for this placement before the status turns Closed.
        AdManager.getInstance().onCloseAdsListener(place)
        currentStatus = AdStatus.Closed
    }

    override fun onAdClicked(ad: MaxAd) {
        setImpressionData(ad)
        currentStatus = AdStatus.Clicked
    }

    /**
     * Load and display failures follow the same path: loadingError keeps the raw message, and the
     * status comes from failWithDescription using both message and code.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        loadingError = error.message
        currentStatus = failWithDescription(error.message, error.code)
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        loadingError = error.message
        currentStatus = failWithDescription(error.message, error.code)
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        currentStatus = AdStatus.Rewarded
    }

    /**
     * Watched is set on the revenue callback rather than on a video callback, since the video
     * start and complete callbacks are left empty.
     */
    override fun onAdRevenuePaid(ad: MaxAd) {
        setImpressionData(ad)
        currentStatus = AdStatus.Watched
    }
}
