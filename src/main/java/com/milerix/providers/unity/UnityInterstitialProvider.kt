/*
 * Drives a Unity interstitial through the static UnityAds API, keyed by the unit's block id.
 * load() requests the ad with this object as load listener, and present() shows it with this
 * object as show listener. No ad object is held. State lives only in the inherited currentStatus
 * and loadingError, which the callbacks move through Loading, Loaded, Opening, Opened, Clicked and
 * Closed, or to a failure.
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

class UnityInterstitialProvider(
        activityContext: Activity? = null,
        place: AdPlacement,
        unit: AdUnit
) : AdProvider(activityContext, place, unit), IUnityAdsLoadListener, IUnityAdsShowListener {


    override fun load() {
        currentStatus = AdStatus.Loading
        UnityAds.load(unit.attributes.block, this)
    }


    override fun present(activityContext: Activity): Intent? {
        currentStatus = AdStatus.Opening
        UnityAds.show(activityContext, unit.attributes.block, this)
        // Null because UnityAds.show displays the ad itself. There is no Intent for the caller to
        // start, and progress arrives through the show callbacks.
        return null
    }


    // Load Listener

    override fun onUnityAdsAdLoaded(placementId: String?) {
        currentStatus = AdStatus.Loaded
    }

    override fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
        loadingError = message
        // The status carries the error enum's name, while loadingError keeps the SDK's readable
        // message. When the enum is null, "load error" is used.
        currentStatus = failWithDescription(error?.name ?: "load error")
    }

    // Show Listener

    override fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
        loadingError = message
        currentStatus = failWithDescription(error?.name ?: "show error")
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        currentStatus = AdStatus.Opened
    }

    override fun onUnityAdsShowClick(placementId: String?) {
        currentStatus = AdStatus.Clicked
    }

    override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
        // Every completion state, skipped or finished, ends at Closed.
        currentStatus = AdStatus.Closed
    }


}
