/*
 * Loads a Pangle banner sized to the full screen width, then hands its view to the caller. load
 * sets Loading and starts the request in a main-thread coroutine. The SDK listener later stores
 * the ad and sets Loaded, or sets a failure status. getAdView returns nothing until bannerAd has
 * been stored, and destroy releases and clears it.
 */
package com.milerix.providers.pangle

import android.app.Activity
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup

import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.milerix.failWithDescription
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PangleBannerProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit
) : AdProvider(activityContext, place, unit) {
    var bannerAd: PAGBannerAd? = null

    override fun load() {
        currentStatus = AdStatus.Loading
        // load returns before the request is issued, and the status stays Loading until one of the
        // listener callbacks runs.
        MainScope().launch {
            val outMetrics = DisplayMetrics()
            // If activityContext is null, getMetrics is skipped and widthPixels stays 0, so the
            // requested width is 0.
            this@PangleBannerProvider.activityContext?.windowManager?.defaultDisplay?.getMetrics(outMetrics)
            val density = this@PangleBannerProvider.activityContext?.resources?.displayMetrics?.density ?: 1f
            // Converts pixels to dp and truncates: 1080 px at density 2.75 gives 392.7, so
            // PAGBannerSize(392, 80) is requested.
            val width = (outMetrics.widthPixels / density).toInt()
            val size = PAGBannerSize(width, 80)

            val request = PAGBannerRequest(size)

            PAGBannerAd.loadAd(unit.attributes.block, request, object : PAGBannerAdLoadListener {
                override fun onError(code: Int, message: String) {
                    // The SDK's message and code become the failure status that callers read.
                    currentStatus = failWithDescription(message, code)
                }

                override fun onAdLoaded(ad: PAGBannerAd) {
                    bannerAd = ad
                    currentStatus = AdStatus.Loaded
                }
            })
        }
    }

    override fun getAdView(root: ViewGroup): View? {
        // Marked Opened when the view is handed out, not when it is drawn; returns null, and stays
        // as it is, if no ad has loaded yet.
        if (bannerAd == null) return null
        currentStatus = AdStatus.Opened
        return bannerAd?.bannerView
    }

    override fun destroy() {
        super.destroy()
        bannerAd?.destroy()
        // Clearing the field makes getAdView return null again after destroy.
        bannerAd = null
    }
}
