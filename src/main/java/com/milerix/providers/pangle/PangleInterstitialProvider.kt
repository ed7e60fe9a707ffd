/*
 * Loads and shows a Pangle full-screen interstitial, reporting progress through currentStatus.
 * load starts the request in a main-thread coroutine. On success it stores the ad and attaches an
 * interaction listener that maps show, click and dismiss to Opened, Clicked and Closed. present
 * shows the stored ad on the given activity, or reports a failure if none has loaded.
 */
package com.milerix.providers.pangle

import android.app.Activity
import android.content.Intent

import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.milerix.failWithDescription
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PangleInterstitialProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit
) : AdProvider(activityContext, place, unit) {
    var interstitialAd: PAGInterstitialAd? = null

    override fun load() {
        currentStatus = AdStatus.Loading
        MainScope().launch {
            val request = PAGInterstitialRequest()

            PAGInterstitialAd.loadAd(unit.attributes.block, request, object : PAGInterstitialAdLoadListener {
                override fun onError(code: Int, message: String) {
                    currentStatus = failWithDescription(message, code)
                }

                override fun onAdLoaded(ad: PAGInterstitialAd) {
                    interstitialAd = ad
                    // The listener is attached before the status becomes Loaded, so an ad shown
                    // right after Loaded already has its show, click and dismiss events reported.
                    interstitialAd?.setAdInteractionListener(object : PAGInterstitialAdInteractionListener {
                        override fun onAdShowed() {
                            currentStatus = AdStatus.Opened
                        }

                        override fun onAdClicked() {
                            currentStatus = AdStatus.Clicked
                        }

                        override fun onAdDismissed() {
                            currentStatus = AdStatus.Closed
                        }
                    })
                    currentStatus = AdStatus.Loaded
                }
            })
        }
    }

    override fun present(activityContext: Activity): Intent? {
        currentStatus = AdStatus.Opening
        // When no ad has loaded, the status goes from Opening straight to the failure, and nothing
        // is shown.
        if (interstitialAd == null) {
            currentStatus = failWithDescription("show error")
        } else {
            interstitialAd?.show(activityContext)
        }
        return null
    }

    override fun destroy() {
        super.destroy()
        // Only the reference is cleared, so a later present reports "show error".
        interstitialAd = null
    }
}
