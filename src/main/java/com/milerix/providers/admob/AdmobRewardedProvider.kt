/*
 * Loads and shows AdMob rewarded ads. load passes rewardedCallback to RewardedAd.load. On success
 * the ad is stored, wired to fullscreenCallback and to this provider as paid-event listener, and
 * the status becomes Loaded. present shows the ad with a reward lambda that sets Rewarded. The
 * stored ad is replaced only by the next successful load or cleared by destroy; dismissal leaves
 * it in place.
 */
package com.milerix.providers.admob

import android.app.Activity
import android.content.Intent
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.data.AdUnit
import com.milerix.failWithDescription
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal class AdmobRewardedProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit
) : AdmobProvider(activityContext, place, unit) {

    override fun getFormat() = "rewarded_video"

    private var rewardedAd: RewardedAd? = null
    /**
     * Both callbacks are lazy, so each is created on first use and then reused. destroy never
     * clears them, so load still has a callback after destroy.
     */
    private val rewardedCallback by lazy { RewardedCallback() }
    private val fullscreenCallback by  lazy { FullscreenCallback() }

    override fun load() {
        currentStatus = AdStatus.Loading
        val adRequest = AdRequest.Builder().build()
        // Without an Activity, no request is made and the status stays Loading.
        activityContext?.let {
            RewardedAd.load(it, unit.attributes.block, adRequest, rewardedCallback)
        }
    }

    /**
     * Always returns null. The lambda runs when the user earns the reward; if no ad has loaded,
     * nothing is shown and the status remains Opening.
     */
    override fun present(activityContext: Activity): Intent? {
        currentStatus = AdStatus.Opening
        rewardedAd?.show(activityContext) {
            currentStatus = AdStatus.Rewarded
        }

        return null
    }

    /**
     * Base cleanup runs first, then the loaded ad is released.
     */
    override fun destroy() {
        super.destroy()

        rewardedAd = null
    }

    inner class RewardedCallback : RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            loadingError = error.message
            currentStatus = failWithDescription(error.message, error.code)
        }

        override fun onAdLoaded(serverRewardedAd: RewardedAd) {
            rewardedAd = serverRewardedAd
            rewardedAd?.fullScreenContentCallback = fullscreenCallback
            rewardedAd?.onPaidEventListener = this@AdmobRewardedProvider
            currentStatus = AdStatus.Loaded
        }
    }

    inner class FullscreenCallback: FullScreenContentCallback() {
        override fun onAdClicked() {
            currentStatus = AdStatus.Clicked
        }

        override fun onAdDismissedFullScreenContent() {
            currentStatus = AdStatus.Closed
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            // Only the status is updated here; loadingError is left as it was.
            currentStatus = failWithDescription(error.message, error.code)
        }

        override fun onAdShowedFullScreenContent() {
            currentStatus = AdStatus.Opened
        }
    }
}
