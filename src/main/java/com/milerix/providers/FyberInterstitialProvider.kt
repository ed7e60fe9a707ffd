/*
 * Loads and shows a Fyber fullscreen video ad and copies the SDK's callbacks into currentStatus.
 * Construction builds the ad spot and attaches one fullscreen controller whose events come back to
 * this object. load requests an ad for the unit's block, and the request callbacks mark it Loaded
 * or failed. present shows the ad only once the spot is ready; after that, impression, click and
 * dismissal set the status to Opened, Clicked and Closed.
 */
package com.milerix.providers

import android.app.Activity
import android.content.Intent

import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.failWithDescription
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import com.fyber.inneractive.sdk.external.InneractiveUnitController

internal class FyberInterstitialProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit
) : AdProvider(activityContext, place, unit),
    InneractiveAdSpot.RequestListener,
    InneractiveFullscreenAdEventsListener {

    private val mSpot: InneractiveAdSpot = InneractiveAdSpotManager.get().createSpot()

    /**
     * The controller must be attached before requestAd, because present later casts the spot's
     * selected controller to this fullscreen type.
     */
    init {
        val controller = InneractiveFullscreenUnitController().apply {
            eventsListener = this@FyberInterstitialProvider
            addContentController(InneractiveFullscreenVideoContentController())
        }
        mSpot.addUnitController(controller)
    }

    override fun load() {
        currentStatus = AdStatus.Loading

        InneractiveAdRequest(unit.attributes.block).let {
            // Set right before the request so that its success or failure reaches this object.
            mSpot.requestListener = this
            mSpot.requestAd(it)
        }
    }

    override fun present(activityContext: Activity): Intent? {
        // When the spot is not ready, the status becomes a failure and nothing is shown. In both
        // cases no Intent is returned, because the controller shows the ad itself.
        if (mSpot.isReady) {
            currentStatus = AdStatus.Opening

            (mSpot.selectedUnitController as InneractiveFullscreenUnitController)
                .show(activityContext)
        } else {
            currentStatus = failWithDescription("present error")
        }
        return null
    }

    /**
     * Display errors leave the status unchanged.
     */
    override fun onAdEnteredErrorState(
        spot: InneractiveAdSpot?,
        error: InneractiveUnitController.AdDisplayError?
    ) = Unit

    override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot?) {
        currentStatus = AdStatus.Loaded
    }

    override fun onInneractiveFailedAdRequest(
        spot: InneractiveAdSpot?,
        errorCode: InneractiveErrorCode?
    ) {
        // The SDK error code's name becomes the failure text, with "load error" used when no code
        // is given.
        currentStatus = failWithDescription(errorCode?.name ?: "load error")
    }

    override fun onAdImpression(spot: InneractiveAdSpot?) {
        currentStatus = AdStatus.Opened
    }

    override fun onAdClicked(spot: InneractiveAdSpot?) {
        currentStatus = AdStatus.Clicked
    }

    override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?) = Unit
    override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?) = Unit
    override fun onAdDismissed(spot: InneractiveAdSpot?) {
        currentStatus = AdStatus.Closed
    }

    /**
     * Base cleanup runs first, and then the spot is released.
     */
    override fun destroy() {
        super.destroy()
        mSpot.destroy()
    }
}
