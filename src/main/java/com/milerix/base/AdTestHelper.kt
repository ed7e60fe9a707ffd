/*
 * Routes status changes of AdManager's fake placement to test callbacks, and on Loaded picks a
 * display callback from the current provider's unit flags.
 */
package com.milerix.base

import com.milerix.AdManager
import com.milerix.AdPlacement
import com.milerix.AdStatus

class AdTestHelper {

    fun addFakeUnitListeners(
        onShowFullscreenAd: (place: AdPlacement) -> Unit,
        onShowInlineAd: (place: AdPlacement) -> Unit,
        onShowNativeCard: (place: AdPlacement) -> Unit,
        onStatusChangeListener: (adStatus: AdStatus) -> Unit
    ) {
        AdManager.getInstance().addPlaceStatusListener(AdManager.FAKE_PLACE_ID) { place, adStatus ->
            if (place.placeId == AdManager.FAKE_PLACE_ID) {
                onStatusChangeListener.invoke(place.currentStatus)
                if (adStatus == AdStatus.Loaded){
                    // The native card check comes first, so a unit flagged both native card and
                    // inline goes to onShowNativeCard; with no current provider both checks fail
                    // and the fullscreen callback runs.
                    if (place.currentProvider?.unit?.isNativeCard == true){
                        onShowNativeCard.invoke(place)
                    } else if (place.currentProvider?.unit?.isInline == true){
                        onShowInlineAd.invoke(place)
                    } else {
                        onShowFullscreenAd.invoke(place)
                    }
                }
            }
        }
    }
}
