/*
 * Runs a myTarget interstitial ad as a rewarded placement by mirroring its SDK callbacks into
 * currentStatus. The ad object is built once in init with this provider as its listener, so load
 * and present only start the SDK's work. Each callback then overwrites the status, and a completed
 * video is reported as Rewarded.
 */
package com.milerix.providers.mytarget

import android.app.Activity
import android.content.Intent

import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.milerix.failWithDescription
import com.my.target.ads.InterstitialAd
import com.my.target.common.models.IAdLoadingError

class MyTargetRewardedProvider(
    activityContext: Activity,
    place: AdPlacement,
    unit: AdUnit
) : AdProvider(activityContext, place, unit), InterstitialAd.InterstitialAdListener {
    private var interstitialAd: InterstitialAd? = null
    init {
        // The block attribute is parsed as an integer slot id; Integer.valueOf throws
        // NumberFormatException for a non-numeric string, so construction fails for such a unit.
        val mRewardedAd = InterstitialAd(Integer.valueOf(unit.attributes.block), activityContext)
        mRewardedAd.listener = this
        interstitialAd = mRewardedAd
    }

    override fun load() {
        currentStatus = AdStatus.Loading
        interstitialAd?.load()
    }

    override fun present(activityContext: Activity): Intent? {
        currentStatus = AdStatus.Opening
        // Null is returned because the SDK shows the ad itself; the status moves past Opening only
        // when onDisplay fires.
        interstitialAd?.show()
        return null
    }

    override fun destroy() {
        super.destroy()
        interstitialAd?.destroy()
        // After this, load and present become no-ops through the safe calls.
        interstitialAd = null
    }

    override fun onLoad(ad: InterstitialAd) {
        currentStatus = AdStatus.Loaded
    }

    override fun onNoAd(error: IAdLoadingError, ad: InterstitialAd) {
        currentStatus = error.message.failWithDescription(error.code)
    }

    override fun onClick(ad: InterstitialAd) {
        currentStatus = AdStatus.Clicked
    }

    override fun onDismiss(ad: InterstitialAd) {
        currentStatus = AdStatus.Closed
    }

    override fun onVideoCompleted(ad: InterstitialAd) {
        currentStatus = AdStatus.Rewarded
    }

    override fun onDisplay(ad: InterstitialAd) {
        currentStatus = AdStatus.Opened
    }
}
