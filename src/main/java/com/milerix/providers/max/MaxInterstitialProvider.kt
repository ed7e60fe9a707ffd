/*
 * Drives an AppLovin MAX interstitial through load, show and close, reporting each step in
 * currentStatus. init creates the ad for the unit's block id and registers this provider for both
 * ad events and revenue. load() requests an ad, and present() calls showAd() and returns null, so
 * the caller has no Intent to start. Callbacks then move the status through Loaded, Opened,
 * Clicked, Watched and Closed. present() does not check the status before calling showAd().
 */
package com.milerix.providers.max

import android.app.Activity
import android.content.Intent
import com.milerix.AdManager
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.data.AdUnit
import com.milerix.failWithDescription
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd

internal class MaxInterstitialProvider(
    activityContext: Activity? = null, unit: AdUnit, place: AdPlacement,
) : MaxProvider(activityContext, place, unit), MaxAdListener, MaxAdRevenueListener {

    private var maxInterstitial: MaxInterstitialAd? = null

    init {
        this.maxInterstitial = MaxInterstitialAd(unit.attributes.block, activityContext)
        this.maxInterstitial?.setListener(this)
        this.maxInterstitial?.setRevenueListener(this)
    }

    override fun present(activityContext: Activity): Intent? {
        // Opening is set before showAd(); Opened only follows from the onAdDisplayed callback.
        currentStatus = AdStatus.Opening
        maxInterstitial?.showAd()
        return null
    }

    override fun load() {
        currentStatus = AdStatus.Loading
        this.maxInterstitial?.loadAd()
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        setImpressionData(maxAd)
        currentStatus = AdStatus.Loaded
    }

    override fun onAdDisplayed(ad: MaxAd) {
        setImpressionData(ad)
        currentStatus = AdStatus.Opened
    }

    override fun onAdHidden(ad: MaxAd) {
        // The AdManager singleton's close listener hears about this placement before the status
        // turns Closed.
        AdManager.getInstance().onCloseAdsListener.invoke(place)
        currentStatus = AdStatus.Closed
    }

    override fun onAdClicked(ad: MaxAd) {
        setImpressionData(ad)
        currentStatus = AdStatus.Clicked
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // Only the unit id is kept here; the message and code go into the failure status.
        loadingError = adUnitId
        currentStatus = failWithDescription(error.message, error.code)
    }

    override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
        currentStatus = failWithDescription(error.message, error.code)
    }

    /**
     * After destroy() the ad reference is null, so load() and present() only change the status.
     */
    override fun destroy() {
        super.destroy()
        maxInterstitial?.destroy()
        maxInterstitial = null
    }

    override fun onAdRevenuePaid(maxAd: MaxAd) {
        setImpressionData(maxAd)
        // A paid revenue event marks the ad Watched, after the impression fields are refreshed.
        currentStatus = AdStatus.Watched
    }
}
