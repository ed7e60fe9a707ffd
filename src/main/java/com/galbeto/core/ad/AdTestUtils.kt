/*
 * Sets up a test panel in the web view screen and shows ad statuses there while the ad manager is
 * in test mode. checkEnableAdTesting fills a provider spinner and an ad-type spinner, then wires
 * the load button. On a click, the type position becomes an ad type and template, getBlock builds
 * a unit, and the unit goes into AdManager.fakePlaceUnit before the listener loads the fake
 * placement. processFakeStatusChange appends each status to a text view as a short rolling log.
 */
package com.galbeto.core.ad

import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import com.milerix.AD_TEMPLATE_CARD_BASE
import com.milerix.AD_TEMPLATE_FULLSCREEN_BASE
import com.milerix.AD_TEMPLATE_INLINE_BASE
import com.milerix.AdManager
import com.milerix.AdProviderId
import com.milerix.AdStatus
import com.milerix.AdType
import com.galbeto.core.R
import com.galbeto.core.ui.base.BaseActivity
import com.galbeto.core.ui.webview.WebViewActivity
import com.galbeto.core.ui.webview.WebViewListener

// In test mode the main screen shows the test panel: provider and ad type spinners and a load button
fun checkEnableAdTesting(activity: WebViewActivity, listener: WebViewListener) {
    // Outside test mode nothing is wired and the panel is never made visible by this function.
    if (!AdManager.testMode) return
    // The list order defines the spinner positions, and the click handler indexes this same list
    // by the selected position.
    val providerIds = ArrayList(AdProviderId.values().map { it.providerId })
    val spTestAdProvider = activity.findViewById<Spinner>(R.id.spTestAdProvider)
    spTestAdProvider.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, providerIds)
    val spFakePanelAdType = activity.findViewById<Spinner>(R.id.spFakePanelAdType)
    // The label order must match positions 0 to 5 in the click handler's when.
    spFakePanelAdType.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item,
        arrayOf("interstitial", "rewarded", "banner", "native 100", "native 200", "native 300"))
    activity.findViewById<View>(R.id.btnTestAdLoad).setOnClickListener {
        checkEnableAdTestingClick(spFakePanelAdType, providerIds, spTestAdProvider, listener, it)
    }
    activity.findViewById<View>(R.id.ad_test_panel).visibility = View.VISIBLE
}

// Loads a test ad for the provider and ad type chosen in the test panel spinners
private fun checkEnableAdTestingClick(spFakePanelAdType: Spinner, providerIds: ArrayList<Int>, spTestAdProvider: Spinner, listener: WebViewListener, view: View) {
    val type: String
    val template: Int
    // Positions 3 to 5 are all native ads and differ only in template. Non-native types use
    // template 100.
    when (spFakePanelAdType.selectedItemPosition) {
        0 -> {
            type = AdType.Interstitial.type
            template = 100
        }
        1 -> {
            type = AdType.Rewarded.type
            template = 100
        }
        2 -> {
            type = AdType.Banner.type
            template = 100
        }
        3 -> {
            type = AdType.Native.type
            template = AD_TEMPLATE_FULLSCREEN_BASE
        }
        4 -> {
            type = AdType.Native.type
            template = AD_TEMPLATE_INLINE_BASE
        }
        5 -> {
            type = AdType.Native.type
            template = AD_TEMPLATE_CARD_BASE
        }
        else -> {
            type = AdType.Interstitial.type
            template = 100
        }
    }
    val placement = AdManager.FAKE_PLACE_ID
    // The provider spinner position indexes providerIds.
    val providerId = providerIds[spTestAdProvider.selectedItemPosition]
    AdManager.fakePlaceUnit =
        getBlock(providerId, type, template)
    // isInline is read from the unit just stored, so inline units load through startLoadInlineAd
    // with 30000, and every other unit goes through startLoadAd.
    if (AdManager.fakePlaceUnit?.isInline == true) listener.startLoadInlineAd(placement,30000) else listener.startLoadAd(placement)
}

fun processFakeStatusChange(activity: BaseActivity, status: AdStatus) {
    activity.findViewById<TextView>(R.id.tvStatus).run {
        var current = this.text.toString()
        // With text "a\nb\nc\nd\ne\n", the split gives six items, and dropping the trailing empty
        // one leaves 5, which is above 4. The first line is cut to "b\nc\nd\ne\n" and the new
        // status is appended, so at most five lines stay visible.
        if (current.split(Regex("\r\n|\r|\n")).dropLastWhile { it.isEmpty() }.count() > 4) current =
            current.substringAfter("\n")
        // The description is added after " - " only when it is non-empty.
        current += status.stringPresentation + if (status.description != "") " - ${status.description}" else ""
        this.text = current + "\n"
    }
}
