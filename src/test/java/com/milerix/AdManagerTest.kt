/*
 * Tests the AdManager singleton under Robolectric against a fake units backend from AdTestSupport.
 * serve fixes what every units request returns and resets the request counter, record collects a
 * placement's statuses, and idle drains or advances the main looper, so most effects show only
 * after idle. Each test loads a placement by id and then checks its statuses, the units it tried,
 * its debug log, what present and getAdView produce, or how the fake test placement routes units.
 * Because the manager and getUnitsRequest are shared across tests, each test serves its own units
 * and uses place ids of its own.
 */
package com.milerix

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galbeto.core.ad.getBlock
import com.milerix.AdTestSupport.idle
import com.milerix.AdTestSupport.record
import com.milerix.AdTestSupport.requests
import com.milerix.AdTestSupport.serve
import com.milerix.AdTestSupport.showAndCloseTestAd
import com.milerix.AdTestSupport.unit
import com.milerix.base.AdTestHelper
import com.milerix.base.NativeAdActivity
import com.milerix.data.MediationResponse
import com.milerix.network.BaseResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    private lateinit var activity: Activity
    private val manager get() = AdManager.getInstance()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun initManagerReleasesTheCallerAndReportsEveryNetworkInEachMode() {
        // Every InitializationMode runs in one test; events is rebuilt per mode, and mode.name
        // labels the assertions so a failure names the mode that broke.
        for (mode in InitializationMode.values()) {
            val events = mutableListOf<String>()
            var initialized = listOf<AdProviderInitializer>()
            AdManager.initManager(activity, "1.1.1", mode,
                onExitInitialization = { events += "exit" },
                onAllProvidersInitialized = { list, _ -> events += "all"; initialized = list })
            // The two WAIT modes hold the exit callback back until providers are initialized; the
            // others release the caller before initManager returns.
            val waits = mode == InitializationMode.WAIT_INITIALIZATION_SERIAL || mode == InitializationMode.WAIT_INITIALIZATION_PARALLEL
            assertEquals(mode.name, if (waits) listOf() else listOf("exit"), events)
            idle()
            assertEquals(mode.name, listOf("exit", "all"), events)
            // After idle every mode has exited and then reported all providers, in AdProviderId
            // declaration order, each initialized with a non-negative time.
            assertEquals(AdProviderId.values().toList(), initialized.map { it.provider })
            initialized.forEach { assertTrue(it.provider.name, it.initializationStatus.state && it.initializationTime >= 0) }
        }
    }

    @Test
    fun loadTriesTheUnitsInTurnUntilOneLoads() {
        // Tried in order: a Yandex interstitial with an empty block, a Unity native, and a Yandex
        // interstitial with block R-M-1.
        serve(unit(AdProviderId.Yandex, AdType.Interstitial, ""),
            unit(AdProviderId.Unity, AdType.Native, "no-unity-native"),
            unit(AdProviderId.Yandex, AdType.Interstitial, "R-M-1"))
        val statuses = record("load-place")
        val providerStatuses = mutableListOf<String>()
        // Provider statuses are keyed by block id, so the empty-block unit shows as a bare colon.
        manager.addProviderStatusListener("load-place") { provider, status -> providerStatuses += "${provider.unit.attributes.block}:${status.name}" }
        manager.load(activity, "load-place")
        idle()
        assertEquals(listOf("Loading", "Loaded"), statuses)
        // The empty block loads and fails. The Unity native reports no provider status at all and
        // only appears in the debug log as an unknown provider. The third unit loads.
        assertEquals(listOf(":Loading", ":Failed", "R-M-1:Loading", "R-M-1:Loaded"), providerStatuses)
        // The placement settles on the third unit as its current provider.
        assertEquals("R-M-1", manager.getPlacement("load-place")!!.currentProvider!!.unit.attributes.block)

        // the debug log of the placement names each unit it tried
        assertTrue(manager.getPlaces().any { it.placeId == "load-place" })
        val log = manager.getPlaceDebugLog("load-place")!!
        assertTrue(log.any { it.blockId == "R-M-1" && it.providerId == AdProviderId.Yandex.providerId && it.adStatus == AdStatus.Loaded && it.unitType == "interstitial" })
        assertTrue(log.any { it.message!!.startsWith("unknown provider") })
        // A place that was never loaded has no log at all, not an empty one.
        assertNull(manager.getPlaceDebugLog("never-loaded"))
    }

    @Test
    fun aServerErrorOrAnEmptyListFailsThePlacementAndItReloads() {
        // Every request answers with a null body and code 500; requests is reset by hand because
        // only serve resets it.
        AdManager.getUnitsRequest = { _, _ -> requests++; BaseResponse<MediationResponse>(null, 500) }
        requests = 0
        val statuses = record("error-place")
        manager.load(activity, "error-place")
        idle()
        // The failure description carries the code; take(2) because the reloads that follow add
        // more statuses.
        assertEquals(listOf("Loading", "Failed:server error 500"), statuses.take(2))
        // five reloads at once, then the next one waits a minute
        assertEquals(6, requests)
        idle(61)
        assertEquals(11, requests)

        // No units at all gives an empty list, which fails with a description of its own.
        serve()
        val emptyStatuses = record("empty-place")
        manager.load(activity, "empty-place")
        idle()
        assertEquals(listOf("Loading", "Failed:server returned empty units"), emptyStatuses.take(2))
    }

    @Test
    fun presentShowsInterstitialAndRewardedAdsThenReloads() {
        for (type in listOf(AdType.Interstitial, AdType.Rewarded)) {
            val place = "present-${type.type}"
            // serve resets requests for each type, so 2 below means the first load plus one reload
            // after the ad closed.
            serve(unit(AdProviderId.Yandex, type, "R-M-2"))
            val statuses = record(place)
            manager.load(activity, place)
            idle()
            // Load statuses are cleared so the list holds only what present and the close caused.
            statuses.clear()
            manager.present(activity, place)
            showAndCloseTestAd(activity)
            // Opening comes from the placement, then again from its provider
            val shown = if (type == AdType.Rewarded) listOf("Opening", "Opening", "Opened", "Watched", "Rewarded", "Closed")
            else listOf("Opening", "Opening", "Opened", "Watched", "Closed")
            // After Closed the placement reloads, adding Loading and Loaded; Rewarded appears only
            // for the rewarded type, between Watched and Closed.
            assertEquals(shown + listOf("Loading", "Loaded"), statuses)
            assertEquals(2, requests)
        }
    }

    @Test
    fun nativeAdScreenCountsDownThenClosesOrDisablesAds() {
        // Template 100 makes present open NativeAdActivity full screen instead of giving an inline
        // view.
        serve(unit(AdProviderId.Yandex, AdType.Native, "R-M-3", 100))
        manager.load(activity, "native-place")
        idle()
        manager.present(activity, "native-place")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(NativeAdActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(NativeAdActivity::class.java, intent).setup().get()
        assertNotNull(screen.findViewById<View>(R.id.nativeAdView))
        // back waits for the countdown
        screen.onBackPressedDispatcher.onBackPressed()
        // Back is ignored while the countdown runs: the screen stays open with the close button
        // hidden and the timer shown.
        assertFalse(screen.isFinishing)
        val close = screen.findViewById<View>(R.id.ivClose)
        assertEquals(View.GONE, close.visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvTimer).visibility)
        // Advancing one second past AdManager.closeTimer reveals the close button.
        idle(AdManager.closeTimer + 1)
        assertEquals(View.VISIBLE, close.visibility)

        var disabled: String? = null
        var closed: String? = null
        // The listeners are set only after the screen exists, and the clicks below still reach
        // them with the place id.
        manager.onDisableAdsListener = { place, _ -> disabled = place.placeId }
        manager.onCloseAdsListener = { place -> closed = place.placeId }
        screen.findViewById<View>(R.id.tvDisable).performClick()
        assertEquals("native-place", disabled)
        close.performClick()
        assertEquals("native-place", closed)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun getAdViewFillsTheBannerAndTheNativeTemplates() {
        serve(unit(AdProviderId.Yandex, AdType.Banner, "R-M-4"))
        manager.load(activity, "banner-place")
        idle()
        assertNotNull(manager.getAdView("banner-place", FrameLayout(activity)))

        // Templates 200 and 300 each give a view whose title text is filled.
        for (template in listOf(200, 300)) {
            serve(unit(AdProviderId.Yandex, AdType.Native, "R-M-5", template))
            manager.load(activity, "native-$template")
            idle()
            val view = manager.getAdView("native-$template", FrameLayout(activity))!!
            assertTrue(view.findViewById<TextView>(R.id.tvTitle).text.isNotEmpty())
        }

        serve(unit(AdProviderId.Yandex, AdType.Native, "R-M-6", 999))
        val statuses = record("native-999")
        manager.load(activity, "native-999")
        idle()
        // With template 999 the load ends in Failed and getAdView returns null.
        assertNull(manager.getAdView("native-999", FrameLayout(activity)))
        assertTrue(statuses.last().startsWith("Failed"))
    }

    @Test
    fun testPlacementRoutesTheFakeUnitByItsKind() {
        val routed = mutableListOf<String>()
        val statuses = mutableListOf<AdStatus>()
        // The three routes receive fullscreen, inline and card units; the last callback gets every
        // status.
        AdTestHelper().addFakeUnitListeners({ routed += "fullscreen" }, { routed += "inline" }, { routed += "card" }, { statuses += it })
        for ((type, template) in listOf(AdType.Interstitial to 0, AdType.Banner to 0, AdType.Native to 300)) {
            AdManager.fakePlaceUnit = getBlock(AdProviderId.Yandex.providerId, type.type, template)
            // With forceReload each pass loads the unit just set in fakePlaceUnit, as the three
            // routes recorded in order show.
            manager.load(activity, AdManager.FAKE_PLACE_ID, forceReload = true)
            idle()
        }
        assertEquals(listOf("fullscreen", "inline", "card"), routed)
        assertTrue(statuses.contains(AdStatus.Loaded))
        // Cleared at the end because the value lives on AdManager, not on the test.
        AdManager.fakePlaceUnit = null
    }
}
