/*
 * Keeps a registry of ad placements keyed by place id and routes load, present, ad-view and status
 * calls to them. One shared instance comes from getInstance, while the companion's initManager
 * starts every provider initializer, serially or in parallel, and reports elapsed time through
 * callbacks. A place must be loaded before present, getAdView or
 * addPlacementAdmediatorResponseListener can reach it, since these look the placement up and do
 * nothing when it is absent. Status listeners live in per-place maps that each placement's
 * callbacks read at event time, so they can be added before or after the placement exists.
 */
package com.milerix

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.milerix.base.AdProvider
import com.milerix.base.PlacementConfigurationParams
import com.milerix.data.AdUnit
import com.milerix.data.MediationResponse
import com.milerix.network.BaseResponse
import com.facebook.ads.AdSettings
import com.safedk.android.utils.Logger
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

class AdManager {

    /**
     * Entries are created lazily by load and are not removed here, so a place keeps its debug log
     * and provider state across repeated loads.
     */
    private var placementMap = hashMapOf<String, AdPlacement>()
    /**
     * At most one listener per place id: adding another under the same id replaces the earlier
     * one.
     */
    private var placeStatusListeners = hashMapOf<String, (AdPlacement, AdStatus) -> Unit>()
    private var placeProviderStatusListeners = hashMapOf<String, (AdProvider, AdStatus) -> Unit>()

    /**
     * These callbacks default to no-ops, so callers only set the ones they need.
     */
    var onDisableAdsListener: (AdPlacement, Activity) -> Unit = { _, _ -> }
    var onCloseAdsListener: (AdPlacement) -> Unit = { }
    var onPlacementPreloadListener: (AdPlacement) -> Unit = { }

    companion object {
        private const val TAG = "AdManager"

        /**
         * Created on the first getInstance call and reused afterwards.
         */
        private var instance: AdManager? = null
        var testMode: Boolean = false

        var closeTimer: Long = 3

        /**
         * initManager replaces this with the caller's request function. The default returns null.
         */
        var getUnitsRequest: suspend (CoroutineScope, String) -> BaseResponse<MediationResponse>? = { _, _ -> null }

        var version: String = "0.0.0"

        var fakePlaceUnit: AdUnit? = null

        const val FAKE_PLACE_ID = "fake_place_id_for_tests"

        fun getInstance(): AdManager {
            instance = instance ?: AdManager()
            return instance!!
        }

        /**
         * Serial initialization walks this list in the order written. Parallel initialization
         * starts all entries at once.
         */
        var providerInitializers = arrayListOf(
            AdProviderInitializer(AdProviderId.Yandex),
            AdProviderInitializer(AdProviderId.Admob),
            AdProviderInitializer(AdProviderId.Max),
            AdProviderInitializer(AdProviderId.Pangle),
            AdProviderInitializer(AdProviderId.Bigo),
            AdProviderInitializer(AdProviderId.Fyber),
            AdProviderInitializer(AdProviderId.Facebook),
            AdProviderInitializer(AdProviderId.Unity),
            AdProviderInitializer(AdProviderId.IronSource),
            AdProviderInitializer(AdProviderId.Mintegral),
            AdProviderInitializer(AdProviderId.MyTarget)
        )

        /**
         * Presentation uses this path: it writes a debug log line, then starts the activity. A
         * null intent is ignored.
         */
        @JvmStatic
        fun safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }

        /**
         * Blocks the calling thread on the main dispatcher until the dialog resolves. YES sets
         * testMode to true, while NO or the countdown sets it to false.
         */
        private fun showEnableTestDialog(context: Context) = runBlocking(Dispatchers.Main) {
            suspendCancellableCoroutine<Boolean> { cont ->
                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                builder.setTitle("Enable test ads?")
                builder.setPositiveButton("YES") { dialog, _ ->
                    dialog.dismiss()
                    // The button press and the countdown can both try to finish the dialog.
                    // Without this guard, the later one would resume the continuation a second
                    // time, which throws.
                    if (!cont.isCompleted) {
                        cont.resume(true)
                        testMode = true
                    }
                }
                builder.setNegativeButton("NO") { dialog, _ ->
                    dialog.dismiss()
                    if (!cont.isCompleted) {
                        cont.resume(true)
                        testMode = false
                    }
                }
                val dialog = builder.create()
                dialog.setOnShowListener { dialogInterface: DialogInterface ->
                    var time = 3
                    MainScope().launch(Dispatchers.Main) {
                        while (time > 0) {
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text = "NO (${time})"
                            delay(1000)
                            time--
                        }
                        dialogInterface.dismiss()
                        if (!cont.isCompleted) {
                            cont.resume(true)
                            testMode = false
                        }
                    }
                }
                dialog.show()
            }
        }

        /**
         * In the two DONT_WAIT modes, onExitInitialization fires at once with close to 0 ms. In
         * the two WAIT modes, it fires only after every provider has finished. In all four modes
         * checked here, onAllProvidersInitialized follows completion with the total elapsed time.
         */
        fun initManager(context: Context, appVersion: String, initializationMode: InitializationMode = InitializationMode.DONT_WAIT_INITIALIZATION_SERIAL,
                        onExitInitialization: (Long) -> Unit = { _ -> },
                        onAllProvidersInitialized: (ArrayList<AdProviderInitializer>, Long) -> Unit = { _, _ -> },
                        getUnitsRequest: suspend (CoroutineScope, String) -> BaseResponse<MediationResponse>? = { _, _ -> null }
        ) {
            // Stored first so that unit requests made during or after provider initialization use
            // the caller's function.
            this.getUnitsRequest = getUnitsRequest
            val start = System.currentTimeMillis()
            if (initializationMode == InitializationMode.DONT_WAIT_INITIALIZATION_SERIAL || initializationMode == InitializationMode.DONT_WAIT_INITIALIZATION_PARALLEL) {
                onExitInitialization(System.currentTimeMillis() - start)
            }
            version = appVersion

            // From Android P, a WebView data directory can't be shared between processes, so a
            // secondary process gets its own suffix named after the process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val processName: String = Application.getProcessName()
                val packageName: String = context.packageName
                if (packageName != processName) {
                    WebView.setDataDirectorySuffix(processName)
                }
            }
            // Set synchronously, before any provider initializer is launched.
            AdSettings.setDataProcessingOptions(arrayOf("LDU"), 0, 0)

            if (initializationMode == InitializationMode.WAIT_INITIALIZATION_SERIAL || initializationMode == InitializationMode.DONT_WAIT_INITIALIZATION_SERIAL) {
                MainScope().launch {
                    // Each initializer finishes before the next one starts, so the total time is
                    // roughly the sum of the individual times.
                    for (provider in providerInitializers) {
                        provider.initialize(context)
                    }
                    if (initializationMode == InitializationMode.WAIT_INITIALIZATION_SERIAL) {
                        onExitInitialization(System.currentTimeMillis() - start)
                    }
                    onAllProvidersInitialized(providerInitializers, System.currentTimeMillis() - start)
                }
            }
            if (initializationMode == InitializationMode.DONT_WAIT_INITIALIZATION_PARALLEL || initializationMode == InitializationMode.WAIT_INITIALIZATION_PARALLEL) {
                MainScope().launch {
                    // Each provider gets a child coroutine in the same scope, and joinAll waits
                    // for all of them. The total time is then roughly that of the slowest
                    // provider.
                    val jobList = providerInitializers.map { provider ->
                        launch { provider.initialize(context) }
                    }
                    jobList.joinAll()
                    if (initializationMode == InitializationMode.WAIT_INITIALIZATION_PARALLEL) {
                        onExitInitialization(System.currentTimeMillis() - start)
                    }
                    onAllProvidersInitialized(providerInitializers, System.currentTimeMillis() - start)
                }
            }
        }
    }

    /**
     * Returns null when the place has never been loaded.
     */
    fun getPlaceDebugLog(placeId: String): ArrayList<AdLog>? {
        val place = placementMap[placeId]
        return place?.debugLog
    }

    fun getPlaces(): List<AdLogPlacement> {
        // Order follows the HashMap's iteration order, which is not the loading order.
        return placementMap.keys.map { AdLogPlacement(it) }
    }

    fun getPlacement(placeId: String): AdPlacement? {
        return placementMap[placeId]
    }

    private fun getPlaceStatus(placeId: String): AdStatus? {
        val placement = placementMap[placeId]
        return placement?.currentStatus
    }

    private fun getPlaceProviderStatus(placeId: String): AdStatus? {
        val placement = placementMap[placeId]
        return placement?.currentProvider?.currentStatus
    }

    /**
     * Changes only the current provider's status. It does nothing when the place is unknown or has
     * no current provider.
     */
    fun updateStatus(placeId: String, adStatus: AdStatus) {
        val placement = placementMap[placeId]
        placement?.currentProvider?.currentStatus = adStatus
    }

    fun removePlaceStatusListener(id: String) {
        placeStatusListeners.remove(id)
    }

    fun removePlaceProviderStatusListener(id: String) {
        placeProviderStatusListeners.remove(id)
    }

    fun addPlaceStatusListener(id: String, externalPlacementListener: (AdPlacement, AdStatus) -> Unit) {
        placeStatusListeners[id] = externalPlacementListener
    }

    fun addProviderStatusListener(id: String, externalProviderListener: (AdProvider, AdStatus) -> Unit) {
        placeProviderStatusListeners[id] = externalProviderListener
    }

    /**
     * The listener is dropped without notice if load has not yet created the placement.
     */
    fun addPlacementAdmediatorResponseListener(placeId: String, listener: PlacementAdmediatorResponseListener) {
        val placement = placementMap[placeId]
        placement?.placementAdmediatorResponseListener = listener
    }

    fun load(activityContext: Activity,
             placeId: String,
             forceReload: Boolean = false,
             configurationParams: HashMap<PlacementConfigurationParams, Any>? = null
    ) {
        // The placement is created only once per id. Its listener closures look up the listener
        // maps by id at each event, so listeners added or removed later still take effect.
        placementMap[placeId] = placementMap[placeId] ?: AdPlacement(
            placeId,
            placeStatusListener =  { adPlacement: AdPlacement, adStatus: AdStatus ->
                placeStatusListeners[adPlacement.placeId]?.invoke(adPlacement, adStatus)
            },
            providerStatusListener = { adPlacement: AdPlacement, adProvider: AdProvider, adStatus: AdStatus ->
                placeProviderStatusListeners[adPlacement.placeId]?.invoke(adProvider, adStatus)
            })
        // Replaced on every load, including with null when no parameters are passed.
        placementMap[placeId]?.configurationParams = configurationParams
        placementMap[placeId]?.load(activityContext, forceReload)
    }

    fun present(activityContext: Activity, placeId: String) {
        // Does nothing for a place that has not been loaded.
        placementMap[placeId]?.run {
            present(activityContext, this)
        }
    }

    private fun present(activityContext: Activity, placement: AdPlacement) {
        // The placement may return an intent for a full-screen activity, and a returned intent is
        // started through the wrapper above.
        val intent = placement.present(activityContext)
        intent?.run {
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activityContext, this)
        }
    }

    fun getAdView(placeId: String, root: ViewGroup): View? {
        var adView: View? = null
        // Stays null when the place is unknown or has no current provider.
        placementMap[placeId]?.run {
            adView = this.currentProvider?.getAdView(root)
        }
        return adView
    }

    // An entry in the placement's debug log for events the placement itself doesn't see (an intent).
    private fun adLog(placement: AdPlacement? = null, provider: AdProvider? = null, status: AdStatus? = null, message: String? = null) {
        // A null placement turns the call into a no-op, so logging an intent for a place that has
        // not been loaded records nothing.
        placement ?: return
        // Provider fields become null when no provider is given, and the status falls back to the
        // placement's current status.
        placement.debugLog.add(AdLog(placement.placeId, provider?.unit?.attributes?.block, provider?.unit?.providerId,
            provider?.unit?.attributes?.type, message, provider?.loadingError, status ?: placement.currentStatus, System.currentTimeMillis()))
    }

    /**
     * Adds an Intent-status entry to the place's debug log with no provider attached.
     */
    fun logIntent(placeId: String, statPlacement: Int? = null) {
        val placement = placementMap[placeId]
        adLog(placement, null, AdStatus.Intent)
    }
}
