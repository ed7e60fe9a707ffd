/*
 * Loads and shows one ad placement by trying a waterfall of ad units. load asks AdManager for the
 * placement's units. A loader coroutine then takes them one at a time and hands each to
 * loadProvider, which builds a provider and suspends until that provider loads, fails or times
 * out. Provider statuses arrive through placeProviderStatusListener, which stops the waterfall on
 * Loaded or on the last unit's failure and copies show-time statuses into currentStatus. Setting
 * currentStatus stamps times and notifies the owner; on Failed or Timeout it also starts a reload
 * using the activity saved by the last load call.
 */
package com.milerix

import android.app.Activity
import android.content.Intent
import com.milerix.base.AdProvider
import com.milerix.base.PlacementConfigurationParams
import com.milerix.data.AdUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fallback wait in milliseconds for one provider, used when neither the unit nor
 * configurationParams gives a timeout.
 */
const val ProviderTimeout = 8000L

/**
 * Default for timeout, in milliseconds: how long the loader waits after the unit queue runs out
 * before setting the placement to Timeout.
 */
const val PlaceTimeout = 30000L

const val PlaceReloadTimeout = 60000L

const val PlaceReloadMaxCount = 5

class AdPlacement (

    val placeId: String,
    var realPlaceId: String? = null,
    var statPlaceId: Int? = null,
    private val placeStatusListener: ((AdPlacement, AdStatus) -> Unit),
    private val providerStatusListener: (AdPlacement, AdProvider, AdStatus) -> Unit) {

    /**
     * Extra values gathered while loading. AD_GROUP is set from the server response and again from
     * each unit's meta, and IS_LAST is set to true when the final queued unit is taken.
     */
    var additionalParams: HashMap<AdditionalParamsType, Any> = hashMapOf()
    var placementAdmediatorResponseListener: PlacementAdmediatorResponseListener? = null
    internal var placementLoaderJob: Job? = null
    private var placementReloaderJob: Job? = null
    private var providerLoaderJob: Job? = null
    /**
     * Queue of units still to try. load replaces it with the server's list and the loader removes
     * from its head, so during a load its size is the number of units left after the current one.
     */
    internal var unitList: ArrayList<AdUnit> = arrayListOf()
    var currentProvider: AdProvider? = null
    var configurationParams: HashMap<PlacementConfigurationParams, Any>? = null
    private var localActivityContext: Activity? = null
    private var placementReloadCounter = 0

    /**
     * Last time each status was entered, in epoch milliseconds. Only Intent, Loading, Loaded,
     * Watched, Clicked and Failed are stamped, and trackIntent can stamp Intent without changing
     * the status.
     */
    private val statusTimes = hashMapOf<AdStatus, Long>()

    var currentStatus: AdStatus = AdStatus.None
        set(value) {
            field = value

            when (value) {
                AdStatus.Intent,
                AdStatus.Loading,
                AdStatus.Loaded,
                AdStatus.Watched,
                AdStatus.Clicked,
                AdStatus.Failed -> { statusTimes[value] = (System.currentTimeMillis()) }
                else -> {}
            }

            placeStatusListener(this, value)

            when (value) {
                AdStatus.Failed, AdStatus.Timeout -> {
                    // Failed and Timeout both schedule a reload, which only happens if load has
                    // stored an activity.
                    reloadPlacement()
                }
                else -> {}
            }

            when (value) {
                AdStatus.Failed, AdStatus.Timeout, AdStatus.Closed -> {
                    realPlaceId = null
                    statPlaceId = null
                }
                else -> {}
            }

            writeLog("place status update")
        }

    var timeout: Long = PlaceTimeout
    var debugLog: ArrayList<AdLog> = arrayListOf()

    /**
     * Uses the current unit's placementId when a provider exists. Otherwise placeId must be
     * numeric, or toInt throws NumberFormatException.
     */
    val integerPlacement: Int
        get() = currentProvider?.unit?.attributes?.placementId ?: placeId.toInt()

    /**
     * Duration of the last load. If Loading was stamped at 1000 and Loaded at 1450, this gives
     * 450; it is -1 while either stamp is missing.
     */
    val loadingTimeMills: Long
        get() {
            val t2 = statusTimes[AdStatus.Loaded]
            val t1 = statusTimes[AdStatus.Loading]
            if (t2 != null && t1 != null) {
                return (t2 - t1)
            }
            return -1
        }

    /**
     * Each time-since value runs from the stored stamp to now, and is -1 if that status was never
     * stamped.
     */
    val timeSinceLoadingMills: Long
        get() {
            val t1 = statusTimes[AdStatus.Loading]
            val t2 = System.currentTimeMillis()
            if (t1 != null) {
                return (t2 - t1)
            }
            return -1
        }

    val timeSinceIntentMills: Long
        get() {
            val t1 = statusTimes[AdStatus.Intent]
            val t2 = System.currentTimeMillis()
            if (t1 != null) {
                return (t2 - t1)
            }
            return -1
        }

    val timeSinceWatchedMills: Long
        get() {
            val t1 = statusTimes[AdStatus.Watched]
            val t2 = System.currentTimeMillis()
            if (t1 != null) {
                return (t2 - t1)
            }
            return -1
        }

    fun trackIntent() {
        statusTimes[AdStatus.Intent] = System.currentTimeMillis()
    }

    /**
     * Runs after debugLog is initialized, because property initializers and init blocks run in
     * declaration order; writeLog would otherwise find no list.
     */
    init {
        writeLog("init")
    }

    /**
     * Forwards every provider status to the owner first, then logs it with the provider's details,
     * then updates the placement.
     */
    private val placeProviderStatusListener: (AdProvider, AdStatus) -> Unit = { provider, providerStatus ->

        providerStatusListener(this, provider, providerStatus)

        writeLog("provider status update", provider)

        when (providerStatus) {
            AdStatus.Loaded -> {
                // Cancelling providerLoaderJob ends the join in loadProvider, and cancelling
                // placementLoaderJob stops the waterfall loop and its final timeout, so no further
                // units are tried.
                providerLoaderJob?.cancel()
                placementLoaderJob?.cancel()
                placementReloaderJob?.cancel()
                currentStatus = AdStatus.Loaded
            }
            // With units left, only the provider's job is cancelled, so join returns and the loop
            // moves to the next unit. With none left, the placement itself fails; a provider
            // Timeout becomes Failed with the description Timeout.
            AdStatus.Failed, AdStatus.Timeout -> {
                providerLoaderJob?.cancel()
                if (unitList.size == 0) {
                    currentStatus = if (providerStatus != AdStatus.Failed) {
                        failWithDescription("Timeout")
                    } else {
                        providerStatus
                    }
                    placementLoaderJob?.cancel()
                }
            }
            AdStatus.Opening,
            AdStatus.Opened,
            AdStatus.Rewarded,
            AdStatus.Clicked,
            AdStatus.Watched -> {
                currentStatus = providerStatus
            }
            AdStatus.Closed -> {
                currentStatus = providerStatus
                // After an ad is closed the placement reloads itself, except for the fake
                // placement.
                if (placeId != AdManager.FAKE_PLACE_ID) {
                    reloadPlacement()
                }
            }
            else -> {}
        }
    }

    /**
     * Calls made while Loading or Loaded are ignored unless forceReload is true, so a second
     * waterfall cannot start alongside the first. The activity is stored even for ignored calls,
     * and reloads use it later.
     */
    fun load(activityContext: Activity, forceReload: Boolean = false) {
        writeLog("load")

        localActivityContext = activityContext

        if (!forceReload && (currentStatus == AdStatus.Loading || currentStatus == AdStatus.Loaded)) {
            return
        }

        currentStatus = AdStatus.Loading

        CoroutineScope(Dispatchers.Main).launch {

            writeLog("requesting units")

            // The fake placement skips the server and queues AdManager.fakePlaceUnit.
            if (AdManager.fakePlaceUnit != null && placeId == AdManager.FAKE_PLACE_ID) {
                AdManager.fakePlaceUnit?.let { unitList.add(it) }
            } else {
                // Suspends on the units request. A null response leaves unitList unchanged and
                // falls through to the empty check.
                val response = AdManager.getUnitsRequest(this, placeId)

                AdManager.getInstance().onPlacementPreloadListener(this@AdPlacement)

                if (response != null) {
                    response.data?.meta?.group?.let { value ->
                        additionalParams[AdditionalParamsType.AD_GROUP] = value
                    }
                }

                if (response != null) {
                    response.data?.data?.let { unitList = it }
                }

                if (response != null) {
                    // A server error fails the placement and reports the code, even if units were
                    // also returned.
                    response.error?.let { code ->
                        writeLog("server error $code")
                        currentStatus = failWithDescription("server error $code")
                        placementAdmediatorResponseListener?.onErrorCode(this@AdPlacement, code)

                        return@launch
                    }
                }
            }

            if (unitList.isEmpty()) {
                writeLog("server returned an empty units list for placement")
                currentStatus = failWithDescription("server returned empty units")

                // Reports the empty list through onErrorCode with 0 as the code.
                placementAdmediatorResponseListener?.onErrorCode(this@AdPlacement, unitList.size)

                return@launch
            }

            // loadProvider does not return until that unit's provider job ends, so units are tried
            // one after another, never in parallel. With three units, the sizes after each removal
            // are 2, 1 and 0, and IS_LAST is set when the third is taken.
            placementLoaderJob = CoroutineScope(Dispatchers.Main).launch {
                while (unitList.size > 0) {
                    writeLog("loading unit. Total count: ${unitList.size}")
                    val unit = unitList.removeAt(0)

                    if (unitList.size == 0) {
                        additionalParams[AdditionalParamsType.IS_LAST] = true
                    }

                    loadProvider(activityContext, unit)
                }

                // Reached only when every unit was taken and nothing cancelled this job. The
                // Timeout status then also triggers a reload.
                delay(timeout)
                currentStatus = AdStatus.Timeout
                placementLoaderJob?.cancel()
            }
        }
    }

    /**
     * Returns an intent only from the Loaded status, and only for units that are neither inline
     * nor native cards; those two return null and keep the Loaded status. Otherwise the status
     * moves to Opening before the provider is asked.
     */
    fun present(activityContext: Activity): Intent? {
        var intent: Intent? = null
        writeLog("present")
        if (currentStatus == AdStatus.Loaded) {
            if (currentProvider?.unit?.isInline == true) return null
            if (currentProvider?.unit?.isNativeCard == true) return null
            currentStatus = AdStatus.Opening
            intent = currentProvider?.present(activityContext)
        }
        return intent
    }

    internal suspend fun loadProvider(activityContext: Activity, unit: AdUnit) {

        unit.attributes.meta?.group?.let { value ->
            additionalParams[AdditionalParamsType.AD_GROUP] = value
        }

        // currentProvider is assigned even when the factory returns null.
        val provider = ProviderFactory.createProvider(activityContext, unit, this)

        currentProvider = provider

        provider?.let {
            it.statusListener = placeProviderStatusListener

            // The job runs the provider's load and then waits the unit's timeout. If the provider
            // loads or fails first, the listener cancels this job; otherwise the provider is
            // marked Timeout.
            providerLoaderJob = CoroutineScope(Dispatchers.Main).launch {
                it.load()

                // Unit timeouts are in seconds, so 5 becomes 5000 ms. Zero or less falls back to
                // the configured ProviderTimeout value, cast to Long, and then to 8000.
                delay(if (unit.attributes.timeout > 0) {
                    unit.attributes.timeout * 1000
                } else {
                    (configurationParams?.get(PlacementConfigurationParams.ProviderTimeout) ?: ProviderTimeout) as Long
                })
                it.currentStatus = AdStatus.Timeout
            }

            // Holds the waterfall loop until this job finishes or is cancelled.
            providerLoaderJob?.join()
        } ?: run {
            // Unknown unit data is logged and the unit skipped; on the last unit the placement
            // fails with Empty units.
            writeLog("unknown provider with unit data\nproviderId: ${unit.providerId}\ntype: ${unit.attributes.type}\nblockId: ${unit.attributes.block}\ntemplate: ${unit.attributes.nativeTemplateId}")
            providerLoaderJob?.cancel()
            if (unitList.size == 0) {
                currentStatus = failWithDescription("Empty units")
                placementLoaderJob?.cancel()
            }
        }
    }

    private fun reloadPlacement() {
        // Without a stored activity nothing is scheduled.
        localActivityContext?.apply {
            placementReloaderJob = CoroutineScope(Dispatchers.Main).launch {
                // after five reloads in a row, wait a minute before the next attempt
                if (placementReloadCounter == PlaceReloadMaxCount) {
                    delay(PlaceReloadTimeout)
                    placementReloadCounter = 0
                }
                // For example, five quick reloads raise the counter from 0 to 5; the sixth waits,
                // resets it to 0 and raises it to 1. The load call passes false, so it does
                // nothing if the placement is already Loading or Loaded.
                placementReloadCounter++
                load(this@apply, false)
            }
            writeLog("reload failed")
        }

    }

    /**
     * Keeps at most 151 entries: at 151 the oldest is dropped before adding, giving 151 again.
     * When a provider is passed, its unit details, error and status are recorded in place of the
     * placement's status.
     */
    private fun writeLog(message: String? = null, provider: AdProvider? = null) {
        if (debugLog.size > 150) {
            debugLog.removeAt(0)
        }
        debugLog.add(
            AdLog(
                placeId = placeId,
                blockId = provider?.unit?.attributes?.block,
                providerId = provider?.unit?.providerId,
                unitType = provider?.unit?.attributes?.type,
                message = message,
                errorMessage = provider?.loadingError,
                adStatus = provider?.currentStatus ?: currentStatus,
                eventTimeStamp = System.currentTimeMillis()
            )
        )
    }

    /**
     * Keys of additionalParams; within this class only AD_GROUP and IS_LAST are written.
     */
    enum class AdditionalParamsType {
        AD_GROUP,
        NETWORK,
        NETWORK_PLACEMENT,
        REVENUE,
        PRECISION,
        IS_LAST,
        FORMAT,
        IS_PRELOADER_DISABLED,
        NO_AUTO_RELOAD,
        COUNTRY_CODE
    }
}
