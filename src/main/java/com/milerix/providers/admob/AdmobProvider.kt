/*
 * Shared base for the AdMob formats, and the OnPaidEventListener that each subclass attaches to
 * its ad or view. When a paid event arrives, it records the format, revenue and precision in
 * place.additionalParams and then marks the placement Watched. Subclasses supply getFormat, and
 * they call getNetworkName to label the mediation adapter that served the ad.
 */
package com.milerix.providers.admob

import android.app.Activity
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import java.util.Locale

internal abstract class AdmobProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit
): AdProvider(activityContext, place, unit, true), OnPaidEventListener {

    override fun onPaidEvent(adValue: AdValue) {
        // All three params are written before Watched is set. For example, valueMicros 1_250_000
        // gives the revenue string "1.25".
        place.additionalParams[AdPlacement.AdditionalParamsType.FORMAT] = getFormat()
        // valueMicros is in millionths of the currency unit
        place.additionalParams[AdPlacement.AdditionalParamsType.REVENUE] =
            ((adValue.valueMicros.toDouble() / 1_000_000f).toString())
        place.additionalParams[AdPlacement.AdditionalParamsType.PRECISION] =
            getPrecision(adValue.precisionType)

        currentStatus = AdStatus.Watched
    }

    abstract fun getFormat(): String
    
    /**
     * Known AdMob precision constants map to fixed labels. Any other value keeps its number, for
     * example 7 becomes "admob/unmapped[7]"; Locale.ENGLISH keeps the digits ASCII.
     */
    private fun getPrecision(precisionType: Int): String {
        return when(precisionType) {
            AdValue.PrecisionType.ESTIMATED -> "admob/estimated"
            AdValue.PrecisionType.PRECISE -> "admob/exact"
            AdValue.PrecisionType.PUBLISHER_PROVIDED -> "admob/publisher_defined"
            AdValue.PrecisionType.UNKNOWN -> "admob/unknown"
            else -> String.format(Locale.ENGLISH, "admob/unmapped[%d]", precisionType)
        }
    }


    /**
     * Turns a mediation adapter class name into a short network label. Both Facebook adapter names
     * map to "fb/admob", and any name not listed is returned unchanged.
     */
    fun getNetworkName(providerName: String): String {
        return when (providerName) {
            "com.google.ads.mediation.facebook.FacebookMediationAdapter",
            "com.google.ads.mediation.facebook.FacebookAdapter" -> "fb/admob"

            "com.google.ads.mediation.admob.AdMobAdapter" -> "admob_native"

            "com.google.ads.mediation.ironsource.IronSourceAdapter" -> "is/admob"

            else -> providerName
        }
    }

}
