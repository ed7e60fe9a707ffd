/*
 * Loads and shows a one-shot AdMob interstitial. load hands loaderCallback to InterstitialAd.load.
 * On success the ad is stored, given fullscreenCallback and this provider as paid-event listener,
 * and the status becomes Loaded; present then shows it. Dismissal or a failed show clears the
 * stored ad, so another load is needed before the next present. destroy drops both callbacks and
 * the ad.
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
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class AdmobInterstitialProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit
) : AdmobProvider(activityContext, place, unit) {

    override fun getFormat() = "interstitial"

    var interstitialAd: InterstitialAd? = null

    private var loaderCallback: InterstitialAdLoadCallback? = InterstitialLoaderCallback()
    private var fullscreenCallback: FullscreenCallback? = FullscreenCallback()

    override fun load() {
        currentStatus = AdStatus.Loading
        val adRequest = AdRequest.Builder().build()
        // Without an Activity, no request is made and the status stays Loading.
        activityContext?.let {
            // loaderCallback is nulled by destroy, so calling load after destroy throws here.
            InterstitialAd.load(
                it, unit.attributes.block, adRequest, loaderCallback!!
            )
        }
    }

    /**
     * Always returns null. If no ad has loaded yet, nothing is shown and the status remains
     * Opening.
     */
    override fun present(activityContext: Activity): Intent? {
        currentStatus = AdStatus.Opening
        interstitialAd?.show(activityContext)

        return null
    }

    /**
     * Base cleanup runs first, then the callbacks and the ad are released.
     */
    override fun destroy() {
        super.destroy()

        loaderCallback = null
        fullscreenCallback = null
        interstitialAd = null
    }

    inner class InterstitialLoaderCallback: InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitial: InterstitialAd) {
            this@AdmobInterstitialProvider.interstitialAd = interstitial
            // fullscreenCallback can be null if destroy ran before the load completed; the ad then
            // gets no full-screen callback.
            this@AdmobInterstitialProvider.interstitialAd?.fullScreenContentCallback = fullscreenCallback
            this@AdmobInterstitialProvider.interstitialAd?.onPaidEventListener = this@AdmobInterstitialProvider
            currentStatus = AdStatus.Loaded
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            loadingError = error.message
            currentStatus = failWithDescription(error.message, error.code)
        }
    }

    inner class FullscreenCallback: FullScreenContentCallback() {
        override fun onAdClicked() {
            currentStatus = AdStatus.Clicked
        }

        override fun onAdDismissedFullScreenContent() {
            // A shown interstitial cannot be shown again, so the reference is cleared on
            // dismissal.
            this@AdmobInterstitialProvider.interstitialAd = null
            currentStatus = AdStatus.Closed
        }

        /**
         * A show failure also clears the ad and records its message in loadingError, as a load
         * failure does.
         */
        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            interstitialAd = null
            loadingError = error.message
            currentStatus = failWithDescription(error.message, error.code)
        }

        override fun onAdImpression() {
        }

        override fun onAdShowedFullScreenContent() {
            currentStatus = AdStatus.Opened
        }
    }
}
