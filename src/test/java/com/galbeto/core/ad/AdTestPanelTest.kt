/*
 * Drives the ad test panel on WebViewActivity under Robolectric, with a LocalBackend rule running
 * for each test. In test mode the panel is visible and its provider spinner lists every
 * AdProviderId. Choosing a provider and an ad type and pressing load sets AdManager.fakePlaceUnit,
 * and the status text shows the latest events. AdManager's test state is static, so it is reset
 * after each test.
 */
package com.galbeto.core.ad

import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.galbeto.core.R
import com.galbeto.core.oapi.LocalBackend
import com.galbeto.core.ui.webview.WebViewActivity
import com.milerix.AdManager
import com.milerix.AdProviderId
import com.milerix.AdTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The ad test panel on the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class AdTestPanelTest {
    @get:Rule
    val backend = LocalBackend()

    @After
    fun leaveTestMode() {
        AdManager.testMode = false
        AdManager.fakePlaceUnit = null
    }

    private fun mainScreen() = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()

    @Test
    fun inTestModeTheChosenProviderAndTypeLoadThroughTheTestPlacement() {
        AdManager.testMode = true
        val activity = mainScreen()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ad_test_panel).visibility)
        val providers = activity.findViewById<Spinner>(R.id.spTestAdProvider)
        // The spinner must list each AdProviderId's providerId in declaration order, because the
        // selections below use the enum index.
        assertEquals(AdProviderId.values().map { it.providerId }, (0 until providers.count).map { providers.getItemAtPosition(it) })

        providers.setSelection(AdProviderId.values().indexOf(AdProviderId.Admob))
        activity.findViewById<Spinner>(R.id.spFakePanelAdType).setSelection(1) // rewarded
        activity.findViewById<View>(R.id.btnTestAdLoad).performClick()
        // Idling the main looper runs the work the click posted before the status is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("ca-app-pub-3940256099942544/5224354917", AdManager.fakePlaceUnit!!.attributes.block)
        val status = activity.findViewById<TextView>(R.id.tvStatus)
        assertEquals("loading\nloaded\nopening\nopening\n", status.text.toString())

        // the loaded test ad shows at once; the panel keeps the last five statuses
        AdTestSupport.showAndCloseTestAd(activity)
        assertEquals("opening\nopened\nwatched\nrewarded\nclosed\n", status.text.toString())

        // after the first ad closed, another fullscreen choice loads and shows
        providers.setSelection(AdProviderId.values().indexOf(AdProviderId.Max))
        activity.findViewById<Spinner>(R.id.spFakePanelAdType).setSelection(0) // interstitial
        activity.findViewById<View>(R.id.btnTestAdLoad).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("34cc9eb607150e19", AdManager.fakePlaceUnit!!.attributes.block)
        // closed is the oldest line kept from the first ad, with the four lines of the second load
        // after it.
        assertEquals("closed\nloading\nloaded\nopening\nopening\n", status.text.toString())
        AdTestSupport.showAndCloseTestAd(activity)
        // Unlike the rewarded run, no rewarded line appears for the interstitial.
        assertEquals("opening\nopening\nopened\nwatched\nclosed\n", status.text.toString())
    }

    @Test
    fun outsideTestModeThePanelStaysHidden() {
        val activity = mainScreen()

        // Without test mode the panel is GONE, so it takes up no layout space.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ad_test_panel).visibility)
    }
}
