/*
 * Builds one Mintegral banner view at construction and reports its lifecycle through
 * currentStatus. load starts a request on that view, getAdView hands the same view to the caller
 * and marks the status Opened, and the listener callbacks on this object update the status. After
 * destroy, load does nothing and getAdView returns null, though getAdView still sets Opened.
 */
package com.milerix.providers.mintegral

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.milerix.AdManager
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.failWithDescription
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds

class MintegralBannerProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit,
) : AdProvider(activityContext, place, unit), BannerAdListener {

    private var bannerView: MBBannerView? = null

    /**
     * The view is set up here rather than in load, so repeated load calls reuse one view and one
     * listener. In test mode a fixed id replaces place.placeId, while unit.attributes.block is
     * always passed as the other id.
     */
    init {
        bannerView = MBBannerView(activityContext)
        bannerView?.setBannerAdListener(this)
        bannerView?.init(
            BannerSize(4, 320, 70),
            if (AdManager.testMode) "138791" else place.placeId,
            unit.attributes.block
        )
        bannerView?.setRefreshTime(45)
    }

    override fun load() {
        currentStatus = AdStatus.Loading
        bannerView?.load()
    }

    override fun getAdView(root: ViewGroup): View? {
        currentStatus = AdStatus.Opened
        return bannerView
    }

    override fun destroy() {
        super.destroy()
        bannerView?.release()
        bannerView = null
    }

    override fun onLoadFailed(p0: MBridgeIds?, error: String?) {
        loadingError = error
        // A null error is stored as null in loadingError, but the status is reported with the
        // fallback text "load error".
        currentStatus = failWithDescription(error ?: "load error")
    }

    override fun onLoadSuccessed(p0: MBridgeIds?) {
        currentStatus = AdStatus.Loaded
    }

    override fun onClick(p0: MBridgeIds?) {
        currentStatus = AdStatus.Clicked
    }

    override fun onCloseBanner(p0: MBridgeIds?) {
        currentStatus = AdStatus.Closed
    }

    override fun closeFullScreen(p0: MBridgeIds?) {}

    override fun onLeaveApp(p0: MBridgeIds?) {}

    override fun onLogImpression(p0: MBridgeIds?) {}

    override fun showFullScreen(p0: MBridgeIds?) {}
}
