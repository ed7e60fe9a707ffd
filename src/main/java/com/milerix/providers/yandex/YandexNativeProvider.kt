/*
 * Adapts a Yandex Mobile Ads native ad to the shared AdProvider lifecycle by turning loader and
 * ad-event callbacks into currentStatus values. When an activity is supplied, the constructor
 * wires a NativeAdLoader to this object. load() then requests an ad for the unit's block id, and
 * onAdLoaded stores the returned NativeAd and subscribes to its events. getAdView is meant to
 * follow a successful load: it inflates the layout template chosen by the unit's nativeTemplateId,
 * binds the stored ad into it and returns the view. destroy() detaches the event listener and
 * drops the ad.
 */
package com.milerix.providers.yandex

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.milerix.AD_TEMPLATE_CARD_BASE
import com.milerix.AD_TEMPLATE_FULLSCREEN_BASE
import com.milerix.AD_TEMPLATE_INLINE_BASE
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.milerix.databinding.AdTemplateCardBaseBinding
import com.milerix.databinding.AdTemplateFullscreenBaseBinding
import com.milerix.databinding.AdTemplateInlineBaseBinding
import com.milerix.failWithDescription
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder

/**
 * Serves as both the load listener and the ad event listener, so the SDK callbacks below land on
 * this instance and update the inherited currentStatus and loadingError.
 */
class YandexNativeProvider(activityContext : Activity? = null, place : AdPlacement, unit : AdUnit) : AdProvider(activityContext, place, unit), NativeAdLoadListener, NativeAdEventListener {

    /**
     * Set only by onAdLoaded and cleared by destroy; while it is null, getAdView still inflates a
     * layout but the safe call binds nothing into it.
     */
    private var nativeAd : NativeAd? = null
    /**
     * Stays null when the constructor gets no activity; load() then only moves the status to
     * Loading and requests nothing.
     */
    private var nativeAdLoader : NativeAdLoader? = null

    init {
        currentStatus = AdStatus.None
        if (activityContext != null) {
            // The loader is created and registered once here, and every later load() call reuses
            // it.
            nativeAdLoader = NativeAdLoader(activityContext)
            nativeAdLoader?.setNativeAdLoadListener(this)
        }
    }

    override fun getAdView(root: ViewGroup): View? {
        val nativeViewBinder : NativeAdViewBinder
        val nativeViewGroup : ViewGroup
        // Any id other than the three template constants falls to the else branch, which marks the
        // provider failed and returns null.
        when (unit.attributes.nativeTemplateId) {
            AD_TEMPLATE_FULLSCREEN_BASE -> {
                val binding = AdTemplateFullscreenBaseBinding.inflate(LayoutInflater.from(root.context), root, false)

                // These views exist in the shared template but are never given to the binder
                // below, so they are hidden up front.
                binding.ivFeedbackMax.visibility = View.GONE
                binding.nativeOptionView.visibility = View.GONE
                binding.customChoice.visibility = View.GONE

                // Maps each template view to an ad asset; the fullscreen and card binders register
                // a favicon view, while the inline binder does not.
                nativeViewBinder = NativeAdViewBinder.Builder(binding.nativeAdView)
                    .setSponsoredView(binding.tvSponsored)
                    .setAgeView(binding.tvAge)
                    .setMediaView(binding.mediaView)
                    .setFaviconView(binding.ivFavicon)
                    .setDomainView(binding.tvDomain)
                    .setTitleView(binding.tvTitle)
                    .setIconView(binding.ivIcon)
                    .setBodyView(binding.tvBody)
                    .setPriceView(binding.tvPrice)
                    .setWarningView(binding.tvWarning)
                    .setCallToActionView(binding.btnCallToAction)
                    .setFeedbackView(binding.ivFeedback)
                    .build()

                // Taps on the call-to-action button and the background are re-dispatched as a
                // click on the title view, which is one of the views registered with the binder.
                binding.btnCallToAction.setOnClickListener {
                    binding.tvTitle.performClick()
                }

                binding.ivBackground.setOnClickListener {
                    binding.tvTitle.performClick()
                }

                nativeViewGroup = binding.root

                // Any Throwable from binding is caught, so the inflated root is still returned,
                // with currentStatus turned into a failure; on success this branch leaves
                // currentStatus unchanged, unlike the inline and card branches.
                try {
                    nativeAd?.bindNativeAd(nativeViewBinder)
                } catch (thr: Throwable) {
                    currentStatus = failWithDescription("failed inflate ad view")
                    Log.d("Error", thr.localizedMessage)
                }

                return nativeViewGroup
            }
            AD_TEMPLATE_INLINE_BASE -> {
                val binding = AdTemplateInlineBaseBinding.inflate(LayoutInflater.from(root.context), root, false)

                binding.ivFeedbackMax.visibility = View.GONE
                binding.nativeOptionView.visibility = View.GONE
                binding.customChoice.visibility = View.GONE

                nativeViewBinder = NativeAdViewBinder.Builder(binding.nativeAdView)
                    .setAgeView(binding.tvAge)
                    .setMediaView(binding.mediaView)
                    .setDomainView(binding.tvDomain)
                    .setSponsoredView(binding.tvSponsored)
                    .setTitleView(binding.tvTitle)
                    .setIconView(binding.ivIcon)
                    .setBodyView(binding.tvBody)
                    .setPriceView(binding.tvPrice)
                    .setWarningView(binding.tvWarning)
                    .setCallToActionView(binding.btnCallToAction)
                    .setFeedbackView(binding.ivFeedback)
                    .build()

                binding.btnCallToAction.setOnClickListener {
                    binding.tvTitle.performClick()
                }

                binding.ivBackground.setOnClickListener {
                    binding.tvTitle.performClick()
                }

                nativeViewGroup = binding.root

                try {
                    nativeAd?.bindNativeAd(nativeViewBinder)
                    // Reached only when binding does not throw; if nativeAd is null the safe call
                    // skips binding and the status still becomes Opened.
                    currentStatus = AdStatus.Opened
                } catch (thr: Throwable) {
                    currentStatus = failWithDescription("failed inflate ad view")
                    Log.d("Error", thr.localizedMessage)
                }

                return nativeViewGroup
            }
            AD_TEMPLATE_CARD_BASE -> {
                val binding = AdTemplateCardBaseBinding.inflate(LayoutInflater.from(root.context), root, false)

                binding.ivFeedbackMax.visibility = View.GONE
                binding.nativeOptionView.visibility = View.GONE
                binding.customChoice.visibility = View.GONE

                nativeViewBinder = NativeAdViewBinder.Builder(binding.nativeAdView)
                    .setSponsoredView(binding.tvSponsored)
                    .setAgeView(binding.tvAge)
                    .setMediaView(binding.mediaView)
                    .setFaviconView(binding.ivFavicon)
                    .setDomainView(binding.tvDomain)
                    .setTitleView(binding.tvTitle)
                    .setIconView(binding.ivIcon)
                    .setBodyView(binding.tvBody)
                    .setPriceView(binding.tvPrice)
                    .setWarningView(binding.tvWarning)
                    .setCallToActionView(binding.btnCallToAction)
                    .setFeedbackView(binding.ivFeedback)
                    .build()

                binding.btnCallToAction.setOnClickListener {
                    binding.tvTitle.performClick()
                }

                binding.ivBackground.setOnClickListener {
                    binding.tvTitle.performClick()
                }

                nativeViewGroup = binding.root

                try {
                    nativeAd?.bindNativeAd(nativeViewBinder)
                    currentStatus = AdStatus.Opened
                } catch (thr: Throwable) {
                    currentStatus = failWithDescription("failed inflate ad view")
                    Log.d("Error", thr.localizedMessage)
                }

                return nativeViewGroup
            }
            else -> {
                // The status becomes the failure built by failWithDescription, and the caller gets
                // no view to attach.
                currentStatus = failWithDescription("no ad view")
                return null
            }
        }
    }

    override fun load() {
        currentStatus = AdStatus.Loading
        // The result arrives later through onAdLoaded or onAdFailedToLoad on this instance.
        nativeAdLoader?.loadAd(nativeAdConfiguration)
    }

    /**
     * Computed getter that builds a new request configuration from the unit's block id each time
     * it is read.
     */
    private val nativeAdConfiguration: NativeAdRequestConfiguration
        get() {
            return NativeAdRequestConfiguration.Builder(unit.attributes.block).build()
        }

    override fun onAdLoaded(nativeAd: NativeAd) {
        // A later successful load replaces the stored ad, and the event listener is attached to
        // the new ad.
        this.nativeAd = nativeAd
        this.nativeAd?.setNativeAdEventListener(this)
        currentStatus = AdStatus.Loaded
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        // The SDK's description is kept in loadingError and is also passed, together with the
        // error code, to failWithDescription, whose result becomes the status.
        loadingError = error.description
        currentStatus = failWithDescription(error.description, error.code)
    }

    /**
     * Impression, leave-application and return events are accepted but change no state.
     */
    override fun onImpression(impressionData: ImpressionData?) {
    }

    override fun onAdClicked() {
        currentStatus = AdStatus.Clicked
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }

    override fun destroy() {
        // Base cleanup runs first, then the ad's event listener is removed so later ad events are
        // no longer routed here; the loader keeps this object as its load listener.
        super.destroy()
        this.nativeAd?.setNativeAdEventListener(null)
        this.nativeAd = null
    }
}
