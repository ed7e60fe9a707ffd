package com.milerix

import android.app.Activity
import android.widget.FrameLayout
import com.milerix.AdTestSupport.idle
import com.milerix.AdTestSupport.record
import com.milerix.AdTestSupport.serve
import com.milerix.AdTestSupport.showAndCloseTestAd
import com.milerix.AdTestSupport.unit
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
            val place = "${network.name}-${type.type}"
            serve(unit(network, type, "1001", if (type == AdType.Native) 200 else 0))
            val statuses = record(place)
            manager.load(activity, place)
            idle()
            assertEquals(place, listOf("Loading", "Loaded"), statuses)
            if (type == AdType.Banner || type == AdType.Native) {
                assertNotNull(place, manager.getAdView(place, FrameLayout(activity)))
                idle()
                assertEquals(place, "Opened", statuses[2])
            } else {
                manager.present(activity, place)
                idle()
                showAndCloseTestAd(activity)
                val shown = if (type == AdType.Rewarded) listOf("Opened", "Rewarded", "Closed") else listOf("Opened", "Closed")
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
}
