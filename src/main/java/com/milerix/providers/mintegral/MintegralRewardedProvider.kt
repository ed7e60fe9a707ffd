/*
 * Wraps a Mintegral rewarded video behind the AdProvider interface and reports progress only by
 * writing currentStatus. load builds a fresh MBRewardVideoHandler, registers this object as its
 * listener and starts the fetch. present asks that handler to show and returns null, so no Intent
 * is involved in opening the ad. The SDK callbacks then move the status to Loaded, Opened,
 * Clicked, Rewarded and Closed, or to a failure carrying the SDK's error text. present needs load
 * to have run first: until then the handler is null and show is skipped.
 */
package com.milerix.providers.mintegral

import android.app.Activity
import android.content.Intent
import com.milerix.AdManager
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.milerix.failWithDescription
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

class MintegralRewardedProvider(activityContext: Activity? = null, place: AdPlacement, unit: AdUnit) : AdProvider(activityContext, place, unit), RewardVideoListener {

    /**
     * Null until load runs, and replaced by a new handler on every load call.
     */
    private var rewardVideoHandler: MBRewardVideoHandler? = null

    override fun load() {
        currentStatus = AdStatus.Loading

        // In test mode a fixed placement id replaces place.placeId, but the unit id passed
        // below is still the block.
        val placeId = if (AdManager.testMode) {
            "290651"
        } else {
            place.placeId
        }

        rewardVideoHandler = MBRewardVideoHandler(activityContext, placeId, unit.attributes.block).apply {
            setRewardVideoListener(this@MintegralRewardedProvider)
        }
        rewardVideoHandler?.load()
    }

    override fun present(activityContext: Activity): Intent? {
        currentStatus = AdStatus.Opening
        rewardVideoHandler?.show()
        return null
    }

    override fun onLoadSuccess(ids: MBridgeIds?) {
        // Loaded is set here; onVideoLoadSuccess is left empty and changes nothing.
        currentStatus = AdStatus.Loaded
    }

    override fun onVideoLoadSuccess(ids: MBridgeIds?) {

    }

    override fun onVideoLoadFail(ids: MBridgeIds?, error: String?) {
        loadingError = error
        // A null error from the SDK falls back to a fixed message, so the status becomes a failure
        // either way.
        currentStatus = error?.failWithDescription() ?: "load error".failWithDescription()
    }

    override fun onAdShow(ids: MBridgeIds?) {
        currentStatus = AdStatus.Opened
    }

    override fun onAdClose(ids: MBridgeIds?, rewardInfo: RewardInfo?) {
        currentStatus = AdStatus.Closed
    }

    override fun onShowFail(ids: MBridgeIds?, error: String?) {
        loadingError = error
        currentStatus = error?.failWithDescription() ?: "show error".failWithDescription()
    }

    override fun onVideoAdClicked(ids: MBridgeIds?) {
        currentStatus = AdStatus.Clicked
    }

    override fun onVideoComplete(ids: MBridgeIds?) {
        // Completion of the video is what marks the reward. The RewardInfo passed to onAdClose is
        // not read.
        currentStatus = AdStatus.Rewarded
    }

    override fun onEndcardShow(ids: MBridgeIds?) {

    }

}
