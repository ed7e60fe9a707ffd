/*
 * Wraps a Yandex Mobile Ads rewarded ad in the shared AdProvider lifecycle and maps each SDK
 * callback to a currentStatus value. load() creates a new RewardedAd for the current activity,
 * registers this object as its listener and requests an ad for the unit's block id. present() then
 * shows it, and the shown, reward, dismiss and click callbacks advance the status.
 */
package com.milerix.providers.yandex

import android.app.Activity
import android.content.Intent
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.milerix.failWithDescription
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener

class YandexRewardedProvider(activityContext : Activity? = null, place : AdPlacement, unit : AdUnit) : AdProvider(activityContext, place, unit), RewardedAdEventListener {

    private var rewardedAd : RewardedAd? = null

    /**
     * Always returns null; the status becomes Opening even when rewardedAd is null and nothing is
     * shown.
     */
    override fun present(activityContext: Activity): Intent? {
        currentStatus = AdStatus.Opening
        rewardedAd?.show()
        return null
    }

    override fun load() {
        currentStatus = AdStatus.Loading
        // Each call builds a new RewardedAd that replaces the previous one; without an activity
        // the field becomes null, the calls below are skipped and the status stays Loading.
        rewardedAd = if (activityContext != null)
            RewardedAd(activityContext!!)
        else
            null
        rewardedAd?.setRewardedAdEventListener(this)
        rewardedAd?.setAdUnitId(unit.attributes.block)
        rewardedAd?.loadAd(AdRequest.Builder().build())
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }

    override fun onImpression(impressionData: ImpressionData?) {
    }

    override fun onRewarded(reward: Reward) {
        currentStatus = AdStatus.Rewarded
    }

    override fun onAdShown() {
        currentStatus = AdStatus.Opened
    }

    override fun onAdDismissed() {
        currentStatus = AdStatus.Closed
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        loadingError = error.description
        currentStatus = failWithDescription(error.description, error.code)
    }

    override fun onAdClicked() {
        currentStatus = AdStatus.Clicked
    }

    override fun onAdLoaded() {
        currentStatus = AdStatus.Loaded
    }
}
