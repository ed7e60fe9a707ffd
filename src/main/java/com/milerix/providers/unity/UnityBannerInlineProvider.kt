/*
 * Wraps a Unity banner as an inline ad provider. The init block builds a standard-size BannerView
 * for the unit's block id and registers this object as its listener. load() asks that view to
 * fetch, and getAdView hands the same view to the caller. The banner callbacks move the inherited
 * currentStatus through Loading, Loaded, Opened and Clicked, or to a failure that carries the SDK
 * message.
 */
package com.milerix.providers.unity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.milerix.failWithDescription
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

class UnityBannerInlineProvider(
        activityContext: Activity? = null,
        place: AdPlacement,
        unit: AdUnit
) : AdProvider(activityContext, place, unit), BannerView.IListener {


    private var bannerView: BannerView? = null

    override fun load() {
        currentStatus = AdStatus.Loading
        bannerView?.load()
    }


    // Get Ad View
    override fun getAdView(root: ViewGroup): View? {
        // The root parameter is ignored. Status becomes Opened as soon as the view is handed out,
        // before onBannerShown fires.
        currentStatus = AdStatus.Opened
        return bannerView
    }

    /**
     * Property initializers and init blocks run in declaration order, so bannerView's null
     * initializer runs first. Moving this block above that declaration would let the null
     * overwrite the view.
     */
    init {
        bannerView = BannerView(activityContext, unit.attributes.block, UnityBannerSize.standard)
        bannerView?.listener = this
    }

    // Listeners Logic

    override fun onBannerLoaded(bannerAdView: BannerView?) {
        currentStatus = AdStatus.Loaded
    }

    override fun onBannerShown(bannerAdView: BannerView?) {
        currentStatus = AdStatus.Opened
    }

    override fun onBannerClick(bannerAdView: BannerView?) {
        currentStatus = AdStatus.Clicked
    }

    override fun onBannerFailedToLoad(bannerAdView: BannerView?, errorInfo: BannerErrorInfo?) {
        loadingError = errorInfo?.errorMessage
        // Falls back to "load error" when either errorInfo or its message is null.
        currentStatus = failWithDescription(errorInfo?.errorMessage ?: "load error")
    }

    override fun onBannerLeftApplication(bannerView: BannerView?) {
        // Leaving the application counts as a click.
        currentStatus = AdStatus.Clicked
    }

}
