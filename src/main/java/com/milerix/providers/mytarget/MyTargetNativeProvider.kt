/*
 * Loads a myTarget native ad and renders it into one of three layout templates, chosen by the
 * unit's nativeTemplateId. The NativeAd is created in init with this provider as listener. load
 * fetches it, and onLoad marks the status Loaded. getAdView inflates the matching template, copies
 * the banner's texts and bitmaps into it, and registers the container and a fixed list of
 * clickable views with the SDK. An unmatched template id gives a failure status and a null view.
 * destroy unregisters the view and drops the ad.
 */
package com.milerix.providers.mytarget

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
import com.my.target.common.models.IAdLoadingError
import com.my.target.nativeads.NativeAd
import com.my.target.nativeads.banners.NativePromoBanner

class MyTargetNativeProvider(activityContext: Activity, place: AdPlacement, unit: AdUnit): AdProvider(activityContext, place, unit), NativeAd.NativeAdListener {

    /**
     * Null after destroy, so any later load does nothing.
     */
    private var nativeAd: NativeAd? = null

    init {
        nativeAd = NativeAd(unit.attributes.block.toInt(), activityContext).apply {
            setListener(this@MyTargetNativeProvider)
        }
    }
    override fun load() {
        currentStatus = AdStatus.Loading
        nativeAd?.load()
    }

    override fun getAdView(root: ViewGroup): View? {

        // The when has no else branch, so an id matching none of the three constants falls through
        // to the failure below.
        when(unit.attributes.nativeTemplateId) {

            AD_TEMPLATE_FULLSCREEN_BASE -> {
                val binding = AdTemplateFullscreenBaseBinding.inflate(LayoutInflater.from(root.context), root, false)

                // If no banner has loaded, or the ad was destroyed, this block is skipped. The
                // blank inflated layout is still returned, with the status unchanged.
                nativeAd?.banner?.apply {

                    binding.tvTitle.text = title
                    binding.tvBody.text = description
                    // Bitmaps are set only when present; otherwise the image the layout itself
                    // defines stays in place.
                    if (icon?.bitmap != null) binding.ivIcon.setImageBitmap(icon?.bitmap)
                    // A null domain hides the view instead of showing empty text. tvSponsored is
                    // handled the same way below.
                    if (domain == null) binding.tvDomain.visibility = View.GONE
                    else binding.tvDomain.text = domain
                    if (image?.bitmap != null) binding.imageView.setImageBitmap(image?.bitmap)
                    if (advertisingLabel == null) binding.tvSponsored.visibility = View.GONE
                    else binding.tvSponsored.text = advertisingLabel
                    binding.btnCallToAction.text = ctaText

                    binding.tvAge.text = ageRestrictions
                    // This template always hides the favicon and feedback views.
                    binding.ivFavicon.visibility = View.GONE
                    binding.ivFeedback.visibility = View.GONE

                    // These views are passed to registerView as the clickable areas. A tap on one
                    // of them should reach onClick, which records Clicked.
                    val clickableViews = arrayListOf<View>()
                    clickableViews.add(binding.btnCallToAction)
                    clickableViews.add(binding.ivBackground)
                    clickableViews.add(binding.tvTitle)
                    clickableViews.add(binding.tvBody)
                    clickableViews.add(binding.ivIcon)
                    // registerView binds the root ad container together with the clickable list,
                    // so it must run after the views have been filled.
                    nativeAd?.registerView(binding.nativeAdView, clickableViews)

                }

                return binding.root
            }

            AD_TEMPLATE_INLINE_BASE -> {
                val binding = AdTemplateInlineBaseBinding.inflate(LayoutInflater.from(root.context), root, false)

                nativeAd?.banner?.apply {

                    // The inline template never touches tvSponsored or ivFavicon, so they keep
                    // whatever the layout defines.
                    binding.tvTitle.text = title
                    binding.tvBody.text = description
                    if (icon?.bitmap != null) binding.ivIcon.setImageBitmap(icon?.bitmap)
                    if (domain == null) binding.tvDomain.visibility = View.GONE
                    else binding.tvDomain.text = domain
                    if (image?.bitmap != null) binding.imageView.setImageBitmap(image?.bitmap)
                    binding.btnCallToAction.text = ctaText
                    binding.tvAge.text = ageRestrictions
                    binding.ivFeedback.visibility = View.GONE

                    val clickableViews = arrayListOf<View>()
                    clickableViews.add(binding.btnCallToAction)
                    clickableViews.add(binding.ivBackground)
                    clickableViews.add(binding.tvTitle)
                    clickableViews.add(binding.tvBody)
                    clickableViews.add(binding.ivIcon)
                    nativeAd?.registerView(binding.nativeAdView, clickableViews)

                    // Opened is set only when a banner was available and bound.
                    currentStatus = AdStatus.Opened
                }

                return binding.root
            }

            AD_TEMPLATE_CARD_BASE -> {
                val binding = AdTemplateCardBaseBinding.inflate(LayoutInflater.from(root.context), root, false)

                nativeAd?.banner?.apply {

                    binding.tvTitle.text = title
                    binding.tvBody.text = description
                    // Same binding as the fullscreen template: bitmaps only when present, and
                    // domain and sponsored label hidden when null.
                    if (icon?.bitmap != null) binding.ivIcon.setImageBitmap(icon?.bitmap)
                    if (domain == null) binding.tvDomain.visibility = View.GONE
                    else binding.tvDomain.text = domain
                    if (image?.bitmap != null) binding.imageView.setImageBitmap(image?.bitmap)
                    if (advertisingLabel == null) binding.tvSponsored.visibility = View.GONE
                    else binding.tvSponsored.text = advertisingLabel
                    binding.btnCallToAction.text = ctaText

                    binding.tvAge.text = ageRestrictions
                    binding.ivFavicon.visibility = View.GONE
                    binding.ivFeedback.visibility = View.GONE

                    val clickableViews = arrayListOf<View>()
                    clickableViews.add(binding.btnCallToAction)
                    clickableViews.add(binding.ivBackground)
                    clickableViews.add(binding.tvTitle)
                    clickableViews.add(binding.tvBody)
                    clickableViews.add(binding.ivIcon)
                    nativeAd?.registerView(binding.nativeAdView, clickableViews)

                    // As with the inline template, Opened is set only when a banner was bound.
                    currentStatus = AdStatus.Opened
                }

                return binding.root
            }

        }

        // The failure uses a fixed description, with no code supplied.
        currentStatus = "no ad view".failWithDescription()
        return null
    }

    override fun destroy() {
        super.destroy()
        // The ad's views are unregistered after the base cleanup, before the reference is dropped.
        nativeAd?.unregisterView()
        nativeAd = null
    }

    //region NativeAd.NativeAdListener
    override fun onLoad(banner: NativePromoBanner, ad: NativeAd) {
        currentStatus = AdStatus.Loaded
    }

    override fun onNoAd(error: IAdLoadingError, ad: NativeAd) {
        // The failure carries both the SDK's message and its error code.
        currentStatus = error.message.failWithDescription(error.code)
    }

    override fun onShow(ad: NativeAd) {

    }

    override fun onVideoPause(ad: NativeAd) {

    }

    override fun onVideoComplete(ad: NativeAd) {

    }

    override fun onVideoPlay(ad: NativeAd) {

    }

    override fun onClick(ad: NativeAd) {
        currentStatus = AdStatus.Clicked
    }
    //endregion

}
