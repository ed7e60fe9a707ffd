/*
 * Adapts a myTarget full-screen interstitial to AdProvider. The InterstitialAd is built in init
 * from the numeric block id, with this provider as listener. load fetches the ad, and present
 * shows it directly and returns null rather than an Intent. Listener callbacks drive currentStatus
 * to Loaded, Opened, Clicked and Closed, or to a failure built from the SDK's message and code.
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

class MyTargetInterstitialProvider(activityContext: Activity, place: AdPlacement, unit: AdUnit) : AdProvider(activityContext, place, unit), InterstitialAd.InterstitialAdListener {

    private var interstitialAd: InterstitialAd? = null

    init {
        // toInt throws NumberFormatException for a non-numeric block, which fails construction.
        interstitialAd = InterstitialAd(unit.attributes.block.toInt(), activityContext).apply {
            setListener(this@MyTargetInterstitialProvider)
        }
    }

    override fun load() {
        currentStatus = AdStatus.Loading
        interstitialAd?.load()
    }

    override fun present(activityContext: Activity): Intent? {
        currentStatus = AdStatus.Opening
        interstitialAd?.show()
        return null
    }

    override fun destroy() {
        // The base cleanup runs before the ad is destroyed. Afterwards the field is null, so load
        // and present do nothing.
        super.destroy()
        interstitialAd?.destroy()
        interstitialAd = null
    }

    //region InterstitialAdListener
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

    }

    override fun onDisplay(ad: InterstitialAd) {
        currentStatus = AdStatus.Opened
    }
    //endregion

}
