/*
 * Loads a Google Mobile Ads native ad for one placement and unit, renders it into one of three
 * inflated templates, and reports progress through the inherited currentStatus field. load()
 * starts a request on the AdLoader built at construction. The loader's native-ad callback stores
 * the ad in nativeAd, and AdmobNativeListener turns the load, click, close and failure callbacks
 * into status changes. getAdView() must follow a successful load, because it reads nativeAd with
 * no check. destroy() releases the ad and drops the loader, after which load() sends no request.
 */
package com.milerix.providers.admob

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.milerix.AD_TEMPLATE_CARD_BASE
import com.milerix.AD_TEMPLATE_FULLSCREEN_BASE
import com.milerix.AD_TEMPLATE_INLINE_BASE
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.data.AdUnit
import com.milerix.databinding.AdTemplateCardBaseBinding
import com.milerix.databinding.AdTemplateFullscreenBaseBinding
import com.milerix.databinding.AdTemplateInlineBaseBinding
import com.milerix.failWithDescription
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

/**
 * activityContext may be null, and then no loader is built, so this provider can never receive an
 * ad. unit.attributes supplies both the ad unit id given to the builder as block and the template
 * id that getAdView switches on.
 */
internal class AdmobNativeProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit
) : AdmobProvider(activityContext, place, unit) {

    /**
     * Holds the latest ad delivered by the loader and stays uninitialized until the first one
     * arrives, so any read outside the isInitialized checks throws if no ad has loaded yet.
     */
    private lateinit var nativeAd: NativeAd
    /**
     * Declared before adLoader, so it is already set when the loader's initializer reads it; the
     * elvis fallback there is not reached while this order holds.
     */
    private var listener: AdmobNativeListener? = AdmobNativeListener()

    /**
     * Built once per provider and only when an activity is given; with a null loader, load()
     * changes the status and does nothing else.
     */
    private var adLoader: AdLoader? = activityContext?.let { activity ->
        AdLoader.Builder(activity, unit.attributes.block)
            .forNativeAd { ad ->
                // An ad of an earlier load is released before it is replaced.
                if (::nativeAd.isInitialized) nativeAd.destroy()
                nativeAd = ad
                // The provider itself is passed as the paid-event listener, a role it inherits
                // from AdmobProvider.
                ad.setOnPaidEventListener(this)
            }
            .withAdListener(listener ?: AdmobNativeListener())
            .build()
    }

    override fun getFormat(): String = "native"

    override fun load() {
        // Status becomes Loading before the request is sent, so it reads Loading even when
        // adLoader is null and no request goes out; later changes come from AdmobNativeListener.
        currentStatus = AdStatus.Loading
        adLoader?.loadAd(AdRequest.Builder().build())
    }

    /**
     * Picks the layout by nativeTemplateId, registers its asset views on the NativeAdView, fills
     * them from nativeAd and calls setNativeAd last. The returned view is not attached to root. An
     * unknown template id records a failure and returns null. For example, a unit with
     * AD_TEMPLATE_CARD_BASE gets the card layout and status Opened.
     */
    override fun getAdView(root: ViewGroup): View? {
        return when (unit.attributes.nativeTemplateId) {
            AD_TEMPLATE_FULLSCREEN_BASE -> {
                // With attachToRoot false, root only supplies the context and layout params, and
                // the caller adds the returned view.
                val binding = AdTemplateFullscreenBaseBinding.inflate(LayoutInflater.from(root.context), root, false)

                // Each assignment tells the NativeAdView which child shows which asset, so taps on
                // these children count as taps on the ad.
                binding.admobNativeAdView.mediaView = binding.mediaView2
                binding.admobNativeAdView.headlineView = binding.tvTitle
                binding.admobNativeAdView.bodyView = binding.tvBody
                binding.admobNativeAdView.callToActionView = binding.btnCallToAction
                binding.admobNativeAdView.iconView = binding.ivIcon
                binding.admobNativeAdView.priceView = binding.tvPrice
                binding.admobNativeAdView.storeView = binding.tvDomain
                binding.admobNativeAdView.advertiserView = binding.tvSponsored

                binding.admobNativeAdView.imageView = binding.ivBackground

                // The favicon matches no native asset, so this template hides it.
                binding.ivFavicon.visibility = View.GONE

                // Any exception from setting the scale type is swallowed, so the rest of the
                // binding still runs.
                try {
                    binding.admobNativeAdView.mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                } catch (_: Exception) {
                }

                (binding.admobNativeAdView.headlineView as TextView).text = nativeAd.headline

                // A missing text asset is made INVISIBLE, which keeps its space so the layout does
                // not shift. A missing icon below uses GONE instead and collapses its slot.
                if (nativeAd.body == null) {
                    binding.admobNativeAdView.bodyView?.visibility = View.INVISIBLE
                } else {
                    binding.admobNativeAdView.bodyView?.visibility = View.VISIBLE
                    (binding.admobNativeAdView.bodyView as TextView).text = nativeAd.body
                }

                if (nativeAd.callToAction == null) {
                    binding.admobNativeAdView.callToActionView?.visibility = View.INVISIBLE
                } else {
                    binding.admobNativeAdView.callToActionView?.visibility = View.VISIBLE
                    (binding.admobNativeAdView.callToActionView as Button).text = nativeAd.callToAction
                }

                // The icon is read twice, and the !! relies on it still being non-null after this
                // check.
                if (nativeAd.icon == null) {
                    binding.admobNativeAdView.iconView?.visibility = View.GONE
                } else {
                    (binding.admobNativeAdView.iconView as ImageView).setImageDrawable(nativeAd.icon!!.drawable)
                    binding.admobNativeAdView.iconView?.visibility = View.VISIBLE
                }

                if (nativeAd.price == null) {
                    binding.admobNativeAdView.priceView?.visibility = View.INVISIBLE
                } else {
                    binding.admobNativeAdView.priceView?.visibility = View.VISIBLE
                    (binding.admobNativeAdView.priceView as TextView).text = nativeAd.price
                }

                if (nativeAd.store == null) {
                    binding.admobNativeAdView.storeView?.visibility = View.INVISIBLE
                } else {
                    binding.admobNativeAdView.storeView?.visibility = View.VISIBLE
                    (binding.admobNativeAdView.storeView as TextView).text = nativeAd.store
                }

                if (nativeAd.advertiser == null) {
                    binding.admobNativeAdView.advertiserView?.visibility = View.INVISIBLE
                } else {
                    (binding.admobNativeAdView.advertiserView as TextView).text = nativeAd.advertiser
                    binding.admobNativeAdView.advertiserView?.visibility = View.VISIBLE
                }

                // Called only after every asset view is filled. This branch then returns without
                // touching currentStatus, while the inline and card branches set Opened.
                binding.admobNativeAdView.setNativeAd(nativeAd)

                binding.root
            }
            // Binds the same way as the fullscreen branch, except that no favicon is hidden and
            // the status becomes Opened.
            AD_TEMPLATE_INLINE_BASE -> {
                val binding = AdTemplateInlineBaseBinding.inflate(LayoutInflater.from(root.context), root, false)

                binding.admobNativeAdView.mediaView = binding.mediaView2
                binding.admobNativeAdView.headlineView = binding.tvTitle
                binding.admobNativeAdView.bodyView = binding.tvBody
                binding.admobNativeAdView.callToActionView = binding.btnCallToAction
                binding.admobNativeAdView.iconView = binding.ivIcon
                binding.admobNativeAdView.priceView = binding.tvPrice
                binding.admobNativeAdView.storeView = binding.tvDomain
                binding.admobNativeAdView.advertiserView = binding.tvSponsored

                binding.admobNativeAdView.imageView = binding.ivBackground

                try {
                    binding.admobNativeAdView.mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                } catch (_: Exception) {
                }

                (binding.admobNativeAdView.headlineView as TextView).text = nativeAd.headline

                if (nativeAd.body == null) {
                    binding.admobNativeAdView.bodyView?.visibility = View.INVISIBLE
                } else {
                    binding.admobNativeAdView.bodyView?.visibility = View.VISIBLE
                    (binding.admobNativeAdView.bodyView as TextView).text = nativeAd.body
                }

                if (nativeAd.callToAction == null) {
                    binding.admobNativeAdView.callToActionView?.visibility = View.INVISIBLE
                } else {
                    binding.admobNativeAdView.callToActionView?.visibility = View.VISIBLE
                    (binding.admobNativeAdView.callToActionView as Button).text = nativeAd.callToAction
                }

                if (nativeAd.icon == null) {
                    binding.admobNativeAdView.iconView?.visibility = View.GONE
                } else {
                    (binding.admobNativeAdView.iconView as ImageView).setImageDrawable(nativeAd.icon!!.drawable)
                    binding.admobNativeAdView.iconView?.visibility = View.VISIBLE
                }

                if (nativeAd.price == null) {
                    binding.admobNativeAdView.priceView?.visibility = View.INVISIBLE
                } else {
                    binding.admobNativeAdView.priceView?.visibility = View.VISIBLE
                    (binding.admobNativeAdView.priceView as TextView).text = nativeAd.price
                }

                if (nativeAd.store == null) {
                    binding.admobNativeAdView.storeView?.visibility = View.INVISIBLE
                } else {
                    binding.admobNativeAdView.storeView?.visibility = View.VISIBLE
                    (binding.admobNativeAdView.storeView as TextView).text = nativeAd.store
                }

                if (nativeAd.advertiser == null) {
                    binding.admobNativeAdView.advertiserView?.visibility = View.INVISIBLE
                } else {
                    (binding.admobNativeAdView.advertiserView as TextView).text = nativeAd.advertiser
                    binding.admobNativeAdView.advertiserView?.visibility = View.VISIBLE
                }

                binding.admobNativeAdView.setNativeAd(nativeAd)

                // Opened is recorded when the view is built, not when it appears on screen.
                currentStatus = AdStatus.Opened
                binding.root
            }
            // Binds the same way as the fullscreen branch, and like the inline branch it sets
            // Opened.
            AD_TEMPLATE_CARD_BASE -> {
                val binding = AdTemplateCardBaseBinding.inflate(LayoutInflater.from(root.context), root, false)

                binding.admobNativeAdView.mediaView = binding.mediaView2
                binding.admobNativeAdView.headlineView = binding.tvTitle
                binding.admobNativeAdView.bodyView = binding.tvBody
                binding.admobNativeAdView.callToActionView = binding.btnCallToAction
                binding.admobNativeAdView.iconView = binding.ivIcon
                binding.admobNativeAdView.priceView = binding.tvPrice
                binding.admobNativeAdView.storeView = binding.tvDomain
                binding.admobNativeAdView.advertiserView = binding.tvSponsored

                binding.admobNativeAdView.imageView = binding.ivBackground

                binding.ivFavicon.visibility = View.GONE

                try {
                    binding.admobNativeAdView.mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                } catch (_: Exception) {
                }

                (binding.admobNativeAdView.headlineView as TextView).text = nativeAd.headline

                if (nativeAd.body == null) {
                    binding.admobNativeAdView.bodyView?.visibility = View.INVISIBLE
                } else {
                    binding.admobNativeAdView.bodyView?.visibility = View.VISIBLE
                    (binding.admobNativeAdView.bodyView as TextView).text = nativeAd.body
                }

                if (nativeAd.callToAction == null) {
                    binding.admobNativeAdView.callToActionView?.visibility = View.INVISIBLE
                } else {
                    binding.admobNativeAdView.callToActionView?.visibility = View.VISIBLE
                    (binding.admobNativeAdView.callToActionView as Button).text = nativeAd.callToAction
                }

                if (nativeAd.icon == null) {
                    binding.admobNativeAdView.iconView?.visibility = View.GONE
                } else {
                    (binding.admobNativeAdView.iconView as ImageView).setImageDrawable(nativeAd.icon!!.drawable)
                    binding.admobNativeAdView.iconView?.visibility = View.VISIBLE
                }

                if (nativeAd.price == null) {
                    binding.admobNativeAdView.priceView?.visibility = View.INVISIBLE
                } else {
                    binding.admobNativeAdView.priceView?.visibility = View.VISIBLE
                    (binding.admobNativeAdView.priceView as TextView).text = nativeAd.price
                }

                if (nativeAd.store == null) {
                    binding.admobNativeAdView.storeView?.visibility = View.INVISIBLE
                } else {
                    binding.admobNativeAdView.storeView?.visibility = View.VISIBLE
                    (binding.admobNativeAdView.storeView as TextView).text = nativeAd.store
                }

                if (nativeAd.advertiser == null) {
                    binding.admobNativeAdView.advertiserView?.visibility = View.INVISIBLE
                } else {
                    (binding.admobNativeAdView.advertiserView as TextView).text = nativeAd.advertiser
                    binding.admobNativeAdView.advertiserView?.visibility = View.VISIBLE
                }

                binding.admobNativeAdView.setNativeAd(nativeAd)

                currentStatus = AdStatus.Opened
                binding.root
            }
            else -> {
                // The failure status from failWithDescription is stored, and the null return tells
                // the caller that no view exists.
                currentStatus = failWithDescription("no ad view")
                null
            }
        }
    }

    /**
     * Releases the current ad and clears the listener and loader, so a later load() sends no
     * request. The isInitialized check covers a provider that never received an ad.
     */
    override fun destroy() {
        super.destroy()

        if (::nativeAd.isInitialized) {
            nativeAd.destroy()
        }

        listener = null
        adLoader = null
    }

    /**
     * Declared inner, so its callbacks write the enclosing provider's currentStatus and
     * loadingError.
     */
    inner class AdmobNativeListener : AdListener() {
        override fun onAdClicked() {
            currentStatus = AdStatus.Clicked
        }

        override fun onAdClosed() {
            currentStatus = AdStatus.Closed
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            // The message is kept in loadingError and is also passed, with the numeric code, to
            // failWithDescription, whose result becomes the status.
            loadingError = error.message
            currentStatus = failWithDescription(error.message, error.code)
        }

        override fun onAdLoaded() {
            // Only reports success; the ad object itself arrives through the loader's forNativeAd
            // callback.
            currentStatus = AdStatus.Loaded
        }

        override fun onAdOpened() {
            //no implementation
        }
    }
}
