/*
 * Shows a myTarget banner through the AdProvider interface. The MyTargetView is created in init,
 * bound to the unit's block id and given this provider as listener. load starts the fetch, and
 * getAdView hands out that same view. destroy releases the view before the base cleanup runs.
 */
package com.milerix.providers.mytarget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.milerix.failWithDescription
import com.my.target.ads.MyTargetView
import com.my.target.common.models.IAdLoadingError

class MyTargetBannerProvider(activityContext: Activity, place: AdPlacement, unit: AdUnit): AdProvider(activityContext, place, unit), MyTargetView.MyTargetViewListener {

    private var bannerView: MyTargetView? = null

    init {
        bannerView = MyTargetView(activityContext).apply {
            // block is parsed with toInt, so a non-numeric block makes the constructor throw
            // NumberFormatException.
            init(unit.attributes.block.toInt(), 0, false)
        }
        bannerView?.setListener(this)
    }

    override fun load() {
        currentStatus = AdStatus.Loading
        bannerView?.load()
    }

    override fun getAdView(root: ViewGroup): View? {
        // Opened is set whenever the view is handed out, whether or not onLoad has fired. After
        // destroy this returns null.
        currentStatus = AdStatus.Opened
        return bannerView
    }

    override fun destroy() {
        bannerView?.destroy()
        bannerView = null
        super.destroy()
    }

    //region MyTargetView.MyTargetViewListener
    override fun onLoad(ad: MyTargetView) {

        currentStatus = AdStatus.Loaded

    }

    override fun onNoAd(error: IAdLoadingError, ad: MyTargetView) {
        currentStatus = error.message.failWithDescription(error.code)
    }

    override fun onShow(ad: MyTargetView) {

    }

    override fun onClick(ad: MyTargetView) {
        currentStatus = AdStatus.Clicked
    }
    //endregion

}
