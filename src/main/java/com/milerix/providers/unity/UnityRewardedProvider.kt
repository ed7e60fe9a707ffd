/*
 * Runs a Unity rewarded ad with the same static UnityAds load and show calls as the interstitial
 * provider. It is keyed by the unit's block id, with this object registered as both load and show
 * listener. Callbacks move the inherited currentStatus from Loading to Loaded, then Opening,
 * Opened and Clicked. Failures store the SDK message in loadingError while the status carries the
 * error name. Only the completion callback differs from the interstitial.
 */
package com.milerix.providers.unity

import android.app.Activity
import android.content.Intent
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.milerix.failWithDescription
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

class UnityRewardedProvider(
        activityContext: Activity? = null,
        place: AdPlacement,
        unit: AdUnit
) : AdProvider(activityContext, place, unit), IUnityAdsLoadListener, IUnityAdsShowListener {

    override fun load() {
        currentStatus = AdStatus.Loading
        UnityAds.load(unit.attributes.block, this)
    }


    // Present

    override fun present(activityContext: Activity): Intent? {
        currentStatus = AdStatus.Opening
        UnityAds.show(activityContext, unit.attributes.block, this)
        // Null because UnityAds.show displays the ad itself. Reward and close are reported through
        // the show callbacks.
        return null
    }

    // Load Logic

    override fun onUnityAdsAdLoaded(placementId: String?) {
        currentStatus = AdStatus.Loaded
    }

    override fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
        loadingError = message
        // A null error enum yields the description "load error"; the message may still be null.
        currentStatus = failWithDescription(error?.name ?: "load error")
    }

    // Show Logic

    override fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
        loadingError = message
        // Show failures use "show error" as the fallback name.
        currentStatus = failWithDescription(error?.name ?: "show error")
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        currentStatus = AdStatus.Opened
    }

    override fun onUnityAdsShowClick(placementId: String?) {
        currentStatus = AdStatus.Clicked
    }

    /**
     * Every completion state ends here; only a video watched to its end is Rewarded. It is assigned
     * before Closed so that Closed is the status that remains.
     */
    override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
        // SKIPPED and a null state both fail this equality check, so they go straight to Closed.
        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) currentStatus = AdStatus.Rewarded
        currentStatus = AdStatus.Closed
    }

}
