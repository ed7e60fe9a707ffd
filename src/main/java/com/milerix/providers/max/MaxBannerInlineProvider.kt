/*
 * Wraps an AppLovin MAX banner view and maps its listener callbacks onto the provider's shared
 * currentStatus. The view is built once in init, full width and 70 dp tall. load() asks that same
 * view for an ad, and getAdView() hands it to the host to attach. Auto refresh is stopped at
 * creation and again after each load and revenue event, so a shown ad stays until load() runs
 * again.
 */
package com.milerix.providers.max

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.data.AdUnit
import com.milerix.failWithDescription
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils

internal class MaxBannerInlineProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit
) : MaxProvider(activityContext, place, unit), MaxAdViewAdListener, MaxAdRevenueListener {

    private var maxBanner: MaxAdView? = null

    init {
        this.maxBanner =
            MaxAdView(unit.attributes.block, activityContext)

        // 70 dp becomes pixels for the activity's density; at density 2.0, for example, the banner
        // is 140 px tall.
        val sdkHeightPx = AppLovinSdkUtils.dpToPx(activityContext, 70)
        this.maxBanner?.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, sdkHeightPx)

        this.maxBanner?.setListener(this)
        this.maxBanner?.setRevenueListener(this)

        // Stopping refresh here, before the first load, keeps the view from requesting ads on its
        // own.
        this.maxBanner?.stopAutoRefresh()
    }

    override fun load() {
        currentStatus = AdStatus.Loading
        this.maxBanner?.loadAd()
    }

    override fun getAdView(root: ViewGroup): View? {
        // Status becomes Opened even when the view is null, as it is after destroy(); in that case
        // the caller gets null.
        currentStatus = AdStatus.Opened
        return this.maxBanner
    }

    override fun destroy() {
        // The base cleanup runs first; the view is then destroyed and cleared, so later load()
        // calls set Loading but request nothing.
        super.destroy()
        this.maxBanner?.destroy()
        this.maxBanner = null
    }

    override fun onAdLoaded(ad: MaxAd) {
        setImpressionData(ad)

        this.maxBanner?.stopAutoRefresh()
        currentStatus = AdStatus.Loaded
    }

    override fun onAdDisplayed(ad: MaxAd) {
        setImpressionData(ad)
    }

    override fun onAdClicked(ad: MaxAd) {
        setImpressionData(ad)
        currentStatus = AdStatus.Clicked
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // loadingError keeps the ad unit id; the error message and code go only into the failure
        // status.
        loadingError = adUnitId
        currentStatus = failWithDescription(error.message, error.code)
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        currentStatus = failWithDescription(error.message, error.code)
    }

    override fun onAdRevenuePaid(ad: MaxAd) {
        setImpressionData(ad)

        // Refresh is stopped again here, in case a refresh was scheduled after load.
        this.maxBanner?.stopAutoRefresh()
        currentStatus = AdStatus.Watched
    }

    /**
     * These callbacks are required by the listener interface and leave the status unchanged.
     */
    override fun onAdExpanded(ad: MaxAd) {
    }

    override fun onAdHidden(ad: MaxAd) {
    }

    override fun onAdCollapsed(ad: MaxAd) {
    }
}
