/*
 * Drives a Yandex interstitial held as an SDK object, created in init only when an Activity is
 * supplied and tied to the unit's block id with this object as its event listener. load() requests
 * it with a fresh empty AdRequest, and present() asks the SDK to show it. Callbacks move the
 * inherited currentStatus through Loading, Loaded, Opening, Opened, Clicked and Closed, or to a
 * failure with the SDK description and code. destroy() detaches the listener, destroys the ad and
 * clears the field.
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
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener

class YandexInterstitialProvider(
        activityContext: Activity? = null,
        place: AdPlacement,
        unit: AdUnit
) : AdProvider(activityContext, place, unit), InterstitialAdEventListener {

    private var yandexInterstitialAd: InterstitialAd? = null

    init {
        activityContext?.let { context ->
            yandexInterstitialAd = InterstitialAd(context)
            yandexInterstitialAd?.setInterstitialAdEventListener(this)
            yandexInterstitialAd?.setAdUnitId(unit.attributes.block)
        }
    }

    /**
     * The activityContext argument is not used. The ad shows through the object built with the
     * constructor's Activity.
     */
    override fun present(activityContext: Activity): Intent? {
        currentStatus = AdStatus.Opening
        yandexInterstitialAd?.show()
        // Null because the SDK displays the ad itself. With no ad object, only the status changes
        // to Opening.
        return null
    }


    override fun load() {
        currentStatus = AdStatus.Loading
        yandexInterstitialAd?.loadAd(adRequest)
    }


    private val adRequest: AdRequest
        get() = AdRequest.Builder().build()

    override fun onAdLoaded() {
        currentStatus = AdStatus.Loaded
    }


    override fun onAdFailedToLoad(error: AdRequestError) {
        // The description goes both to loadingError and to the failure status, together with the
        // numeric code.
        loadingError = error.description

        currentStatus = failWithDescription(error.description, error.code)
    }


    override fun onAdShown() {
        currentStatus = AdStatus.Opened
    }


    override fun onAdDismissed() {
        // Dismissal sets Closed regardless of whether the ad was clicked.
        currentStatus = AdStatus.Closed
    }

    override fun onAdClicked() {
        currentStatus = AdStatus.Clicked
    }


    override fun destroy() {
        super.destroy()
        // The listener is detached before the ad is destroyed, and the field is nulled afterward,
        // so later load or present calls only change the status.
        yandexInterstitialAd?.setInterstitialAdEventListener(null)
        yandexInterstitialAd?.destroy()
        yandexInterstitialAd = null
    }


    /**
     * Impression and application-switch events are ignored and leave currentStatus unchanged.
     */
    override fun onImpression(impressionData: ImpressionData?) {
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }

}
