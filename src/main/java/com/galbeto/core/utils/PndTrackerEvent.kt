/*
 * Reports ad lifecycle events for an AdPlacement to the PNDTracker singleton and builds a string
 * map of impression fields. Each report uses the placement's integer id, entries from its
 * additional-params map and a timing field. Reports tied to a concrete ad, and the stats map,
 * resolve a numeric placement id through getAdPlacementId, which consults AdvertSettingsProvider's
 * placementsMap. Map entries are cast to String?, so a missing key passes null, but a present
 * non-string value fails the cast.
 */
package com.galbeto.core.utils

import cloud.pelnevan.api.PNDTracker
import com.milerix.AdManager
import com.milerix.AdPlacement
import com.galbeto.core.providers.AdvertSettingsProvider

fun adIntent(place: AdPlacement, statPlaceId: Int?){
    // A null statPlaceId falls back to the integer placement: null with integerPlacement 5 logs 5.
    val pId = (statPlaceId ?: place.integerPlacement)
    PNDTracker.getInstance().logAdIntent(
        place.integerPlacement,
        place.additionalParams[AdPlacement.AdditionalParamsType.AD_GROUP] as String?,
        pId
    )
}

fun adSuppressedIntent(place: AdPlacement, statPlaceId: Int){
    // Here zero, not null, means "no stats id": 0 with integerPlacement 5 logs 5, while 7 logs 7.
    val pId = if (statPlaceId == 0) place.integerPlacement else statPlaceId
    PNDTracker.getInstance().logAdIntentSuppressed(
        place.integerPlacement,
        place.additionalParams[AdPlacement.AdditionalParamsType.AD_GROUP] as String?,
        pId
    )
}

fun adLoadFailed(place: AdPlacement){
    // Timings are converted with toInt, so a value beyond Int range is not logged as is.
    PNDTracker.getInstance().logAdLoadFailed(
        place.integerPlacement,
        place.additionalParams[AdPlacement.AdditionalParamsType.AD_GROUP] as String?,
        place.timeSinceIntentMills.toInt()
    )
}

fun adLoaded(place: AdPlacement){
    PNDTracker.getInstance().logAdLoaded(
        place.integerPlacement,
        place.additionalParams[AdPlacement.AdditionalParamsType.AD_GROUP] as String?,
        place.additionalParams[AdPlacement.AdditionalParamsType.NETWORK] as String?,
        place.additionalParams[AdPlacement.AdditionalParamsType.NETWORK_PLACEMENT] as String?,
        place.loadingTimeMills.toInt()
    )
}

fun adClicked(place: AdPlacement, placeId: String){
    // Click timing counts from the watch, whereas display, watch and failure count from the
    // intent. Revenue is parsed with toFloat, so an absent value logs null and a non-numeric
    // string throws.
    PNDTracker.getInstance().logAdClicked(
        place.integerPlacement,
        place.additionalParams[AdPlacement.AdditionalParamsType.AD_GROUP] as String?,
        getAdPlacementId(place, placeId),
        place.additionalParams[AdPlacement.AdditionalParamsType.NETWORK] as String?,
        place.additionalParams[AdPlacement.AdditionalParamsType.NETWORK_PLACEMENT] as String?,
        place.timeSinceWatchedMills.toInt(),
        (place.additionalParams[AdPlacement.AdditionalParamsType.REVENUE] as String?)?.toFloat(),
        place.additionalParams[AdPlacement.AdditionalParamsType.PRECISION] as String?
    )
}

fun adDisplayed(place: AdPlacement, placeId: String){
    PNDTracker.getInstance().logAdDisplayed(
        place.integerPlacement,
        place.additionalParams[AdPlacement.AdditionalParamsType.AD_GROUP] as String?,
        getAdPlacementId(place, placeId),
        place.additionalParams[AdPlacement.AdditionalParamsType.NETWORK] as String?,
        place.additionalParams[AdPlacement.AdditionalParamsType.NETWORK_PLACEMENT] as String?,
        place.timeSinceIntentMills.toInt()
    )
}

fun adWatched(place: AdPlacement, placeId: String){
    PNDTracker.getInstance().logAdWatched(
        place.integerPlacement,
        place.additionalParams[AdPlacement.AdditionalParamsType.AD_GROUP] as String?,
        getAdPlacementId(place, placeId),
        place.additionalParams[AdPlacement.AdditionalParamsType.NETWORK] as String?,
        place.additionalParams[AdPlacement.AdditionalParamsType.NETWORK_PLACEMENT] as String?,
        place.timeSinceIntentMills.toInt(),
        (place.additionalParams[AdPlacement.AdditionalParamsType.REVENUE] as String?)?.toFloat(),
        place.additionalParams[AdPlacement.AdditionalParamsType.PRECISION] as String?
    )
}

fun adDisplayFailed(place: AdPlacement, placeId: String){
    PNDTracker.getInstance().logAdFailed(
        place.integerPlacement,
        place.additionalParams[AdPlacement.AdditionalParamsType.AD_GROUP] as String?,
        getAdPlacementId(place, placeId),
        place.additionalParams[AdPlacement.AdditionalParamsType.NETWORK] as String?,
        place.additionalParams[AdPlacement.AdditionalParamsType.NETWORK_PLACEMENT] as String?,
        place.timeSinceIntentMills.toInt()
    )
}

/**
 * The fake place id returns the fixed value -666. Otherwise a non-empty realPlaceId is looked up
 * in placementsMap, or the caller's placeId is when realPlaceId is empty. A miss falls back to
 * place.placeId converted with toInt. For example, an empty realPlaceId and a placeId mapped to 12
 * give 12.
 */
private fun getAdPlacementId(place: AdPlacement, placeId: String): Int? {
    return when {
        placeId == AdManager.FAKE_PLACE_ID -> -666
        !place.realPlaceId.isNullOrEmpty() -> {
            if (AdvertSettingsProvider.getInstance().placementsMap[place.realPlaceId] == null) place.placeId.toInt()
            else AdvertSettingsProvider.getInstance().placementsMap[place.realPlaceId]
        }
        else -> {
            if (AdvertSettingsProvider.getInstance().placementsMap[placeId] == null) place.placeId.toInt()
            else AdvertSettingsProvider.getInstance().placementsMap[placeId]
        }
    }
}

/**
 * Builds the impression-data map under a fixed event name. The event argument is not read.
 */
fun getStatsEvent(event: String, place: AdPlacement, placeId: String): HashMap<String, String> {
    val result = HashMap<String, String>()
    result["name"] = "ad_impression_data"
    result["adUnit"] = place.integerPlacement.toString()
    // toString on a missing entry yields the text "null", and a null resolved placement id does
    // the same.
    result["adGroup"] =
        place.additionalParams[AdPlacement.AdditionalParamsType.AD_GROUP].toString()
    result["adPlacementId"] =
        getAdPlacementId(
            place,
            placeId
        ).toString()
    result["providerTitle"] =
        place.additionalParams[AdPlacement.AdditionalParamsType.NETWORK].toString()
    result["blockId"] =
        place.additionalParams[AdPlacement.AdditionalParamsType.NETWORK_PLACEMENT].toString()
    // Revenue is the only field that becomes an empty string when it is absent.
    result["revenue"] = place.additionalParams[AdPlacement.AdditionalParamsType.REVENUE] as String?
        ?: ""
    result["precision"] =
        place.additionalParams[AdPlacement.AdditionalParamsType.PRECISION].toString()
    return result
}
