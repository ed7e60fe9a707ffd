/*
 * Before each test the manager is initialized in parallel wait mode and the looper drained, so
 * every network is initialized before a unit is served. loadAndShow serves one unit per format
 * with block 1001 on a fresh place and expects Loading then Loaded. It then either asks getAdView
 * for banners and natives or presents the fullscreen formats and closes them through the test ad
 * screen. The last two tests build single providers directly with a bare placement and watch the
 * statuses each provider itself reports.
 */
package com.milerix

import android.app.Activity
import android.widget.FrameLayout
import com.milerix.AdTestSupport.idle
import com.milerix.AdTestSupport.record
import com.milerix.AdTestSupport.serve
import com.milerix.AdTestSupport.showAndCloseTestAd
import com.milerix.AdTestSupport.unit
import com.milerix.base.AdProvider
import com.milerix.providers.mintegral.MintegralInterstitialProvider
import com.milerix.providers.unity.UnityRewardedProvider
import com.unity3d.ads.UnityAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// Each network loads and shows every format its providers have, through ProviderFactory as AdPlacement uses it.
@RunWith(RobolectricTestRunner::class)
class AdNetworksTest {
    private lateinit var activity: Activity
    private val manager get() = AdManager.getInstance()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdManager.initManager(activity, "1.1.1", InitializationMode.WAIT_INITIALIZATION_PARALLEL)
        idle()
    }

    private fun loadAndShow(network: AdProviderId, vararg types: AdType) {
        for (type in types) {
            // The place id joins network name and format, so each format gets its own placement
            // and its own recorded statuses.
            val place = "${network.name}-${type.type}"
            // Natives use template 200, which getAdView renders; the other formats use 0.
            serve(unit(network, type, "1001", if (type == AdType.Native) 200 else 0))
            val statuses = record(place)
            manager.load(activity, place)
            idle()
            assertEquals(place, listOf("Loading", "Loaded"), statuses)
            if (type == AdType.Banner || type == AdType.Native) {
                assertNotNull(place, manager.getAdView(place, FrameLayout(activity)))
                idle()
                // Inline formats report Opened once their view is built and the looper has run, as
                // the third status after Loading and Loaded.
                assertEquals(place, "Opened", statuses[2])
            } else {
                manager.present(activity, place)
                idle()
                showAndCloseTestAd(activity)
                val shown = if (type == AdType.Rewarded) listOf("Opened", "Rewarded", "Closed") else listOf("Opened", "Closed")
                // Only the presence of Opened, Closed and, for rewarded, Rewarded is checked, not
                // their order or what else arrives in between.
                assertTrue("$place $statuses", statuses.containsAll(shown))
            }
        }
    }

    @Test fun yandex() = loadAndShow(AdProviderId.Yandex, AdType.Interstitial, AdType.Rewarded, AdType.Banner, AdType.Native)
    @Test fun admob() = loadAndShow(AdProviderId.Admob, AdType.Interstitial, AdType.Rewarded, AdType.Banner, AdType.Native)
    @Test fun max() = loadAndShow(AdProviderId.Max, AdType.Interstitial, AdType.Rewarded, AdType.Banner, AdType.Native)
    @Test fun pangle() = loadAndShow(AdProviderId.Pangle, AdType.Interstitial, AdType.Banner, AdType.Native)
    @Test fun bigo() = loadAndShow(AdProviderId.Bigo, AdType.Interstitial, AdType.Banner, AdType.Native)
    @Test fun fyber() = loadAndShow(AdProviderId.Fyber, AdType.Interstitial)
    @Test fun facebook() = loadAndShow(AdProviderId.Facebook, AdType.Interstitial, AdType.Banner, AdType.Native)
    @Test fun unity() = loadAndShow(AdProviderId.Unity, AdType.Interstitial, AdType.Rewarded, AdType.Banner)
    @Test fun ironSource() = loadAndShow(AdProviderId.IronSource, AdType.Interstitial)
    @Test fun mintegral() = loadAndShow(AdProviderId.Mintegral, AdType.Interstitial, AdType.Rewarded, AdType.Banner, AdType.Native)
    @Test fun myTarget() = loadAndShow(AdProviderId.MyTarget, AdType.Interstitial, AdType.Rewarded, AdType.Banner, AdType.Native)

    // the statuses a provider reports, as its SDK calls it
    private fun statusesOf(provider: AdProvider): MutableList<String> {
        val statuses = mutableListOf<String>()
        // Setting statusListener directly captures the provider's own reports without going
        // through a manager or a place listener.
        provider.statusListener = { _, status -> statuses += status.name }
        return statuses
    }

    /**
     * A placement with no-op listeners, present only because the provider constructors take one.
     */
    private fun placement(placeId: String) = AdPlacement(placeId, placeStatusListener = { _, _ -> }, providerStatusListener = { _, _, _ -> })

    @Test
    fun aSkippedUnityRewardedVideoEarnsNoReward() {
        val provider = UnityRewardedProvider(activity, placement("unity-skip"), unit(AdProviderId.Unity, AdType.Rewarded, "1001"))
        val statuses = statusesOf(provider)
        provider.onUnityAdsShowComplete("1001", UnityAds.UnityAdsShowCompletionState.SKIPPED)
        provider.onUnityAdsShowComplete("1001", UnityAds.UnityAdsShowCompletionState.COMPLETED)
        // SKIPPED reports Closed alone, while COMPLETED reports Rewarded before Closed, so only a
        // finished video earns the reward.
        assertEquals(listOf("Closed", "Rewarded", "Closed"), statuses)
    }

    @Test
    fun aMintegralInterstitialThatCannotShowFails() {
        // built without an activity, the SDK's handler loads but cannot show
        val provider = MintegralInterstitialProvider(null, placement("mintegral-no-show"), unit(AdProviderId.Mintegral, AdType.Interstitial, "1001"))
        val statuses = statusesOf(provider)
        provider.load()
        idle()
        provider.present(activity)
        idle()
        // Loading and Loaded succeed, and present still moves to Opening, but the show then ends
        // in Failed instead of Opened.
        assertEquals(listOf("Loading", "Loaded", "Opening", "Failed"), statuses)
    }
}
