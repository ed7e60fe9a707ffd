/*
 * Loads one BIGO native ad and renders it into one of three view-binding templates chosen by
 * unit.attributes.nativeTemplateId. load stores the ad in nativeAd through its listener. getAdView
 * then checks expiry, attaches an interaction listener and inflates the matching template. It
 * copies the ad's title, description, call to action, warning and, for two templates, advertiser
 * into the views, and registers them with the SDK. Each inflate passes false for attaching, so the
 * returned root has no parent and the caller must add it. destroy releases the ad and clears the
 * field.
 */
package com.milerix.providers.bigo

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.milerix.AD_TEMPLATE_CARD_BASE
import com.milerix.AD_TEMPLATE_FULLSCREEN_BASE
import com.milerix.AD_TEMPLATE_INLINE_BASE
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.R
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.milerix.databinding.AdTemplateCardBaseBinding
import com.milerix.databinding.AdTemplateFullscreenBaseBinding
import com.milerix.databinding.AdTemplateInlineBaseBinding
import com.milerix.failWithDescription
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.NativeAd
import sg.bigo.ads.api.NativeAdLoader
import sg.bigo.ads.api.NativeAdRequest

@SuppressLint("MissingPermission")
class BigoNativeProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit,
) : AdProvider(activityContext, place, unit) {
    /**
     * Null before a successful load and after destroy.
     */
    private var nativeAd: NativeAd? = null

    override fun load() {

        currentStatus = AdStatus.Loading

        @SuppressLint("VisibleForTests") val request =
            NativeAdRequest.Builder().withSlotId(
                unit.attributes.block
            ).build()


        @SuppressLint("VisibleForTests") val nativeAdLoader =
            NativeAdLoader.Builder().withAdLoadListener(object :
                AdLoadListener<NativeAd> {
                override fun onError(error: AdError) {
                    currentStatus = error.message.failWithDescription(error.code)
                }

                override fun onAdLoaded(ad: NativeAd) {
                    nativeAd = ad
                    currentStatus = AdStatus.Loaded
                }
            }).build()
        nativeAdLoader.loadAd(request)
    }

    /**
     * Nothing is set on entry; a null nativeAd still inflates a template with empty text fields
     * and skips registration.
     */
    override fun getAdView(root: ViewGroup): View? {

        if (nativeAd?.isExpired == true) {
            currentStatus = "ads expired".failWithDescription()
            return null
        }

        nativeAd?.setAdInteractionListener(object : AdInteractionListener {
            override fun onAdError(error: AdError) {
                currentStatus = error.message.failWithDescription(error.code)
            }

            override fun onAdImpression() {

            }

            override fun onAdClicked() {
                currentStatus = AdStatus.Clicked
            }

            // Left empty, so opening does not change currentStatus here.
            override fun onAdOpened() {

            }

            override fun onAdClosed() {
                currentStatus = AdStatus.Closed
            }
        })

        // Each matching branch returns from getAdView itself, because return inside the inline
        // apply block is non-local; only the else branch reaches the final return null.
        when (unit.attributes.nativeTemplateId) {
            AD_TEMPLATE_FULLSCREEN_BASE -> {
                // This branch does not set currentStatus before returning, so it keeps whatever
                // load or the listener last wrote.
                AdTemplateFullscreenBaseBinding.inflate(
                    LayoutInflater.from(
                        root.context
                    ), root, false
                ).apply {
                    tvTitle.tag = 2
                    tvTitle.text = nativeAd?.title

                    // The favicon is hidden here and in the card template; the inline branch does
                    // not touch it.
                    ivFavicon.visibility = View.GONE

                    tvBody.tag = 6
                    tvBody.text = nativeAd?.description

                    btnCallToAction.tag = 7
                    btnCallToAction.text = nativeAd?.callToAction

                    // An empty or missing call to action falls back to the btn_go string; if
                    // activityContext is null the button ends up with no text.
                    if (nativeAd?.callToAction.isNullOrEmpty()) {
                        btnCallToAction.text = activityContext?.getString(R.string.btn_go)
                    }

                    tvPrice.tag = 8
                    tvPrice.text = nativeAd?.warning

                    tvSponsored.text = nativeAd?.advertiser

                    // Only the title, body and button are passed as clickable views.
                    nativeAd?.registerViewForInteraction(
                        nativeAdView,
                        mediaViewBigo,
                        ivIcon,
                        nativeOptionView,
                        listOf(tvTitle, tvBody, btnCallToAction)
                    )

                    return this.root
                }
            }

            // The inline template sets no favicon or sponsored text; otherwise it fills and
            // registers the same views as the other two.
            AD_TEMPLATE_INLINE_BASE -> {
                AdTemplateInlineBaseBinding.inflate(
                    LayoutInflater.from(root.context),
                    root,
                    false
                ).apply {
                    tvTitle.tag = 2
                    tvTitle.text = nativeAd?.title

                    tvBody.tag = 6
                    tvBody.text = nativeAd?.description

                    btnCallToAction.tag = 7
                    btnCallToAction.text = nativeAd?.callToAction

                    if (nativeAd?.callToAction.isNullOrEmpty()) {
                        btnCallToAction.text = activityContext?.getString(R.string.btn_go)
                    }

                    tvPrice.tag = 8
                    tvPrice.text = nativeAd?.warning

                    nativeAd?.registerViewForInteraction(
                        nativeAdView,
                        mediaViewBigo,
                        ivIcon,
                        nativeOptionView,
                        listOf(tvTitle, tvBody, btnCallToAction)
                    )

                    // Marked Opened only after the views are filled.
                    currentStatus = AdStatus.Opened
                    return this.root
                }
            }

            AD_TEMPLATE_CARD_BASE -> {
                AdTemplateCardBaseBinding.inflate(
                    LayoutInflater.from(root.context), root, false
                ).apply {
                    tvTitle.tag = 2
                    tvTitle.text = nativeAd?.title

                    ivFavicon.visibility = View.GONE

                    tvBody.tag = 6
                    tvBody.text = nativeAd?.description

                    btnCallToAction.tag = 7
                    btnCallToAction.text = nativeAd?.callToAction

                    if (nativeAd?.callToAction.isNullOrEmpty()) {
                        btnCallToAction.text = activityContext?.getString(R.string.btn_go)
                    }

                    tvPrice.tag = 8
                    tvPrice.text = nativeAd?.warning

                    // The advertiser name fills the sponsored label, as in the fullscreen
                    // template.
                    tvSponsored.text = nativeAd?.advertiser


                    nativeAd?.registerViewForInteraction(
                        nativeAdView,
                        mediaViewBigo,
                        ivIcon,
                        nativeOptionView,
                        listOf(tvTitle, tvBody, btnCallToAction)
                    )

                    currentStatus = AdStatus.Opened
                    return this.root
                }
            }

            else -> currentStatus = "no ad view".failWithDescription()
        }

        // Reached only for an unknown template id, after the else branch has recorded the "no ad
        // view" failure.
        return null
    }

    /**
     * The SDK ad is destroyed after the base cleanup and the field cleared, so a later getAdView
     * inflates a template with empty fields.
     */
    override fun destroy() {
        super.destroy()
        nativeAd?.destroy()
        nativeAd = null
    }

}
