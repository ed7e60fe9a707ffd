/*
 * Wraps an AdMob AdView as a standard-size banner and turns its listener events into AdStatus
 * changes. When an Activity is given, the view is built and wired once at construction. After
 * that, load requests an ad, BannerListener reports the outcome, and getAdView hands the same view
 * to the host. Paid events go to the shared onPaidEvent in AdmobProvider. With no Activity the
 * view stays null, so load only sets Loading and getAdView returns null.
 */
package com.milerix.providers.admob

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.data.AdUnit
import com.milerix.failWithDescription
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

internal class AdmobBannerProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit
) : AdmobProvider(activityContext, place, unit) {

    /**
     * Null when no Activity is given; every later use goes through a safe call, so nothing here
     * throws on that case.
     */
    private var bannerView: AdView? = if (activityContext == null)
        null else AdView(activityContext)

    override fun getFormat() = "banner"

    /**
     * Must be declared above the init block, because Kotlin runs property initializers and init in
     * declaration order; placed below, it would still be null when assigned to the view.
     */
    private var bannerListener: BannerListener? = BannerListener()

    init {
        bannerView?.adUnitId = unit.attributes.block
        bannerView?.setAdSize(AdSize.BANNER)
        bannerView?.adListener = bannerListener
        bannerView?.onPaidEventListener = this
    }

    override fun load() {
        currentStatus = AdStatus.Loading
        bannerView?.loadAd(AdRequest.Builder().build())
    }

    /**
     * root is not used. The status becomes Opened as soon as the view is handed out, and each call
     * returns the same instance.
     */
    override fun getAdView(root: ViewGroup): View? {
        currentStatus = AdStatus.Opened

        return bannerView
    }

    inner class BannerListener: AdListener() {
        override fun onAdClicked() {
            currentStatus = AdStatus.Clicked
        }

        override fun onAdClosed() {
            currentStatus = AdStatus.Closed
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            loadingError = error.message
            // The raw message is kept in loadingError, and the failure status is built from both
            // message and code.
            currentStatus = failWithDescription(error.message, error.code)
        }

        override fun onAdImpression() {
        }

        override fun onAdLoaded() {
            // The network is written before Loaded is set, so anything reacting to Loaded can read
            // it. For example, FacebookMediationAdapter is stored as "fb/admob". If the adapter
            // name is null, no entry is written.
            bannerView?.responseInfo?.mediationAdapterClassName?.also { network ->
                place.additionalParams[AdPlacement.AdditionalParamsType.NETWORK] = getNetworkName(network)
            }
            currentStatus = AdStatus.Loaded
        }

        override fun onAdOpened() {
            currentStatus = AdStatus.Opened
        }

        override fun onAdSwipeGestureClicked() {
        }
    }
}
