/*
 * Loads and shows an IronSource LevelPlay interstitial and copies its callbacks into
 * currentStatus. Each load sets an interstitial listener on the IronSource object, replaces this
 * provider's impression data listener, and then requests the ad. Impression data is copied into
 * the placement's additional params and marks the ad Watched. destroy removes that listener before
 * base cleanup.
 */
package com.milerix.providers

import android.app.Activity
import android.content.Intent

import com.milerix.AdPlacement
import com.milerix.AdPlacement.AdditionalParamsType
import com.milerix.AdStatus
import com.milerix.failWithDescription
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener

internal class IronSourceInterstitialProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit
) : AdProvider(activityContext, place, unit, true) {

    // The SDK tells every added impression listener of every impression until it is removed.
    private var impressionDataListener: ImpressionDataListener? = null

    override fun load() {
        currentStatus = AdStatus.Loading

        // A new listener object is set on each load. Its callbacks map load, open, click and close
        // to statuses, and they turn load or show errors into failures.
        IronSource.setLevelPlayInterstitialListener(object : LevelPlayInterstitialListener {
            override fun onAdReady(adInfo: AdInfo?) {
                currentStatus = AdStatus.Loaded
            }

            override fun onAdLoadFailed(error: IronSourceError?) {
                currentStatus = failWithDescription(error?.errorMessage ?: "load error")
            }

            override fun onAdOpened(adInfo: AdInfo?) {
                currentStatus = AdStatus.Opened
            }

            // A successful show changes nothing, because the Opened status comes from onAdOpened.
            override fun onAdShowSucceeded(adInfo: AdInfo?) = Unit

            override fun onAdShowFailed(error: IronSourceError?, adInfo: AdInfo?) {
                currentStatus = failWithDescription(error?.errorMessage ?: "show error")
            }

            override fun onAdClicked(adInfo: AdInfo?) {
                currentStatus = AdStatus.Clicked
            }

            override fun onAdClosed(adInfo: AdInfo?) {
                currentStatus = AdStatus.Closed
            }
        })

        // Stores the impression's network and revenue details on the placement; a new load
        // replaces the listener of the previous one.
        impressionDataListener?.let { IronSource.removeImpressionDataListener(it) }
        // Fields are written only when impressionData is non-null, but Watched is set in both
        // cases, after any writes.
        impressionDataListener = ImpressionDataListener { impressionData ->
            impressionData?.also {
                place.additionalParams[AdditionalParamsType.NETWORK] = it.adNetwork

                place.additionalParams[AdditionalParamsType.NETWORK_PLACEMENT] = it.instanceId

                // Revenue is stored as text, so a revenue of 0.0125 is saved as "0.0125".
                place.additionalParams[AdditionalParamsType.REVENUE] = it.revenue.toString()
                place.additionalParams[AdditionalParamsType.PRECISION] = it.precision
            }

            currentStatus = AdStatus.Watched
        }
        // Registered before loadInterstitial so that an impression from this load is captured.
        IronSource.addImpressionDataListener(impressionDataListener)

        IronSource.loadInterstitial()
    }

    /**
     * There is no readiness check here; a failed show arrives through onAdShowFailed. null is
     * returned because the SDK shows the ad itself.
     */
    override fun present(activityContext: Activity): Intent? {
        currentStatus = AdStatus.Opening

        IronSource.showInterstitial(activityContext)
        return null
    }

    /**
     * Removing the listener first keeps later impressions from writing to this placement or
     * status.
     */
    override fun destroy() {
        impressionDataListener?.let { IronSource.removeImpressionDataListener(it) }
        super.destroy()
    }
}
