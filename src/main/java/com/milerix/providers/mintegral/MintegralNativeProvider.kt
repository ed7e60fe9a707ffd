/*
 * Loads Mintegral native campaigns and renders the first one into one of three layout templates,
 * chosen by unit.attributes.nativeTemplateId. load builds a handler from native properties and
 * registers this object as its listener. onAdLoaded stores the returned campaign list, and
 * getAdView later reads it to fill the title, body, icon, media view and choice view, then
 * registers the root layout and title for clicks. campaignList is the only link between the load
 * callback and getAdView, so calling getAdView before onAdLoaded yields an unfilled template. An
 * unknown template id fails the provider and yields no view.
 */
package com.milerix.providers.mintegral

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.milerix.AD_TEMPLATE_CARD_BASE
import com.milerix.AD_TEMPLATE_FULLSCREEN_BASE
import com.milerix.AD_TEMPLATE_INLINE_BASE
import com.milerix.AdManager
import com.milerix.AdPlacement
import com.milerix.AdStatus
import com.milerix.failWithDescription
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.milerix.databinding.AdTemplateCardBaseBinding
import com.milerix.databinding.AdTemplateFullscreenBaseBinding
import com.milerix.databinding.AdTemplateInlineBaseBinding
import com.bumptech.glide.Glide
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.NativeListener

class MintegralNativeProvider(
    activityContext: Activity? = null,
    place: AdPlacement,
    unit: AdUnit,
) : AdProvider(activityContext, place, unit), NativeListener.NativeAdListener {

    /**
     * Created in load and cleared in destroy. While it is null, getAdView skips every view
     * registration.
     */
    private var nativeAd: MBNativeHandler? = null
    /**
     * Written only by onAdLoaded, and only the element at index 0 is ever rendered.
     */
    private var campaignList: List<Campaign>? = null

    override fun load() {
        currentStatus = AdStatus.Loading
        // In test mode a fixed id replaces place.placeId. The second argument is always
        // unit.attributes.block.
        val nativeProperties = MBNativeHandler.getNativeProperties(
            if (AdManager.testMode) "290656" else place.placeId,
            unit.attributes.block
        )
        nativeAd = MBNativeHandler(nativeProperties, activityContext)
        nativeAd?.setAdListener(this)
        nativeAd?.load()
    }

    override fun getAdView(root: ViewGroup): View? {
        // Each known template is inflated against root without attaching it, so the caller decides
        // where the returned view goes.
        when (unit.attributes.nativeTemplateId) {
            AD_TEMPLATE_FULLSCREEN_BASE -> {
                val viewBinding = AdTemplateFullscreenBaseBinding.inflate(LayoutInflater.from(root.context), root, false)
                // A null or empty list skips all filling, but the inflated layout is still
                // returned and currentStatus is left as it was.
                if (!campaignList.isNullOrEmpty()) {
                    campaignList?.get(0)?.let { campaign ->
                        viewBinding.customChoice.setCampaign(campaign)

                        viewBinding.mediaViewMintegral.visibility = View.VISIBLE
                        viewBinding.mediaViewMintegral.setNativeAd(campaign)

                        // The icon is loaded with Glide only when imageUrl is non-empty, and that
                        // branch also registers rlParent for the campaign. A second registration
                        // with an explicit clickable list follows in every case.
                        if (!TextUtils.isEmpty(campaign.imageUrl)) {
                            Glide.with(activityContext!!).load(campaign.imageUrl)
                                .into(viewBinding.ivIcon)
                            nativeAd?.registerView(viewBinding.rlParent, campaign)
                        }
                        viewBinding.tvTitle.text = campaign.appName
                        viewBinding.tvBody.text = campaign.appDesc

                        // The call-to-action button is hidden, so clicks come only through the
                        // registered rlParent and tvTitle.
                        viewBinding.btnCallToAction.visibility = View.GONE
                        val clickableViews: MutableList<View> = mutableListOf()
                        clickableViews.add(viewBinding.rlParent)
                        clickableViews.add(viewBinding.tvTitle)

                        nativeAd?.registerView(viewBinding.rlParent, clickableViews, campaign)
                    }
                }
                // This branch does not set currentStatus to Opened, unlike the inline and card
                // branches.
                return viewBinding.root
            }

            // The inline and card branches fill their views step for step like the fullscreen one,
            // and also mark the status Opened once a campaign has been bound.
            AD_TEMPLATE_INLINE_BASE -> {
                val viewBinding = AdTemplateInlineBaseBinding.inflate(LayoutInflater.from(root.context), root, false)
                if (!campaignList.isNullOrEmpty()) {
                    campaignList?.get(0)?.let { campaign ->
                        viewBinding.customChoice.setCampaign(campaign)

                        viewBinding.mediaViewMintegral.visibility = View.VISIBLE
                        viewBinding.mediaViewMintegral.setNativeAd(campaign)

                        if (!TextUtils.isEmpty(campaign.imageUrl)) {
                            Glide.with(activityContext!!).load(campaign.imageUrl)
                                .into(viewBinding.ivIcon)
                            nativeAd?.registerView(viewBinding.rlParent, campaign)
                        }
                        viewBinding.tvTitle.text = campaign.appName
                        viewBinding.tvBody.text = campaign.appDesc

                        viewBinding.btnCallToAction.visibility = View.GONE
                        val clickableViews: MutableList<View> = mutableListOf()
                        clickableViews.add(viewBinding.rlParent)
                        clickableViews.add(viewBinding.tvTitle)

                        nativeAd?.registerView(viewBinding.rlParent, clickableViews, campaign)

                        currentStatus = AdStatus.Opened
                    }
                }
                return viewBinding.root
            }

            AD_TEMPLATE_CARD_BASE -> {
                val viewBinding = AdTemplateCardBaseBinding.inflate(LayoutInflater.from(root.context), root, false)
                if (!campaignList.isNullOrEmpty()) {
                    campaignList?.get(0)?.let { campaign ->
                        viewBinding.customChoice.setCampaign(campaign)
                        viewBinding.mediaViewMintegral.visibility = View.VISIBLE
                        viewBinding.mediaViewMintegral.setNativeAd(campaign)
                        if (!TextUtils.isEmpty(campaign.imageUrl)) {
                            Glide.with(activityContext!!).load(campaign.imageUrl)
                                .into(viewBinding.ivIcon)
                            nativeAd?.registerView(viewBinding.rlParent, campaign)
                        }
                        viewBinding.tvTitle.text = campaign.appName
                        viewBinding.tvBody.text = campaign.appDesc

                        viewBinding.btnCallToAction.visibility = View.GONE
                        val clickableViews: MutableList<View> = mutableListOf()
                        clickableViews.add(viewBinding.rlParent)
                        clickableViews.add(viewBinding.tvTitle)

                        nativeAd?.registerView(viewBinding.rlParent, clickableViews, campaign)

                        currentStatus = AdStatus.Opened
                    }
                }
                return viewBinding.root
            }

            else -> {
                // Any template id other than the three handled above fails the status with "no ad
                // view" and returns null.
                currentStatus = failWithDescription("no ad view")
                return null
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Only the handler reference is dropped here. campaignList is kept, so a later getAdView
        // still fills its views but registers none.
        nativeAd = null
    }

    /**
     * Clicked is set here. The frame and impression callbacks around it do nothing.
     */
    override fun onAdClick(p0: Campaign?) {
        currentStatus = AdStatus.Clicked
    }

    override fun onAdFramesLoaded(p0: MutableList<Frame>?) {}

    override fun onAdLoadError(error: String?) {
        // Load errors set only the status, leaving loadingError untouched, and a null message
        // becomes "load error".
        currentStatus = failWithDescription(error ?: "load error")
    }

    /**
     * campaigns may be null. campaignList then becomes null while the status still turns Loaded, and
     * getAdView returns an unfilled template.
     */
    override fun onAdLoaded(campaigns: MutableList<Campaign>?, template: Int) {
        // The template argument is ignored, because getAdView picks the layout from
        // unit.attributes.nativeTemplateId.
        campaignList = campaigns
        currentStatus = AdStatus.Loaded
    }

    override fun onLoggingImpression(p0: Int) {}

}
