/*
 * Drives a Facebook Audience Network interstitial through the shared `AdProvider` status
 * lifecycle. `load()` goes through `Loading` and then `Loaded` or a failure. `present` goes
 * through `Opening`, then `Opened` when the SDK reports the ad displayed, then `Closed` on
 * dismissal, and clicks set `Clicked` along the way. The ad object is created at construction with
 * `unit.attributes.block`. `destroy` nulls it, so later `load` and `present` calls do nothing
 * beyond setting the status.
 */
package com.milerix.providers.facebook

import android.app.Activity
import android.content.Intent

import com.milerix.AdManager
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.milerix.failWithDescription
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

class FacebookInterstitialProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit
) : AdProvider(
    activityContext,
    place,
    unit
), InterstitialAdListener {

    private var interstitialAd: InterstitialAd? = null
    init {
        interstitialAd = InterstitialAd(activityContext, unit.attributes.block)
    }

    override fun load() {
        currentStatus = AdStatus.Loading
        interstitialAd?.let {
            val loadAdConfig = it.buildLoadAdConfig()?.withAdListener(this)?.build()
            it.loadAd(loadAdConfig)
        }
    }

    /**
     * The `activityContext` argument is ignored, and showing uses the context given to the
     * constructor.
     */
    override fun present(activityContext: Activity): Intent? {
        currentStatus = AdStatus.Opening
        interstitialAd?.show()
        // No `Intent` is returned, because display is triggered directly through `show()`.
        return null
    }

    override fun destroy() {
        super.destroy()
        interstitialAd?.destroy()
        interstitialAd = null
    }

    override fun onError(ad: Ad?, error: AdError?) {
        currentStatus = failWithDescription(error?.errorMessage ?: "load error", error?.errorCode)
    }

    override fun onAdLoaded(ad: Ad?) {
        currentStatus = AdStatus.Loaded
    }

    override fun onAdClicked(ad: Ad?) {
        currentStatus = AdStatus.Clicked
    }

    override fun onLoggingImpression(ad: Ad?) {
    }

    override fun onInterstitialDisplayed(ad: Ad?) {
        currentStatus = AdStatus.Opened
    }

    override fun onInterstitialDismissed(ad: Ad?) {
        // The close listener runs before the status changes, so during the callback
        // `currentStatus` still holds its previous value, usually `Opened`.
        AdManager.getInstance().onCloseAdsListener.invoke(place)
        currentStatus = AdStatus.Closed
    }

}
