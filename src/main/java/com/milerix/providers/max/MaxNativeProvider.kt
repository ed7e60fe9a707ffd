/*
 * Loads an AppLovin MAX native ad and renders it into one of three layout templates, chosen by
 * unit.attributes.nativeTemplateId. load() builds a fresh MaxNativeAdView for that template and
 * passes it to the loader. The inner MaxListener then stores the filled view and ad, and
 * getAdView() returns them later. Revenue events reach the provider itself, while load and click
 * events come through MaxListener, which as an inner class writes the outer provider's status. If
 * the template id is not one of the three, both load() and getAdView() fail.
 */
package com.milerix.providers.max

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.milerix.AD_TEMPLATE_CARD_BASE
import com.milerix.AD_TEMPLATE_FULLSCREEN_BASE
import com.milerix.AD_TEMPLATE_INLINE_BASE
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.R
import com.milerix.data.AdUnit
import com.milerix.failWithDescription
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder

class MaxNativeProvider(
    activityContext: Activity? = null, place: AdPlacement, unit: AdUnit
) : MaxProvider(activityContext, place, unit), MaxAdRevenueListener {

    private var nativeAdView: MaxNativeAdView? = null
    private var nativeAd: MaxAd? = null

    /**
     * The listener object is created eagerly, so init can register it before any load.
     */
    private var listener: MaxListener? = MaxListener()
    private var nativeAdLoader: MaxNativeAdLoader? = null

    init {
        nativeAdLoader = MaxNativeAdLoader(unit.attributes.block, activityContext)
        nativeAdLoader?.setRevenueListener(this)
        nativeAdLoader?.setNativeAdListener(listener)
    }

    override fun getAdView(root: ViewGroup): View? {
        // Only the inline and card templates mark the ad Opened; the fullscreen one returns the
        // view with the status left alone. Before a load succeeds, nativeAdView is still null, so
        // each branch returns null.
        when (unit.attributes.nativeTemplateId) {
            AD_TEMPLATE_FULLSCREEN_BASE -> {
                return nativeAdView
            }

            AD_TEMPLATE_INLINE_BASE -> {
                currentStatus = AdStatus.Opened
                return nativeAdView
            }

            AD_TEMPLATE_CARD_BASE -> {
                currentStatus = AdStatus.Opened
                return nativeAdView
            }

            else -> currentStatus = failWithDescription("no ad view")
        }
        return null
    }

    override fun load() {
        currentStatus = AdStatus.Loading

        // This local view is only the template that goes to the loader; the field is set later,
        // from the loaded callback.
        val nativeAdView = getNativeAdView()
        nativeAdLoader?.let { loader ->
            nativeAdView?.let {
                loader.loadAd(it)
            } ?: run { currentStatus = failWithDescription("load error") }
        } ?: run { currentStatus = failWithDescription("load error") }
    }

    private fun getNativeAdView(): MaxNativeAdView? {
        var layoutResId: Int? = null
        // An unmatched id leaves layoutResId null, and the method returns null.
        when (unit.attributes.nativeTemplateId) {
            AD_TEMPLATE_FULLSCREEN_BASE -> {
                layoutResId = R.layout.ad_template_fullscreen_base
            }

            AD_TEMPLATE_INLINE_BASE -> {
                layoutResId = R.layout.ad_template_inline_base
            }

            AD_TEMPLATE_CARD_BASE -> {
                layoutResId = R.layout.ad_template_card_base
            }
        }

        if (layoutResId != null) {
            // The binder maps the SDK's asset slots to view ids, and each of the three layouts
            // must contain all of them.
            val binder = MaxNativeAdViewBinder.Builder(layoutResId)
                .setTitleTextViewId(R.id.tvTitle)
                .setBodyTextViewId(R.id.tvBody)
                .setAdvertiserTextViewId(R.id.tvDomain)
                .setIconImageViewId(R.id.ivIcon)
                .setMediaContentViewGroupId(R.id.mediaViewMax)
                .setOptionsContentViewGroupId(R.id.ivFeedbackMax)
                .setCallToActionButtonId(R.id.btnCallToAction)
                .build()

            return MaxNativeAdView(binder, activityContext)
        }
        return null
    }

    override fun onAdRevenuePaid(ad: MaxAd) {
        setImpressionData(ad)
        currentStatus = AdStatus.Watched
    }

    override fun destroy() {
        super.destroy()
        // The loaded ad is destroyed through the loader before the loader itself is destroyed and
        // cleared; reversing the order would skip the ad.
        nativeAd?.let { nativeAdLoader?.destroy(it) }
        nativeAd = null
        nativeAdLoader?.destroy()
        nativeAdLoader = null
        listener = null
    }

    inner class MaxListener : MaxNativeAdListener() {
        override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
            super.onNativeAdLoadFailed(adUnitId, error)
            // As in the other providers, loadingError holds the unit id, not the message.
            loadingError = adUnitId
            currentStatus = failWithDescription(error.message, error.code)
        }

        override fun onNativeAdLoaded(adView: MaxNativeAdView?, ad: MaxAd) {
            super.onNativeAdLoaded(adView, ad)
            // Replaces any earlier view and ad, which the loader destroys; getAdView() returns this one.
            nativeAd?.let { nativeAdLoader?.destroy(it) }
            nativeAd = ad
            nativeAdView = adView
            setImpressionData(ad)
            currentStatus = AdStatus.Loaded
        }

        override fun onNativeAdClicked(ad: MaxAd) {
            super.onNativeAdClicked(ad)
            setImpressionData(ad)
            currentStatus = AdStatus.Clicked
        }
    }
}
