/*
 * Gives the MAX providers a shared base on top of AdProvider, passing true as its fourth argument.
 * Subclasses call setImpressionData from their callbacks to copy the ad's network, placement,
 * revenue, precision and format into place.additionalParams. Each call overwrites the previous
 * entries, so the map holds whatever the latest callback saw.
 */
package com.milerix.providers.max

import android.app.Activity
import com.milerix.AdPlacement
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener

abstract class MaxProvider(
    activityContext: Activity? = null, place: AdPlacement, unit: AdUnit
) : AdProvider(activityContext, place, unit, true), MaxAdRevenueListener {

    fun setImpressionData(ad: MaxAd) {
        place.additionalParams[AdPlacement.AdditionalParamsType.NETWORK] = ad.networkName
        place.additionalParams[AdPlacement.AdditionalParamsType.NETWORK_PLACEMENT] =
            getNetworkPlacement(ad)

        // Revenue is stored as text; 0.0025 becomes "0.0025".
        place.additionalParams[AdPlacement.AdditionalParamsType.REVENUE] = ad.revenue.toString()
        place.additionalParams[AdPlacement.AdditionalParamsType.PRECISION] = ad.revenuePrecision
        place.additionalParams[AdPlacement.AdditionalParamsType.FORMAT] = ad.format
    }

    /**
     * The names are compared case-insensitively, so "applovin" and "Applovin" both store the ad
     * unit id. Any other network stores the network's own placement.
     */
    private fun getNetworkPlacement(ad: MaxAd): String =
        if (ad.networkName.equals(
                "APPLOVIN_EXCHANGE", ignoreCase = true
            ) || ad.networkName.equals("Applovin", ignoreCase = true)
        ) ad.adUnitId
        else ad.networkPlacement
}
