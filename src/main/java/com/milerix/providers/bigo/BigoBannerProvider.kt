/*
 * Loads one banner ad from the BIGO SDK for the slot held in unit.attributes.block, hands its view
 * to a container, and maps SDK callbacks onto currentStatus, the status field shared with
 * AdProvider. load must come first: its listener stores the ad in bannerAd, and getAdView reads
 * that field, attaches an interaction listener and returns the ad's view. destroy releases the SDK
 * ad and clears the field. The inner BannerListener maps Google Mobile Ads AdListener callbacks
 * onto the same status.
 */
package com.milerix.providers.bigo

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.milerix.failWithDescription
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.AdSize
import sg.bigo.ads.api.BannerAd
import sg.bigo.ads.api.BannerAdLoader
import sg.bigo.ads.api.BannerAdRequest

@SuppressLint("MissingPermission")
class BigoBannerProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit,
) : AdProvider(activityContext, place, unit) {
    /**
     * Set only by a successful load and cleared by destroy; null means getAdView has nothing to
     * show.
     */
    private var bannerAd: BannerAd? = null

    override fun load() {

        currentStatus = AdStatus.Loading

        // The slot id comes from the unit's attributes, and only AdSize.BANNER is asked for.
        @SuppressLint("VisibleForTests") val request =
            BannerAdRequest.Builder().withSlotId(
                unit.attributes.block
            ).withAdSizes(AdSize.BANNER).build()


        @SuppressLint("VisibleForTests") val bannerAdLoader =
            BannerAdLoader.Builder().withAdLoadListener(object :
                AdLoadListener<BannerAd> {
                override fun onError(error: AdError) {
                    // The SDK's message and code become the failure status; bannerAd keeps
                    // whatever it held before.
                    currentStatus = error.message.failWithDescription(error.code)
                }

                override fun onAdLoaded(ad: BannerAd) {
                    bannerAd = ad
                    currentStatus = AdStatus.Loaded
                }
            }).build()
        // The outcome reaches this provider only through the listener above; until then
        // currentStatus stays Loading.
        bannerAdLoader.loadAd(request)

    }


    override fun getAdView(root: ViewGroup): View? {

        // Set before the checks, so an expired ad replaces it with a failure, while a null
        // bannerAd leaves Opened in place and the method returns null.
        currentStatus = AdStatus.Opened

        // An expired ad is reported as a failure and no view is returned. A null bannerAd makes
        // this check false.
        if (bannerAd?.isExpired == true) {
            currentStatus = "ads expired".failWithDescription()
            return null
        }

        bannerAd?.setAdInteractionListener(object : AdInteractionListener {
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

        return bannerAd?.adView()
    }

    /**
     * Clearing the field after the SDK destroy makes any later getAdView return null.
     */
    override fun destroy() {
        super.destroy()
        bannerAd?.destroy()
        bannerAd = null
    }


    /**
     * Maps Google Mobile Ads callbacks onto currentStatus; a load failure also keeps the message
     * in loadingError.
     */
    inner class BannerListener : AdListener() {

        override fun onAdClicked() {
            currentStatus = AdStatus.Clicked
        }

        override fun onAdClosed() {
            currentStatus = AdStatus.Closed
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            loadingError = error.message
            currentStatus = error.message.failWithDescription(error.code)
        }

        override fun onAdImpression() {

        }

        override fun onAdLoaded() {
            currentStatus = AdStatus.Loaded
        }

        override fun onAdOpened() {
            currentStatus = AdStatus.Opened
        }

        override fun onAdSwipeGestureClicked() {
        }
    }
}
