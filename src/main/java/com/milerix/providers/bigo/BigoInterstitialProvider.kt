/*
 * Loads one BIGO interstitial ad for the slot in unit.attributes.block and shows it full screen
 * when present is called. The load listener stores the ad in interstitialAd and sets Loaded.
 * present then checks expiry, attaches an interaction listener that moves currentStatus through
 * Opened, Clicked and Closed, and calls show. destroy releases the ad.
 */
package com.milerix.providers.bigo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.milerix.failWithDescription
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest

@SuppressLint("MissingPermission")
class BigoInterstitialProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit,
) : AdProvider(activityContext, place, unit) {
    /**
     * Public and mutable; null until a load succeeds and again after destroy.
     */
    var interstitialAd: InterstitialAd? = null

    override fun load() {

        currentStatus = AdStatus.Loading

        @SuppressLint("VisibleForTests") val request =
            InterstitialAdRequest.Builder().withSlotId(unit.attributes.block).build()


        @SuppressLint("VisibleForTests") val interstitialAdLoader =
            InterstitialAdLoader.Builder().withAdLoadListener(object :
                AdLoadListener<InterstitialAd> {
                override fun onError(error: AdError) {
                    currentStatus = error.message.failWithDescription(error.code)
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    currentStatus = AdStatus.Loaded
                }
            }).build()

        interstitialAdLoader.loadAd(request)
    }

    override fun present(activityContext: Activity): Intent? {

        // Opening is replaced by Opened once the SDK reports the ad opened; an expired ad replaces
        // it with a failure instead.
        currentStatus = AdStatus.Opening

        if (interstitialAd?.isExpired == true) {
            currentStatus = "ads expired".failWithDescription()
            return null
        }

        interstitialAd?.setAdInteractionListener(object : AdInteractionListener {
            override fun onAdError(error: AdError) {
                currentStatus = error.message.failWithDescription(error.code)
            }

            override fun onAdImpression() {

            }

            override fun onAdClicked() {
                currentStatus = AdStatus.Clicked
            }

            override fun onAdOpened() {
                currentStatus = AdStatus.Opened
            }

            override fun onAdClosed() {
                currentStatus = AdStatus.Closed
            }
        })

        // A null interstitialAd skips this call silently, leaving the status at Opening.
        interstitialAd?.show()

        // Every path returns null: the ad is displayed through show, not through an Intent for the
        // caller.
        return null
    }

    override fun destroy() {
        super.destroy()
        interstitialAd?.destroy()
        interstitialAd = null
    }

}
