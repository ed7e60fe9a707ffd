/*
 * Wraps a Facebook Audience Network banner `AdView` as an `AdProvider` and mirrors the SDK's
 * listener callbacks into `currentStatus`. The view is built once at construction, and `load()`
 * attaches this object as listener and starts the request. `getAdView` hands back that same view,
 * and `destroy` releases it. After `destroy`, `bannerView` is null, so `load` does nothing and
 * `getAdView` returns null.
 */
package com.milerix.providers.facebook

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.milerix.failWithDescription
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.yandex.metrica.YandexMetrica

class FacebookBannerProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit
) : AdProvider(
    activityContext,
    place,
    unit
), AdListener {
    private var bannerView: AdView? = null
    init {
        // `unit.attributes.block` is passed as the placement id, and `BANNER_HEIGHT_50` fixes the
        // banner height at 50dp.
        bannerView = AdView(activityContext, unit.attributes.block, AdSize.BANNER_HEIGHT_50)
    }

    override fun load() {
        currentStatus = AdStatus.Loading
        try {
            bannerView?.let {
                // Attaching this provider through the load config is what routes `onAdLoaded`,
                // `onError` and `onAdClicked` back here; without it, the status would stay at
                // `Loading`.
                val loadAdConfig = it.buildLoadAdConfig()?.withAdListener(this)?.build()
                it.loadAd(loadAdConfig)
            }
        } catch (t: Throwable) {
            YandexMetrica.reportError("Facebook Native Load Error", t)
            currentStatus = failWithDescription("load error")
        }
    }

    /**
     * `root` is not used, and every call returns the same view instance; the status becomes
     * `Opened` even when `bannerView` is already null.
     */
    override fun getAdView(root: ViewGroup): View? {
        currentStatus = AdStatus.Opened
        return bannerView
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

    override fun destroy() {
        super.destroy()
        // `super.destroy()` runs first, then the SDK view is destroyed and the reference dropped.
        bannerView?.destroy()
        bannerView = null
    }
}
