/*
 * Loads a Pangle native ad and turns it into a view for one of three layout templates. load() asks
 * the SDK for an ad on the main scope, and its listener stores the result in nativeAd and moves
 * currentStatus to Loaded or to a failure. getAdView() then inflates the layout chosen by
 * nativeTemplateId, fills it with the ad's title, body, button text, icon and media, and registers
 * its views with the SDK for clicks. It is meant to run after Loaded, and destroy() drops the
 * stored ad.
 */
package com.milerix.providers.pangle

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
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
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Binds the Pangle SDK to the AdProvider base, which holds currentStatus and the unit and
 * placement passed in here.
 */
class PangleNativeProvider(
        activityContext: Activity? = null,
        place: AdPlacement,
        unit: AdUnit
) : AdProvider(activityContext, place, unit) {

    /**
     * Set only by onAdLoaded and cleared by destroy(), so null means there is no ad to render.
     */
    private var nativeAd: PAGNativeAd? = null

    /**
     * The result arrives through the listener, not as a return value, so Loading is set first and
     * stays until a callback replaces it.
     */
    override fun load() {
        currentStatus = AdStatus.Loading
        MainScope().launch {
            val pagNativeRequest = PAGNativeRequest()
            // unit.attributes.block is passed to the SDK as the ad slot id, with a request that
            // keeps its defaults.
            PAGNativeAd.loadAd(unit.attributes.block, pagNativeRequest, object : PAGNativeAdLoadListener {
                override fun onError(code: Int, message: String) {
                    // On error nativeAd is left as it was, and the SDK's message and code are
                    // folded into a failure status.
                    currentStatus = failWithDescription(message, code)
                }

                override fun onAdLoaded(ad: PAGNativeAd) {
                    // The ad is stored before the status changes, so code reacting to Loaded finds
                    // it already in place.
                    nativeAd = ad
                    currentStatus = AdStatus.Loaded
                }
            })
        }
    }

    /**
     * Inflates without attaching to root, so root supplies only the context and layout params and
     * the caller adds the view; an unknown template id yields null.
     */
    override fun getAdView(root: ViewGroup): View? = when (unit.attributes.nativeTemplateId) {
            AD_TEMPLATE_FULLSCREEN_BASE -> {
                val binding = AdTemplateFullscreenBaseBinding.inflate(
                        LayoutInflater.from(root.context), root, false)

                // Local snapshot, so every check below sees the same ad even if destroy() clears
                // the field meanwhile.
                val nativeAd = nativeAd
                val adData = nativeAd?.nativeAdData

                // Null or empty text leaves the layout's default text in place.
                if (!TextUtils.isEmpty(adData?.title)) {
                    binding.tvTitle.text = adData?.title
                }
                if (!TextUtils.isEmpty(adData?.description)) {
                    binding.tvBody.text = adData?.description
                }

                if (!TextUtils.isEmpty(adData?.buttonText)) {
                    binding.btnCallToAction.text = adData?.buttonText
                }

                // The icon is fetched through Glide only when a non-empty URL exists, and the
                // request is tied to ivIcon's lifecycle.
                if (adData?.icon != null      &&
                        !TextUtils.isEmpty(adData.icon?.imageUrl)) {
                    Glide
                            .with(binding.ivIcon)
                            .load(adData.icon?.imageUrl)
                            .into(binding.ivIcon)
                }


                // Reads the field when tapped, not the snapshot, so after destroy() the tap does
                // nothing.
                binding.ivIcon.setOnClickListener { this@PangleNativeProvider.nativeAd?.showPrivacyActivity() }

                // Cleared first so the container holds only this ad's media view, stretched to
                // fill it.
                binding.mediaView.removeAllViews()
                val mediaView = adData?.mediaView
                if (mediaView != null) {
                    val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    binding.mediaView.addView(mediaView, params)
                }
                // The call-to-action button, background and icon all count as ad clicks, while
                // only the button is passed as a creative view.
                val clickableViews = mutableListOf<View>()
                clickableViews.add(binding.btnCallToAction)
                clickableViews.add(binding.ivBackground)
                clickableViews.add(binding.ivIcon)

                val creativeViews = mutableListOf<View>()
                creativeViews.add(binding.btnCallToAction)

                // If no ad is loaded this call is skipped, and the view shows layout defaults with
                // no SDK click handling; the listener ignores all three events.
                nativeAd?.registerViewForInteraction(binding.rlParent, clickableViews, creativeViews, null, object : PAGNativeAdInteractionListener {
                    override fun onAdClicked() {}

                    override fun onAdShowed() {}

                    override fun onAdDismissed() {}
                })
                // This branch returns the view without changing currentStatus.
                binding.root
            }

            // Same filling and registration as the fullscreen branch, using the inline layout.
            AD_TEMPLATE_INLINE_BASE -> {
                val binding = AdTemplateInlineBaseBinding.inflate(
                        LayoutInflater.from(root.context), root, false)

                val nativeAd = nativeAd
                val adData = nativeAd?.nativeAdData

                if (!TextUtils.isEmpty(adData?.title)) {
                    binding.tvTitle.text = adData?.title
                }
                if (!TextUtils.isEmpty(adData?.description)) {
                    binding.tvBody.text = adData?.description
                }

                if (!TextUtils.isEmpty(adData?.buttonText)) {
                    binding.btnCallToAction.text = adData?.buttonText
                }

                if (adData?.icon != null      &&
                        !TextUtils.isEmpty(adData.icon?.imageUrl)) {
                    Glide
                            .with(binding.ivIcon)
                            .load(adData.icon?.imageUrl)
                            .into(binding.ivIcon)
                }


                binding.ivIcon.setOnClickListener { this@PangleNativeProvider.nativeAd?.showPrivacyActivity() }

                binding.mediaView.removeAllViews()
                val mediaView = adData?.mediaView
                if (mediaView != null) {
                    val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    binding.mediaView.addView(mediaView, params)
                }
                val clickableViews = mutableListOf<View>()
                clickableViews.add(binding.btnCallToAction)
                clickableViews.add(binding.ivBackground)
                clickableViews.add(binding.ivIcon)

                val creativeViews = mutableListOf<View>()
                creativeViews.add(binding.btnCallToAction)

                nativeAd?.registerViewForInteraction(binding.rlParent, clickableViews, creativeViews, null, object : PAGNativeAdInteractionListener {
                    override fun onAdClicked() {}

                    override fun onAdShowed() {}

                    override fun onAdDismissed() {}
                })
                // The status becomes Opened only after registration, once the view is ready to
                // show.
                currentStatus = AdStatus.Opened
                binding.root
            }

            // Same steps again with the card layout, also ending in Opened.
            AD_TEMPLATE_CARD_BASE -> {
                val binding = AdTemplateCardBaseBinding.inflate(
                        LayoutInflater.from(root.context), root, false)

                val nativeAd = nativeAd
                val adData = nativeAd?.nativeAdData

                if (!TextUtils.isEmpty(adData?.title)) {
                    binding.tvTitle.text = adData?.title
                }
                if (!TextUtils.isEmpty(adData?.description)) {
                    binding.tvBody.text = adData?.description
                }

                if (!TextUtils.isEmpty(adData?.buttonText)) {
                    binding.btnCallToAction.text = adData?.buttonText
                }

                if (adData?.icon != null      &&
                        !TextUtils.isEmpty(adData.icon?.imageUrl)) {
                    Glide
                            .with(binding.ivIcon)
                            .load(adData.icon?.imageUrl)
                            .into(binding.ivIcon)
                }


                binding.ivIcon.setOnClickListener { this@PangleNativeProvider.nativeAd?.showPrivacyActivity() }

                binding.mediaView.removeAllViews()
                val mediaView = adData?.mediaView
                if (mediaView != null) {
                    val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    binding.mediaView.addView(mediaView, params)
                }
                val clickableViews = mutableListOf<View>()
                clickableViews.add(binding.btnCallToAction)
                clickableViews.add(binding.ivBackground)
                clickableViews.add(binding.ivIcon)

                val creativeViews = mutableListOf<View>()
                creativeViews.add(binding.btnCallToAction)

                nativeAd?.registerViewForInteraction(binding.rlParent, clickableViews, creativeViews, null, object : PAGNativeAdInteractionListener {
                    override fun onAdClicked() {}

                    override fun onAdShowed() {}

                    override fun onAdDismissed() {}
                })
                currentStatus = AdStatus.Opened
                binding.root
            }
            else -> {
                // Reached for any template id other than the three constants, such as a template
                // meant for another provider.
                currentStatus = failWithDescription("no ad view")
                null
            }
        }

    /**
     * Base cleanup runs first, then the ad reference is dropped, so a later getAdView() renders
     * defaults only.
     */
    override fun destroy() {
        super.destroy()

        nativeAd = null
    }
}
