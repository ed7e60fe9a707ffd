/*
 * Maps an ad unit's network id and ad type to a concrete AdProvider built for a given activity and
 * placement. createProvider first compares unit.providerId against each AdProviderId's providerId,
 * then compares unit.attributes.type against AdType values inside that network's branch, and
 * constructs the matching provider. Every provider receives the same activity, placement and unit,
 * so the returned object is tied to that placement. Network and type pairs with no branch yield
 * null, and the factory keeps no state between calls.
 */
package com.milerix

import android.app.Activity
import com.milerix.base.AdProvider
import com.milerix.data.AdUnit
import com.milerix.providers.FyberInterstitialProvider
import com.milerix.providers.IronSourceInterstitialProvider
import com.milerix.providers.admob.AdmobBannerProvider
import com.milerix.providers.admob.AdmobInterstitialProvider
import com.milerix.providers.admob.AdmobNativeProvider
import com.milerix.providers.admob.AdmobRewardedProvider
import com.milerix.providers.bigo.BigoBannerProvider
import com.milerix.providers.bigo.BigoInterstitialProvider
import com.milerix.providers.bigo.BigoNativeProvider
import com.milerix.providers.facebook.FacebookBannerProvider
import com.milerix.providers.facebook.FacebookInterstitialProvider
import com.milerix.providers.facebook.FacebookNativeProvider
import com.milerix.providers.max.MaxBannerInlineProvider
import com.milerix.providers.max.MaxInterstitialProvider
import com.milerix.providers.max.MaxNativeProvider
import com.milerix.providers.max.MaxRewardedProvider
import com.milerix.providers.mintegral.MintegralBannerProvider
import com.milerix.providers.mintegral.MintegralInterstitialProvider
import com.milerix.providers.mintegral.MintegralNativeProvider
import com.milerix.providers.mintegral.MintegralRewardedProvider
import com.milerix.providers.mytarget.MyTargetBannerProvider
import com.milerix.providers.mytarget.MyTargetInterstitialProvider
import com.milerix.providers.mytarget.MyTargetNativeProvider
import com.milerix.providers.mytarget.MyTargetRewardedProvider
import com.milerix.providers.pangle.PangleBannerProvider
import com.milerix.providers.pangle.PangleInterstitialProvider
import com.milerix.providers.pangle.PangleNativeProvider
import com.milerix.providers.unity.UnityBannerInlineProvider
import com.milerix.providers.unity.UnityInterstitialProvider
import com.milerix.providers.unity.UnityRewardedProvider
import com.milerix.providers.yandex.YandexBannerInlineProvider
import com.milerix.providers.yandex.YandexInterstitialProvider
import com.milerix.providers.yandex.YandexNativeProvider
import com.milerix.providers.yandex.YandexRewardedProvider

/**
 * A singleton object with no fields, so calls do not affect one another and createProvider can be
 * called for any number of units.
 */
object ProviderFactory {

    /**
     * Returns a new provider instance for the unit, or null when the network and type pair has no
     * branch here. Supported pairs: Max, Yandex, MyTarget, Admob and Mintegral cover interstitial,
     * native, banner and rewarded; Pangle, Bigo and Facebook cover interstitial, native and
     * banner; Unity covers interstitial, banner and rewarded; Fyber and IronSource cover
     * interstitial only.
     */
    fun createProvider(activityContext: Activity,
                       unit: AdUnit,
                       placement: AdPlacement
    ): AdProvider? {
        // Stays null unless one branch below assigns it, and it is the single value returned at
        // the end, so a branch that does not assign leaves the result null.
        var adProvider: AdProvider? = null

        // Matches by equality against each network's providerId value; an id equal to none of them
        // skips every branch, so an unknown or mistyped network id returns null.
        when(unit.providerId) {
            AdProviderId.Max.providerId -> {
                // The type string is compared against each AdType's type; Max has a branch for all
                // four types, but any other type value leaves adProvider null.
                when (unit.attributes.type) {
                    AdType.Interstitial.type -> {
                        // MaxInterstitialProvider takes the unit before the placement, unlike
                        // every other constructor in this factory, so keep that argument order
                        // when editing this call.
                        adProvider = MaxInterstitialProvider(activityContext, unit, placement)
                    }
                    AdType.Native.type -> {
                        adProvider = MaxNativeProvider(activityContext, placement, unit)
                    }
                    AdType.Banner.type -> {
                        // Banner units for Max, Yandex and Unity get the inline banner classes,
                        // while the other networks use their plain banner provider.
                        adProvider = MaxBannerInlineProvider(activityContext, placement, unit)
                    }
                    AdType.Rewarded.type -> {
                        adProvider = MaxRewardedProvider(activityContext, placement, unit)
                    }
                }
            }
            AdProviderId.Yandex.providerId -> {
                when (unit.attributes.type) {
                    AdType.Interstitial.type-> {
                        adProvider = YandexInterstitialProvider(activityContext, placement, unit)
                    }
                    AdType.Native.type -> {
                        adProvider = YandexNativeProvider(activityContext, placement, unit)
                    }
                    AdType.Banner.type-> {
                        adProvider = YandexBannerInlineProvider(activityContext, placement, unit)
                    }
                    AdType.Rewarded.type-> {
                        adProvider = YandexRewardedProvider(activityContext, placement, unit)
                    }
                }
            }
            AdProviderId.Pangle.providerId -> {
                // Pangle has no rewarded branch, so a Pangle unit whose type equals
                // AdType.Rewarded.type gets null.
                when (unit.attributes.type) {
                    AdType.Interstitial.type -> {
                        adProvider = PangleInterstitialProvider(activityContext, placement, unit)
                    }
                    AdType.Native.type -> {
                        adProvider = PangleNativeProvider(activityContext, placement, unit)
                    }
                    AdType.Banner.type -> {
                        adProvider = PangleBannerProvider(activityContext, placement, unit)
                    }
                }
            }
            AdProviderId.Fyber.providerId -> {
                // Fyber builds only interstitials, so a plain if replaces the when; any other
                // type, such as a banner, returns null.
                if (unit.attributes.type == AdType.Interstitial.type) {
                    adProvider = FyberInterstitialProvider(activityContext, placement, unit)
                }
            }
            AdProviderId.IronSource.providerId-> {
                // IronSource likewise builds only interstitial providers; native, banner and
                // rewarded units of this network come back as null.
                if (unit.attributes.type == AdType.Interstitial.type) {
                    adProvider = IronSourceInterstitialProvider(activityContext, placement, unit)
                }
            }
            AdProviderId.MyTarget.providerId -> {
                when (unit.attributes.type) {
                    AdType.Interstitial.type-> {
                        adProvider = MyTargetInterstitialProvider(activityContext, placement, unit)
                    }
                    AdType.Native.type -> {
                        adProvider = MyTargetNativeProvider(activityContext, placement, unit)
                    }
                    AdType.Banner.type-> {
                        adProvider = MyTargetBannerProvider(activityContext, placement, unit)
                    }
                    AdType.Rewarded.type-> {
                        adProvider = MyTargetRewardedProvider(activityContext, placement, unit)
                    }
                }
            }
            AdProviderId.Bigo.providerId -> {
                // Bigo has no rewarded branch, so rewarded Bigo units return null.
                when (unit.attributes.type) {
                    AdType.Interstitial.type-> {
                        adProvider = BigoInterstitialProvider(activityContext, placement, unit)
                    }
                    AdType.Banner.type-> {
                        adProvider = BigoBannerProvider(activityContext, placement, unit)
                    }
                    AdType.Native.type-> {
                        adProvider = BigoNativeProvider(activityContext, placement, unit)
                    }
                }
            }
            AdProviderId.Facebook.providerId -> {
                // Facebook, like Bigo and Pangle, offers interstitial, banner and native only; a
                // rewarded Facebook unit returns null.
                when (unit.attributes.type) {
                    AdType.Interstitial.type -> {
                        adProvider = FacebookInterstitialProvider(activityContext, placement, unit)
                    }
                    AdType.Banner.type -> {
                        adProvider = FacebookBannerProvider(activityContext, placement, unit)
                    }
                    AdType.Native.type -> {
                        adProvider = FacebookNativeProvider(activityContext, placement, unit)
                    }
                }
            }
            AdProviderId.Admob.providerId -> {
                // Admob covers all four types handled by this factory.
                when (unit.attributes.type) {
                    AdType.Interstitial.type -> {
                        adProvider = AdmobInterstitialProvider(activityContext, placement, unit)
                    }
                    AdType.Banner.type -> {
                        adProvider = AdmobBannerProvider(activityContext, placement, unit)
                    }
                    AdType.Native.type-> {
                        adProvider = AdmobNativeProvider(activityContext, placement, unit)
                    }
                    AdType.Rewarded.type -> {
                        adProvider = AdmobRewardedProvider(activityContext, placement, unit)
                    }
                }
            }
            AdProviderId.Mintegral.providerId -> {
                when (unit.attributes.type) {
                    AdType.Interstitial.type -> {
                        adProvider = MintegralInterstitialProvider(activityContext, placement, unit)
                    }
                    AdType.Native.type -> {
                        adProvider = MintegralNativeProvider(activityContext, placement, unit)
                    }
                    AdType.Banner.type -> {
                        adProvider = MintegralBannerProvider(activityContext, placement, unit)
                    }
                    AdType.Rewarded.type -> {
                        adProvider = MintegralRewardedProvider(activityContext, placement, unit)
                    }
                }
            }
            AdProviderId.Unity.providerId -> {
                // Unity has no native branch: a unit whose providerId equals
                // AdProviderId.Unity.providerId and whose type equals AdType.Native.type matches
                // the outer branch, finds no inner branch and returns null.
                when (unit.attributes.type) {
                    AdType.Interstitial.type -> {
                        adProvider = UnityInterstitialProvider(activityContext, placement, unit)
                    }
                    AdType.Banner.type -> {
                        adProvider = UnityBannerInlineProvider(activityContext, placement, unit)
                    }
                    AdType.Rewarded.type -> {
                        adProvider = UnityRewardedProvider(activityContext, placement, unit)
                    }
                }
            }
        }
        // Callers must handle null, which means no provider class exists here for this network and
        // ad type.
        return adProvider
    }

}
