/*
 * Wraps a Yandex sticky banner as an inline ad provider. When an Activity is given, the init block
 * sizes the banner to the screen width in density-independent units, sets the unit's block id and
 * registers this object for events. Without an Activity, bannerAdView stays null, so load() only
 * sets Loading and getAdView returns null. Callbacks update the inherited currentStatus and
 * loadingError, and destroy() releases the SDK view and drops the reference.
 */
package com.milerix.providers.yandex

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.milerix.failWithDescription
import com.yandex.mobile.ads.banner.AdSize
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import kotlin.math.roundToInt

class YandexBannerInlineProvider(
        activityContext: Activity? = null,
        place: AdPlacement,
        unit: AdUnit
) : AdProvider(activityContext, place, unit), BannerAdEventListener {

    private var bannerAdView: BannerAdView? = null

    init {

        activityContext?.let { context ->
            val displayMetrics = context.resources.displayMetrics
            // Converts pixels to dp. For example, 1080 px at density 2.75 gives about 392.7, which
            // roundToInt turns into 393.
            val adWidth = (displayMetrics.widthPixels / displayMetrics.density)

            bannerAdView = BannerAdView(context)
            bannerAdView?.setAdUnitId(unit.attributes.block)
            bannerAdView?.setAdSize(AdSize.stickySize(context, adWidth.roundToInt()))
            bannerAdView?.setBannerAdEventListener(this)
        }
    }

    override fun getAdView(root: ViewGroup): View? {
        currentStatus = AdStatus.Opened
        return bannerAdView
    }

    override fun destroy() {
        // The base cleanup runs before the SDK view is destroyed. The field is then cleared, so a
        // later load or getAdView finds no view.
        super.destroy()
        bannerAdView?.destroy()
        bannerAdView = null
    }


    override fun load() {
        currentStatus = AdStatus.Loading
        bannerAdView?.loadAd(adRequest)
    }


    /**
     * A getter rather than a stored value, so every load builds a new empty request.
     */
    private val adRequest: AdRequest
        get() = AdRequest.Builder().build()

    override fun onAdLoaded() {
        currentStatus = AdStatus.Loaded
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        loadingError = error.description

        // Unlike the Unity providers, the failure status also receives the SDK error code.
        currentStatus = failWithDescription(error.description, error.code)
    }

    override fun onAdClicked() {
        currentStatus = AdStatus.Clicked
    }

    /**
     * Impression and application-switch events change no status.
     */
    override fun onImpression(impressionData: ImpressionData?) {
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }

}
