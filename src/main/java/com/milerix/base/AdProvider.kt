/*
 * Base class for one ad network's provider, bound to one placement and one unit, whose lifecycle
 * is driven by setting currentStatus. Each status change updates the placement's parameters on
 * Loading, notifies statusListener, records a timestamp, and releases the activity and listener
 * once the ad has finished or failed. present builds an Intent for NativeAdActivity carrying the
 * placement id, and getAdView returns null unless a subclass overrides it.
 */
package com.milerix.base

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.data.AdUnit

abstract class AdProvider (
    activityContext: Activity? = null,
    val place: AdPlacement,
    val unit: AdUnit,
    private val customWatchedLogic: Boolean = false
) {

    var currentStatus: AdStatus = AdStatus.None
        set(value) {
            // When loading starts, record the unit's network and predicted stats on the placement.
            if (value == AdStatus.Loading) {
                unit.providerTitle?.let {
                    place.additionalParams[AdPlacement.AdditionalParamsType.NETWORK] = it
                }
                place.additionalParams[AdPlacement.AdditionalParamsType.NETWORK_PLACEMENT] = unit.attributes.block
                unit.predictedRevenue?.let {
                    place.additionalParams[AdPlacement.AdditionalParamsType.REVENUE] = it
                }
                unit.predictedPrecision?.let {
                    place.additionalParams[AdPlacement.AdditionalParamsType.PRECISION] = it
                }
            }

            field = value
            statusListener?.invoke(this, currentStatus)
            statusTimes[currentStatus] = System.currentTimeMillis()
            // destroy runs right after the listener is told, so after Failed, Timeout, or Closed
            // once Watched has also been seen, later statuses reach no listener unless one is set
            // again.
            if (canBeDestroyed()){
                destroy()
            }
            // Without customWatchedLogic, Opened is followed at once by a recursive set to
            // Watched, so the listener sees both in turn.
            if (currentStatus == AdStatus.Opened && !customWatchedLogic){
                currentStatus = AdStatus.Watched
            }
        }

    /**
     * Holds only the latest time per status, since a repeated status overwrites its entry;
     * canBeDestroyed only checks which statuses have occurred.
     */
    private val statusTimes: HashMap<AdStatus, Long> = HashMap()

    private fun canBeDestroyed (): Boolean {
        return ((statusTimes.containsKey(AdStatus.Watched) &&
                    statusTimes.containsKey(AdStatus.Closed)) ||
                 statusTimes.containsKey(AdStatus.Failed) ||
                statusTimes.containsKey(AdStatus.Timeout))
    }

    var statusListener: ((provider: AdProvider, status: AdStatus) -> Unit)? = null

    var activityContext: Activity? = activityContext

    var loadingError: String? = null

    abstract fun load()

    open fun present(activityContext: Activity): Intent? {
        val intent = Intent(activityContext, NativeAdActivity::class.java)
        intent.putExtra(AdsBaseActivity.EXTRA_PLACE_ID, place.placeId)
        return intent
    }

    open fun destroy() {
        activityContext = null
        statusListener = null
    }

    open fun getAdView (root: ViewGroup) : View? {
        return null
    }
}
