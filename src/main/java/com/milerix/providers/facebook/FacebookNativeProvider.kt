/*
 * Loads a Facebook Audience Network native ad and binds its text assets into one of three layouts,
 * chosen by `unit.attributes.nativeTemplateId`. The constructor builds the `NativeAd`, and if that
 * throws, the error is reported to `YandexMetrica`, the status is marked failed and `nativeAd`
 * stays null. `load()` then does nothing further, and the views show null text. `getAdView`
 * inflates the chosen binding, fills title, body, domain and call-to-action text, and registers
 * the layout with the SDK so its views respond as ad clicks. `destroy` should come last, since it
 * nulls the ad that `getAdView` reads.
 */
package com.milerix.providers.facebook

import android.app.Activity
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
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.yandex.metrica.YandexMetrica

class FacebookNativeProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit
) : AdProvider(
    activityContext,
    place,
    unit
), NativeAdListener {
    private var nativeAd: NativeAd? = null
    init {
        try {
            nativeAd = NativeAd(activityContext, unit.attributes.block)
        } catch (t: Throwable) {
            YandexMetrica.reportError("Facebook Native Init Error", t)
            currentStatus = failWithDescription("load error")
        }
    }

    override fun load() {
        try {
            currentStatus = AdStatus.Loading
            nativeAd?.let {
                // Setting this provider as listener is what delivers `onAdLoaded`, `onError` and
                // `onAdClicked` back here.
                val loadAdConfig = it.buildLoadAdConfig()?.withAdListener(this)?.build()
                it.loadAd(loadAdConfig)
            }
        } catch (t: Throwable) {
            YandexMetrica.reportError("Facebook Native Load Error", t)
            currentStatus = failWithDescription("load error")
        }
    }

    override fun getAdView(root: ViewGroup): View? {
        // Only the three template constants produce a view; any other id, including an unset one,
        // falls through to `else`.
        when(unit.attributes.nativeTemplateId) {
            AD_TEMPLATE_FULLSCREEN_BASE -> {
                // Inflating with `attachToParent` set to false lets `root` supply layout params
                // while the caller decides where the view is added.
                val adCellBinding = AdTemplateFullscreenBaseBinding.inflate(
                    LayoutInflater.from(root.context),
                    root,
                    false
                )
                // No asset is bound to the favicon, so it is hidden rather than left empty.
                adCellBinding.ivFavicon.visibility = View.GONE
                adCellBinding.tvTitle.text = nativeAd?.advertiserName
                adCellBinding.tvBody.text = nativeAd?.adBodyText
                adCellBinding.tvDomain.text = nativeAd?.adSocialContext
                adCellBinding.tvSponsored.text = nativeAd?.sponsoredTranslation
                // The button text is replaced only when the ad supplies a call to action;
                // otherwise it keeps the layout's own text.
                if(nativeAd?.hasCallToAction() == true) {
                    adCellBinding.btnCallToAction.text = nativeAd?.adCallToAction
                }

                // Every view in this list is passed to `registerViewForInteraction`, so taps on it
                // count as taps on the ad.
                val clickableViews = arrayListOf<View>()
                clickableViews.add(adCellBinding.tvTitle)
                clickableViews.add(adCellBinding.tvBody)
                clickableViews.add(adCellBinding.tvDomain)
                clickableViews.add(adCellBinding.btnCallToAction)
                clickableViews.add(adCellBinding.ivIcon)
                clickableViews.add(adCellBinding.mediaView)

                // Arguments are the ad container, the media view and the icon view, in that order.
                // `ivIcon` is both the icon view and one of the clickable views.
                nativeAd?.registerViewForInteraction(
                    adCellBinding.nativeAdView,
                    adCellBinding.mediaView3,
                    adCellBinding.ivIcon,
                    clickableViews
                )

                return adCellBinding.root
            }
            AD_TEMPLATE_INLINE_BASE -> {
                val adCellBinding = AdTemplateInlineBaseBinding.inflate(
                    LayoutInflater.from(root.context),
                    root,
                    false
                )

                // The inline layout gets the headline as title and has no favicon or sponsored
                // label to fill.
                adCellBinding.tvTitle.text = nativeAd?.adHeadline
                adCellBinding.tvBody.text = nativeAd?.adBodyText
                adCellBinding.tvDomain.text = nativeAd?.adSocialContext
                if(nativeAd?.hasCallToAction() == true) {
                    adCellBinding.btnCallToAction.text = nativeAd?.adCallToAction
                }

                val clickableViews = arrayListOf<View>()
                clickableViews.add(adCellBinding.tvTitle)
                clickableViews.add(adCellBinding.tvBody)
                clickableViews.add(adCellBinding.tvDomain)
                clickableViews.add(adCellBinding.btnCallToAction)
                clickableViews.add(adCellBinding.ivIcon)
                clickableViews.add(adCellBinding.mediaView)

                nativeAd?.registerViewForInteraction(
                    adCellBinding.nativeAdView,
                    adCellBinding.mediaView3,
                    adCellBinding.ivIcon,
                    clickableViews
                )
                // The status becomes `Opened` only after the views are registered, just before the
                // view is handed back.
                currentStatus = AdStatus.Opened
                return adCellBinding.root
            }
            AD_TEMPLATE_CARD_BASE -> {
                val adCellBinding = AdTemplateCardBaseBinding.inflate(
                    LayoutInflater.from(root.context),
                    root,
                    false
                )
                // The card layout fills the same fields as the fullscreen one, but takes its title
                // from the headline.
                adCellBinding.ivFavicon.visibility = View.GONE
                adCellBinding.tvTitle.text = nativeAd?.adHeadline
                adCellBinding.tvBody.text = nativeAd?.adBodyText
                adCellBinding.tvDomain.text = nativeAd?.adSocialContext
                adCellBinding.tvSponsored.text = nativeAd?.sponsoredTranslation
                if(nativeAd?.hasCallToAction() == true) {
                    adCellBinding.btnCallToAction.text = nativeAd?.adCallToAction
                }

                val clickableViews = arrayListOf<View>()
                clickableViews.add(adCellBinding.tvTitle)
                clickableViews.add(adCellBinding.tvBody)
                clickableViews.add(adCellBinding.tvDomain)
                clickableViews.add(adCellBinding.btnCallToAction)
                clickableViews.add(adCellBinding.ivIcon)
                clickableViews.add(adCellBinding.mediaView)

                nativeAd?.registerViewForInteraction(
                    adCellBinding.nativeAdView,
                    adCellBinding.mediaView3,
                    adCellBinding.ivIcon,
                    clickableViews
                )
                currentStatus = AdStatus.Opened
                return adCellBinding.root
            }
            else -> {
                // An unknown template marks the provider failed, and null tells the caller there
                // is nothing to show.
                currentStatus = failWithDescription("no ad view")
                return null
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // `super.destroy()` runs first, then the SDK ad is destroyed and the reference dropped.
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun onError(ad: Ad?, error: AdError?) {
        // When the SDK gives no message, `"load error"` is used; the error code passes through and
        // may be null.
        currentStatus = failWithDescription(error?.errorMessage ?: "load error", error?.errorCode)
    }

    override fun onAdLoaded(ad: Ad?) {
        currentStatus = AdStatus.Loaded
    }

    override fun onAdClicked(ad: Ad?) {
        currentStatus = AdStatus.Clicked
    }

    override fun onLoggingImpression(ad: Ad?) {
    }

    /**
     * Media download needs no action, so the status stays `Loaded`.
     */
    override fun onMediaDownloaded(ad: Ad?) {
    }
}
