/*
 * Drives a Mintegral interstitial video through the common provider status. Each load builds a
 * fresh handler, registers this object as its listener and starts loading. present shows whatever
 * handler the last load created, and the listener callbacks move currentStatus through Loaded,
 * Opened, Clicked, Closed or a failure. Calling present before load or after destroy shows nothing
 * and only sets Opening.
 */
package com.milerix.providers.mintegral

import android.app.Activity
import android.content.Intent

import com.milerix.AdManager
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.failWithDescription
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

class MintegralInterstitialProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit,
) : AdProvider(activityContext, place, unit), InterstitialVideoListener {

    private var interstitialAd: MBInterstitialVideoHandler? = null

    override fun load() {
        currentStatus = AdStatus.Loading
        // Each load replaces the previous handler with a new one. In test mode a fixed id replaces
        // place.placeId.
        interstitialAd = MBInterstitialVideoHandler(
            activityContext,
            if (AdManager.testMode) "290653" else place.placeId,
            unit.attributes.block
        )
        interstitialAd?.setInterstitialVideoListener(this)
        interstitialAd?.load()
    }

    override fun present(activityContext: Activity): Intent? {
        currentStatus = AdStatus.Opening
        interstitialAd?.show()
        // Showing happens inside the SDK, so no Intent is returned.
        return null
    }

    override fun destroy() {
        super.destroy()
        interstitialAd = null
    }

    /**
     * Only this close callback notifies AdManager for the placement; onAdCloseWithIVReward is left
     * empty.
     */
    override fun onAdClose(p0: MBridgeIds?, p1: RewardInfo?) {
        AdManager.getInstance().onCloseAdsListener(place)
        currentStatus = AdStatus.Closed
    }

    override fun onAdShow(p0: MBridgeIds?) {
        currentStatus = AdStatus.Opened
    }

    override fun onAdCloseWithIVReward(p0: MBridgeIds?, p1: RewardInfo?) {}

    override fun onEndcardShow(p0: MBridgeIds?) {}

    override fun onLoadSuccess(p0: MBridgeIds?) {}

    /**
     * Show and load failures here set only the status and leave loadingError untouched. A null
     * message falls back to fixed text.
     */
    override fun onShowFail(ids: MBridgeIds?, error: String?) {
        currentStatus = failWithDescription(error ?: "show error")
    }

    override fun onVideoAdClicked(p0: MBridgeIds?) {
        currentStatus = AdStatus.Clicked
    }

    override fun onVideoComplete(p0: MBridgeIds?) {}

    override fun onVideoLoadFail(ids: MBridgeIds?, error: String?) {
        currentStatus = failWithDescription(error ?: "load error")
    }

    /**
     * onLoadSuccess is left empty, so Loaded is set only from this video load callback.
     */
    override fun onVideoLoadSuccess(p0: MBridgeIds?) {
        currentStatus = AdStatus.Loaded
    }
}
